package com.renvozo.library.account.activity;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.library.account.R;

import pt.ActivityStackManager;

/** The base of the account SDK's pages: the page stack, a loading dialog and theme colours. */
public class BaseAccountSdkActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.push(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        ActivityStackManager.remove(this);
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.accountsdk_loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A colour of the theme's cosmos_colors_set, by its R.styleable index; def when the theme has none. */
    public int getAttrColor(int styleableIndex, int def) {
        TypedArray array = obtainStyledAttributes(R.styleable.cosmos_colors_set);
        try {
            return array.getColor(styleableIndex, def);
        } finally {
            array.recycle();
        }
    }

    /** Pages with their own exit animation keep it when a page above them finishes. */
    public boolean hasCustomExitAnimation() {
        return false;
    }
}
