// Stand-in for the host app behind AiPhotography.app: it keeps the share pages the module reports as
// open (created, not yet destroyed), counts exits from the AI pages and keeps the function-limit reports.
package aiphotostub;

import android.app.Activity;
import android.content.Intent;
import com.renvozo.aiphoto.aiphotography.AiPhotographyApp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostBridge implements AiPhotographyApp {
    public final List<Activity> openSharePages = new ArrayList<>();
    public final List<Map<String, String>> funcLimits = new ArrayList<>();
    public int pageExits;

    @Override
    public void onSharePageActivityCreate(Activity activity, Intent intent) { openSharePages.add(activity); }

    @Override
    public void onSharePageActivityDestory(Activity activity) { openSharePages.remove(activity); }

    @Override
    public void onSharePageActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onSharePageActivityNewIntent(Activity activity, Intent intent) {}

    @Override
    public void onAiPhotoPageExit() { pageExits++; }

    @Override
    public void onFuncLimitStatics(Map<String, String> params) { funcLimits.add(params); }
}
