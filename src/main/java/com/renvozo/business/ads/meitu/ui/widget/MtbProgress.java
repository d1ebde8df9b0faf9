package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download bar's progress: its text follows the download state (0 download now, 1 continue,
 * 2 downloading, 3 install, 4 open, 5 waiting, 6 retry, 7 update), shown in the given text view.
 */
public class MtbProgress extends ProgressBar {
    public static final String TEXT_DOWN_OPEN = "打开";
    private static final String[] TEXTS = {"立即下载", "继续下载", "下载中", "安装", TEXT_DOWN_OPEN, "等待中", "重新下载", "更新"};
    private boolean showText = true;
    private boolean paused;
    private String text = TEXTS[0];

    public MtbProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** Whether the bar itself carries the text (else a text view over it does). */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public String getText() {
        return text;
    }

    public void setText(int state) {
        text = TEXTS[state];
        setContentDescription(showText ? text : null);
    }

    public void setText(int state, TextView textView) {
        setText(state);
        textView.setText(text);
    }

    public void setProgress(int progress, TextView textView) {
        setProgress(progress);
        text = TEXTS[2] + " " + progress + "%";
        textView.setText(text);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
