package com.renvozo.mvp.base.view;

/** Presenter base: holds the view it is attached to. */
public class MvpBasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public void onDestroy() {
    }
}
