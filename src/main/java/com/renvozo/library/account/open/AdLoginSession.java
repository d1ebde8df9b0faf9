package com.renvozo.library.account.open;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.common.enums.SceneType;

/** A login opened from an ad slot: the ad's url and the look of its login button. */
public class AdLoginSession implements Parcelable {
    public String adUrl = "";
    public String btnTitle;
    public int btnTextColor;
    /** Not parcelled: it only applies in the process that set it. */
    public transient Drawable btnBackgroundDrawable;

    public AdLoginSession(String adUrl) {
        this.adUrl = adUrl;
    }

    /** Hands this session to the panel's SMS flow. */
    public void loadViewModel(FragmentActivity activity) {
        AccountSdkSmsViewModel vm = new ViewModelProvider(activity).get(AccountSdkSmsViewModel.class);
        vm.adLoginSession = this;
        vm.sceneType = SceneType.AD_HALF_SCREEN;
    }

    protected AdLoginSession(Parcel in) {
        adUrl = in.readString();
        btnTitle = in.readString();
        btnTextColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUrl);
        dest.writeString(btnTitle);
        dest.writeInt(btnTextColor);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<AdLoginSession> CREATOR = new Creator<AdLoginSession>() {
        @Override public AdLoginSession createFromParcel(Parcel in) { return new AdLoginSession(in); }
        @Override public AdLoginSession[] newArray(int size) { return new AdLoginSession[size]; }
    };
}
