// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
package com.renvozo.immersive.ad;

import android.net.Uri;

import com.renvozo.mtcpweb.constants.ContentType;

/** A deep link the web page asks to open, with its intercept settings. */
public class MtbImmersiveDeepLinkBean {
    public Uri uri;
    public boolean interceptSwitchOpen;
    public boolean alwaysIntercept;
    public ContentType contentType;
    public int deepLinkTime;
    public String dpJumpType;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setInterceptSwitchOpen(boolean interceptSwitchOpen) {
        this.interceptSwitchOpen = interceptSwitchOpen;
    }

    public void setAlwaysIntercept(boolean alwaysIntercept) {
        this.alwaysIntercept = alwaysIntercept;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setDeepLinkTime(int deepLinkTime) {
        this.deepLinkTime = deepLinkTime;
    }

    public void setDpJumpType(String dpJumpType) {
        this.dpJumpType = dpJumpType;
    }
}
