package com.renvozo.library.account.activity.login;

import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.util.login.LoginSession;

/** E-mail login: this SDK build logs in by e-mail code, so it goes on to that page with the session. */
public class AccountSdkLoginEmailActivity extends BaseAccountSdkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginSession session = getIntent().getParcelableExtra("login_session");
        startActivity(new Intent(this, AccountSdkLoginEmailCodeActivity.class).putExtra("login_session", session));
        finish();
    }
}
