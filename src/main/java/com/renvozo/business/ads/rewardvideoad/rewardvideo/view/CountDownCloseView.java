/*
 * Builds its two text views in code, the countdown first and the close button after it, both in
 * the reward text color. A click on the close button is routed to an OnCloseRewardListener.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;

/** The reward video's countdown text and its close button. */
public class CountDownCloseView extends LinearLayout {
    public final TextView countDownText;
    public final TextView closeButton;

    public CountDownCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDownText = new TextView(context);
        countDownText.setTextColor(getResources().getColor(R.color.mtb_reward_text));
        closeButton = new TextView(context);
        closeButton.setText(R.string.mtb_reward_close);
        closeButton.setTextColor(getResources().getColor(R.color.mtb_reward_text));
        // 24 is raw pixels, not dp, so the gap between the countdown and the close text changes
        // with screen density.
        closeButton.setPadding(24, 0, 0, 0);
        addView(countDownText);
        addView(closeButton);
    }

    public void setOnCloseRewardListener(OnCloseRewardListener listener) {
        // Each call replaces the previous click listener; the listener is captured by the lambda,
        // so a null one fails only when the button is clicked.
        closeButton.setOnClickListener(v -> listener.onCloseReward());
    }

    public interface OnCloseRewardListener {
        void onCloseReward();
    }
}
