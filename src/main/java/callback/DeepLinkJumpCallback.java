package callback;

import android.net.Uri;

public interface DeepLinkJumpCallback {
    void jumpDeepLinkSuccess(Uri uri);

    void jumpDeepLinkFail(Uri uri, int errorCode);
}
