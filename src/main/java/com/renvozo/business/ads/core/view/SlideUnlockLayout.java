package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.business.ads.core.bean.ElementsBean;

/**
 * Slide to unlock: a thumb at the track's start that follows the finger; let go at the far end it
 * completes (the listener runs once), anywhere else it goes back. The thumb is a Lottie animation
 * for a Lottie element, else an image.
 */
public class SlideUnlockLayout extends FrameLayout {
    /** Whether the thumb's animation loops while it waits (else it plays once). */
    public boolean effectEnabled = true;
    public ElementsBean elementsBean;
    private ImageView thumbView;
    private Runnable onCompleteListener;
    private float downX;
    private boolean dragging;
    private boolean completed;

    public SlideUnlockLayout(Context context) {
        super(context);
    }

    public void init(Context context) {
        if (elementsBean != null && elementsBean.isSlideUnlockLottie()) {
            LottieAnimationView lottie = new LottieAnimationView(context);
            lottie.setRepeatCount(effectEnabled ? -1 : 0);
            lottie.playAnimation();
            thumbView = lottie;
        } else {
            thumbView = new ImageView(context);
        }
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public void setOnCompleteListener(Runnable onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float end = getWidth() - thumbView.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = !completed && event.getX() <= thumbView.getRight();
                downX = event.getX();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbView.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && end > 0 && thumbView.getTranslationX() >= end) {
                    completed = true;
                    if (onCompleteListener != null) {
                        onCompleteListener.run();
                    }
                } else {
                    thumbView.animate().translationX(0).setDuration(200).start();
                }
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }
}
