package com.renvozo.myxj.applecamera.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.renvozo.myxj.applecamera.model.AppleSnapShotConfirmViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import gallery.Gallery;

/** Saves snapshot videos to the album in the background; each save is a task with an id. */
public class SnapshotTaskManager {
    /** The open confirm pages' data. */
    public static final List<AppleSnapShotConfirmViewModel> confirmViewModels = new ArrayList<>();
    /** Saved album path per finished task id ("" when the save failed). */
    public static final Map<Long, String> results = new ConcurrentHashMap<>();
    /** The id of the task that finished last. */
    public static final MutableLiveData<Long> finished = new MutableLiveData<>();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** Starts saving the video at path; the view model, if given, takes the task's id. */
    public static long startTask(String path, AppleSnapShotConfirmViewModel viewModel) {
        long id = NEXT_ID.getAndIncrement();
        if (viewModel != null) {
            viewModel.snapshotTaskId = id;
        }
        EXECUTOR.execute(() -> {
            String saved = Gallery.saveVideo(path);
            results.put(id, saved != null ? saved : "");
            new Handler(Looper.getMainLooper()).post(() -> finished.setValue(id));
        });
        return id;
    }
}
