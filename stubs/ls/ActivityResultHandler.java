// Stand-in for the third-party login SDKs (WeChat, QQ, Google…): no such app is on the device, so a
// login attempt is refused, and results handed back are recorded for the platform that asked.
package ls;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public final class ActivityResultHandler {
    public static final List<Integer> handledRequests = new ArrayList<>();

    private ActivityResultHandler() {}

    public static void startLogin(Activity activity, String platform) {
        Toast.makeText(activity, platform + " is not installed", Toast.LENGTH_SHORT).show();
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handledRequests.add(requestCode);
    }
}
