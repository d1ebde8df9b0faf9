package com.renvozo.business.ads.core.basemvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import mvp.AbsMvpPresenter;

/** FrameLayout with a presenter of type P, made with the view; C is the presenter's contract. */
@SuppressWarnings("rawtypes")
public abstract class AbsMvpFrameLayout<P extends AbsMvpPresenter, C> extends FrameLayout {
    public final P presenter = AbsMvpPresenter.create(this);

    public AbsMvpFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
