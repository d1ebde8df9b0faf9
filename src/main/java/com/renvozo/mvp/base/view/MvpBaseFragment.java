package com.renvozo.mvp.base.view;

import androidx.fragment.app.Fragment;

/** Fragment base that creates its presenter on first use and attaches itself as its view. */
public abstract class MvpBaseFragment<V, P extends MvpBasePresenter> extends Fragment {
    private P presenter;

    protected abstract MvpBasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null) {
            presenter = (P) createPresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
