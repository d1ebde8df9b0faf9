package ru;

import com.renvozo.library.account.open.UI;

/** How a login flow is opened: half or full screen, and whether it switches the account. */
public class LoginSessionOptions {
    public final UI ui;
    public boolean isSwitchMode;

    public LoginSessionOptions(UI ui) {
        this.ui = ui;
    }
}
