package com.renvozo.aiphoto.aiphotography;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;

/** What the module tells its host app: share pages' lifecycle, leaving the AI pages, function limits. */
public interface AiPhotographyApp {
    void onSharePageActivityCreate(Activity activity, Intent intent);

    void onSharePageActivityDestory(Activity activity);

    void onSharePageActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSharePageActivityNewIntent(Activity activity, Intent intent);

    void onAiPhotoPageExit();

    void onFuncLimitStatics(Map<String, String> params);
}
