package com.renvozo.business.ads.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Posted on the decor view: hides the status bar once the window is laid out. */
public final class FullScreenRunnable implements Runnable {
    public final View decorView;
    public final Window window;

    public FullScreenRunnable(View decorView, Window window) {
        this.decorView = decorView;
        this.window = window;
    }

    @Override
    public void run() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
