package com.renvozo.myxj.common.fragment;

import com.renvozo.mvp.base.view.MvpBaseFragment;
import com.renvozo.mvp.base.view.MvpBasePresenter;

/** Fragment with a presenter, in the camera module. */
public abstract class AbsMyxjMvpBaseFragment<V, P extends MvpBasePresenter> extends MvpBaseFragment<V, P> {
}
