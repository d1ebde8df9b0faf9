// Stand-in for the web-ad SDK's deep-link request (what to open and how to intercept it).
package com.renvozo.immersive.ad;

import android.net.Uri;

import com.renvozo.mtcpweb.constants.ContentType;

public class MtbImmersiveDeepLinkBean {
    public Uri uri;
    public ContentType contentType;
    public int deepLinkTime;
    public String dpJumpType;
    public boolean interceptSwitchOpen;
    public boolean alwaysIntercept;
    public String dpPopup;
    public boolean newTaskFlag;

    public void setUri(Uri uri) { this.uri = uri; }
    public void setContentType(ContentType contentType) { this.contentType = contentType; }
    public void setDeepLinkTime(int deepLinkTime) { this.deepLinkTime = deepLinkTime; }
    public void setDpJumpType(String dpJumpType) { this.dpJumpType = dpJumpType; }
    public void setInterceptSwitchOpen(boolean open) { this.interceptSwitchOpen = open; }
    public void setAlwaysIntercept(boolean alwaysIntercept) { this.alwaysIntercept = alwaysIntercept; }
    public void setDpPopup(String dpPopup) { this.dpPopup = dpPopup; }
    public void setNewTaskFlag(boolean newTaskFlag) { this.newTaskFlag = newTaskFlag; }
}
