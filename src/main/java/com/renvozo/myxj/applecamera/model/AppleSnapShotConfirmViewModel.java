package com.renvozo.myxj.applecamera.model;

import androidx.lifecycle.ViewModel;

import com.renvozo.myxj.video.base.BaseVideoInput;

/** The confirm page's snapshot: the video, its album path and its save task. */
public class AppleSnapShotConfirmViewModel extends ViewModel {
    public BaseVideoInput videoInput;
    public String snapshotAlbum;
    public long snapshotTaskId;
}
