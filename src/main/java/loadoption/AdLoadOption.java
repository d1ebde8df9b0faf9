/*
 * Describes one ad load request. The final fields, set by the constructor, identify the position,
 * the request kind and the data source. The mutable fields carry callbacks, a tag, extras and
 * refresh state, which the caller fills in afterwards.
 */
package loadoption;

import android.content.Context;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbReloadCallback;

import java.lang.ref.SoftReference;
import java.util.Map;

/** What one ad load asks for: the position and where the load comes from. */
public class AdLoadOption {
    public final int requestType;
    public final boolean isPrefetch;
    public final int lruType;
    public final String adPositionId;
    /** 0: no load config, 1: a valid config, 2: a valid preload config. */
    public final int dataSourceType;
    public final String source;
    public final boolean isBackgroundPosition;

    public String adConfigOrigin;
    public String positionSettingVersion;
    public MtbClickCallback clickCallback;
    /**
     * Typed as Object, so the kind of callback is not checked here.
     */
    public Object loadCallback;
    public MtbReloadCallback reloadCallback;
    public String tag;
    /**
     * Stays null until the caller sets it.
     */
    public Map<String, String> extra;
    public boolean isAutoRefresh;
    /**
     * Kept next to isAutoRefresh, so the refresh count travels with the request.
     */
    public int refreshNumber;
    /**
     * Held through a SoftReference, so keeping this option does not keep the context alive; get()
     * may return null once the context is collected.
     */
    public SoftReference<Context> contextRef;

    public AdLoadOption(int requestType, boolean isPrefetch, int lruType, String adPositionId, int dataSourceType,
                        String source, boolean isBackgroundPosition) {
        this.requestType = requestType;
        this.isPrefetch = isPrefetch;
        this.lruType = lruType;
        this.adPositionId = adPositionId;
        this.dataSourceType = dataSourceType;
        this.source = source;
        this.isBackgroundPosition = isBackgroundPosition;
    }
}
