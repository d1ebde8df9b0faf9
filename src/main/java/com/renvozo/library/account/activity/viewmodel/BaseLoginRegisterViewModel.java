package com.renvozo.library.account.activity.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.ApiResult;
import com.renvozo.library.account.common.enums.SceneType;

/** The base of the login and bind view models: the scene and the server errors shown to the user. */
public class BaseLoginRegisterViewModel extends AndroidViewModel {
    public SceneType sceneType = SceneType.FULL_SCREEN;

    public BaseLoginRegisterViewModel(@NonNull Application application) {
        super(application);
    }

    public ScreenName getScreenName() {
        return ScreenName.SMS;
    }

    public void handleApiError(Activity activity, ApiResult.Meta meta) {
        Toast.makeText(activity, meta == null ? null : meta.msg, Toast.LENGTH_SHORT).show();
    }
}
