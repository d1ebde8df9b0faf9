package com.renvozo.myxj.applecamera.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvozo.meiyancamera.bean.SnapshotVideoBean;

/** The snapshot chosen on the task page; null shows the list. */
public class SnapshotVideoViewModel extends ViewModel {
    public final MutableLiveData<SnapshotVideoBean> videoInputData = new MutableLiveData<>();
}
