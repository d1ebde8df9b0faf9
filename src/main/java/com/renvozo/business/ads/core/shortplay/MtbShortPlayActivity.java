/*
 * Full-screen activity that hosts a web fragment for short-play content. It is driven by the query
 * parameters url, share and hiddenNav on the intent's data URI. On Android P and above the window
 * is extended into the notch area before the layout is inflated. The fragment container gets top
 * padding equal to the notch height unless hiddenNav is "1". The activity finishes at once when
 * url is empty; otherwise it reuses a restored fragment or creates one with
 * FragmentFactory.create. The back key is offered to the fragment's checkBackClick and then
 * onBack, and default handling runs only when both return false.
 */
package com.renvozo.business.ads.core.shortplay;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.activity.a;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.utils.NotchUtils;
import com.renvozo.business.ads.core.utils.UriParamUtils;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.DebugUtils;
import com.renvozo.business.ads.utils.FullScreenRunnable;

import immersive.ImmersiveHelper;

import shortplayweb.FragmentFactory;

import logging.Logger;

/**
 * 短剧播放页面
 */
public class MtbShortPlayActivity extends AppCompatActivity {

    /**
     * Captured once when the class is initialised, so later changes to AdLog.enabled are not seen
     * here.
     */
    public static final boolean debugEnabled = AdLog.enabled;
    public FragmentFactory webFragment;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (DebugUtils.DEBUG) {
            AdLog.e("NotchUtil", "fitFullScreenShowTime() called with: window = [" + window + "]");
        }
        // 全屏显示，内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowManager.LayoutParams attributes = window.getAttributes();
            a.a(attributes);
            window.setAttributes(attributes);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Deferred to the decor view's message queue, so it runs after the window attributes
            // and flags above are in place.
            decorView.post(new FullScreenRunnable(decorView, window));
        }
        ImmersiveHelper.apply(this);

        setContentView(R.layout.mtb_activity_short_play);
        String url = UriParamUtils.getParam(getIntent().getData(), "url");
        String share = UriParamUtils.getParam(getIntent().getData(), "share");
        // 隐藏导航栏参数
        boolean hiddenNav = "1".equals(UriParamUtils.getParam(getIntent().getData(), "hiddenNav"));


        View view = findViewById(R.id.fragment_container);
        // 不隐藏导航栏时留出顶部安全位置
        if (!hiddenNav) {
            view.setPadding(0, NotchUtils.getNotchHeight(), 0, 0);
        }
        if (debugEnabled) {
            Logger.debug("received url: ", url, "MtbShortPlayActivity");
        }
        // A null or empty url ends the activity before any fragment is created, so webFragment
        // stays null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // If the restored fragment is missing or of another type, control falls through and a
            // new fragment is added.
            if (restored instanceof FragmentFactory) {
                webFragment = (FragmentFactory) restored;
                return;
            }
        }
        // 第二个参数为是否显示导航栏
        webFragment = FragmentFactory.create(url, !hiddenNav, "1".equals(share));
        // The fragment is added only on first creation through this path. A restored fragment is
        // reused instead of adding a new instance into the container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, webFragment);
        // commit schedules the transaction instead of running it at once. webFragment is assigned
        // before that, so onKeyDown can reach it right away.
        ft.commit();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check lets the default back handling run when no fragment was created or
        // restored.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null) {
            if (webFragment.checkBackClick()) {
                return true;
            }
            if (webFragment.onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
