/*
 * Saves a clip off the main thread and reports back on it: startSave hands the path to
 * Gallery.saveVideo on a background executor, then posts to the main looper and calls
 * onVideoSaveSuccess when the save returned non-null and the activity implements
 * AuxiliaryFragmentCallback. A null input is ignored.
 */
package com.renvozo.myxj.auxiliaryscreen.fragment;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renvozo.myxj.ccdcamera.data.CCDVideoInput;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gallery.Gallery;

/** Headless fragment that saves a recorded clip to the album, then tells the screen. */
public class AuxiliaryVideoAutoSaveFragment extends Fragment {
    /**
     * Static and single-threaded, so saves from all instances run one at a time in request order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void startSave(int from, CCDVideoInput input) {
        if (input == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String saved = Gallery.saveVideo(input.path);
            main.post(() -> {
                // getActivity is read when the post runs, so a fragment detached during the save
                // reports nothing.
                if (saved != null && getActivity() instanceof AuxiliaryFragmentCallback) {
                    ((AuxiliaryFragmentCallback) getActivity()).onVideoSaveSuccess();
                }
            });
        });
    }
}
