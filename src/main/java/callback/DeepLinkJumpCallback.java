package callback;

import android.net.Uri;

public interface DeepLinkJumpCallback {
    void jumpDeepLinkSuccess(Uri uri);

    void jumpDeepLinkFail(Uri uri, int errorCode);

    void jumpDeepLinkCancel(Uri uri);

    /** The intercept popup showed in the given mode. */
    void jumpDeepLinkPopupReport(int mode);
}
