// Stand-in for a third-party ad SDK's full-screen (video/interstitial) ad, which is not in this
// build. It shows a plain view naming the position it was loaded for, keeps what the page asked of
// it, and closes the page through the page's callback when its own close is clicked.
package thirdsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ThirdSDKFullAd;
import com.renvozo.business.ads.core.callback.CloseThirdVideoCallback;

import java.util.ArrayList;
import java.util.List;

import request.AbsAdRequest;

public class FullScreenAdSdk extends ThirdSDKFullAd {
    /** The calls the page made, in order: bind, ticking_end, pause, resume, close, destroy. */
    public final List<String> calls = new ArrayList<>();
    public TextView adView;
    public CloseThirdVideoCallback closeCallback;

    public FullScreenAdSdk(SyncLoadParams params, AbsAdRequest request) {
        super(params, request);
    }

    @Override
    public void bindAdView(ViewGroup container, CloseThirdVideoCallback callback) {
        calls.add("bind");
        closeCallback = callback;
        adView = new TextView(container.getContext());
        adView.setText("ad for position " + (syncLoadParams == null ? "?" : syncLoadParams.getAdPositionId()));
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setGravity(Gravity.CENTER);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The SDK's own close button (or the end of its video). */
    public void userClosed() {
        if (closeCallback != null) {
            closeCallback.closeAd();
        }
    }

    @Override public void onTickingEnd() { calls.add("ticking_end"); }
    @Override public void closeAdView() { calls.add("close"); }
    @Override public void onPause() { calls.add("pause"); }
    @Override public void onResume() { calls.add("resume"); }
    @Override public void callDestroy() { calls.add("destroy"); }
}
