/*
 * Creates the presenter through the subclass's createPresenter and attaches the activity to it as
 * its view, both before the base onCreate runs, so code inside that onCreate can already call
 * getPresenter.
 */
package com.renvozo.myxj.common.activity;

import android.os.Bundle;

import com.renvozo.mvp.base.view.MvpBasePresenter;

/** Screen with a presenter, created before the screen's own onCreate runs on. */
public abstract class AbsMyxjMvpActivity<V, P extends MvpBasePresenter> extends BaseActivity {
    private P presenter;

    protected abstract MvpBasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cast to P is unchecked and erased, so a presenter of the wrong type fails only where
        // a caller uses it as P.
        presenter = (P) createPresenter();
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }
}
