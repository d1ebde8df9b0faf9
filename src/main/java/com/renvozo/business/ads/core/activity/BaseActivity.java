package com.renvozo.business.ads.core.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's full-screen pages: keeps the intent's extras and builds the page in three
 * steps, loadAd(), initData(), then initView().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Bundle extraBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras(getIntent());
        loadAd();
        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
    }

    private void readExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        extraBundle = extras == null ? new Bundle() : extras;
    }

    public void loadAd() {
    }

    public void initData() {
    }

    public void initView() {
    }
}
