/*
 * Carries one login flow's settings between pages as a Parcelable. The constructor from options
 * sets only the UI and switch mode; the other fields keep their defaults until set. clone copies a
 * session through a Parcel round trip and then swaps in a new UI. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.renvozo.library.account.util.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.open.UI;

import ru.LoginSessionOptions;

/** One login flow's settings, handed from page to page (extra login_session). */
public class LoginSession implements Parcelable {
    public UI ui;
    public boolean isSwitchMode;
    /**
     * On by default, so LoginLauncher tries the SSO page unless a caller turns this off.
     */
    public boolean enableSso = true;
    public boolean onlyShowVip;
    public String reason;
    public AccountSdkPhoneExtra phoneExtra;
    private String email;
    private String fromScene;
    private String currentPhone;

    public LoginSession(LoginSessionOptions options) {
        ui = options.ui;
        isSwitchMode = options.isSwitchMode;
    }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFromScene() { return fromScene; }
    public void setFromScene(String fromScene) { this.fromScene = fromScene; }
    public void setReason(String reason) { this.reason = reason; }
    public String getCurrentPhone() { return currentPhone; }
    public void setCurrentPhone(String phone) { currentPhone = phone; }

    public LoginSession clone(UI ui) {
        // Writing to a Parcel and reading back gives a copy in which every parcelled field is
        // independent of the original.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds to the start so the read begins at the first written value.
        parcel.setDataPosition(0);
        LoginSession copy = new LoginSession(parcel);
        parcel.recycle();
        // The UI is replaced after the copy, so the original session keeps its own.
        copy.ui = ui;
        return copy;
    }

    protected LoginSession(Parcel in) {
        // The UI travels as its enum ordinal. The reading side must use the same UI enum order, or
        // another value is chosen.
        ui = UI.values()[in.readInt()];
        // Booleans travel as ints, with 1 for true and 0 for false.
        isSwitchMode = in.readInt() == 1;
        enableSso = in.readInt() == 1;
        onlyShowVip = in.readInt() == 1;
        reason = in.readString();
        email = in.readString();
        fromScene = in.readString();
        currentPhone = in.readString();
        phoneExtra = (AccountSdkPhoneExtra) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Needs ui to be set, because ordinal() is called on it.
        dest.writeInt(ui.ordinal());
        dest.writeInt(isSwitchMode ? 1 : 0);
        dest.writeInt(enableSso ? 1 : 0);
        dest.writeInt(onlyShowVip ? 1 : 0);
        dest.writeString(reason);
        dest.writeString(email);
        dest.writeString(fromScene);
        dest.writeString(currentPhone);
        dest.writeSerializable(phoneExtra);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LoginSession> CREATOR = new Creator<LoginSession>() {
        @Override public LoginSession createFromParcel(Parcel in) { return new LoginSession(in); }
        @Override public LoginSession[] newArray(int size) { return new LoginSession[size]; }
    };
}
