package callback;

import android.net.Uri;

public interface DeepLinkJumpCallback {
    void jumpDeepLinkSuccess(Uri uri);

    void jumpDeepLinkFail(Uri uri, int errorCode);

    /** The user closed the intercept dialog without opening the app. */
    void jumpDeepLinkCancel(Uri uri);

    /** The intercept dialog or toast showed, in the given mode. */
    void jumpDeepLinkPopupReport(int mode);
}
