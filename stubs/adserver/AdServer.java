// Stand-in for the ad server (SDK settings, slot configuration, ad requests and ad materials), which
// is not in this build. It starts empty: it knows only the settings, slots, ads and materials a caller
// put in, answers a config id with its slot, a position with the ad put in for that position (else no
// ad) and, through `answer`, that ad's index, dsp name and reserve flag put in `answers` (else no
// index, the SDK's own dsp, no reserve), and a material url with the bytes put in for it (an image, a
// video or a Lottie file). It keeps every position it was asked for.
package adserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dspconfig.ConfigSource;

public final class AdServer implements ConfigSource {
    public static final AdServer INSTANCE = new AdServer();

    public volatile SettingsBean settings = new SettingsBean();
    public final Map<String, DspConfigNode> slots = new ConcurrentHashMap<>();
    public final Map<String, AdDataBean> ads = new ConcurrentHashMap<>();
    /** What the server answers for a position beside its ad, by position. */
    public final Map<String, Answer> answers = new ConcurrentHashMap<>();
    /** The materials by url: the bytes of an image, a video or a Lottie .json file. */
    public final Map<String, byte[]> materials = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile boolean reachable = true;

    public void clear() {
        settings = new SettingsBean();
        slots.clear();
        ads.clear();
        answers.clear();
        materials.clear();
        requests.clear();
        reachable = true;
    }

    @Override
    public boolean isAvailable() {
        return reachable;
    }

    @Override
    public DspConfigNode fetch(String adConfigId) {
        return reachable ? slots.get(adConfigId) : null;
    }

    /** The SDK's settings, or null when the server cannot be reached. */
    public SettingsBean fetchSettings() {
        return reachable ? settings : null;
    }

    /** The ad for the position, or null (no fill, or the server cannot be reached). */
    public AdDataBean request(String adPositionId) {
        requests.add(adPositionId);
        return reachable ? ads.get(adPositionId) : null;
    }

    /** The position's ad index, dsp name and reserve flag, as put in (by default none, own, no). */
    public Answer answer(String adPositionId) {
        Answer answer = answers.get(adPositionId);
        return answer != null ? answer : new Answer();
    }

    public static final class Answer {
        public AdIdxBean adIdx;
        public String dspName = SyncLoadSession.DSP_OWN;
        public boolean reserveAd;
    }

    /** The bytes of the material at the url, or null when the server has none or cannot be reached. */
    public byte[] material(String url) {
        return reachable && url != null ? materials.get(url) : null;
    }

    /** The image decoded from the material at the url, or null when there is none or it is no image. */
    public Bitmap image(String url) {
        byte[] bytes = material(url);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
