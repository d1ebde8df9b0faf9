/*
 * Plays the snapshot video chosen on the task list. It reads the choice from the activity-scoped
 * SnapshotVideoViewModel once, when the view is created. The back button sets that LiveData to
 * null.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.meiyancamera.bean.SnapshotVideoBean;
import com.renvozo.myxj.applecamera.model.SnapshotVideoViewModel;
import com.renvozo.sencecamera.R;

import java.io.File;

/** Plays the chosen snapshot video; back returns to the task list. */
public class SnapshotVideoFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myxj_fragment_snapshot_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SnapshotVideoViewModel vm = new ViewModelProvider(requireActivity()).get(SnapshotVideoViewModel.class);
        // The value is read only here, so a later change to the LiveData does not reload this
        // screen. With null, no title is set and nothing plays.
        SnapshotVideoBean bean = vm.videoInputData.getValue();
        if (bean != null) {
            ((TextView) view.findViewById(R.id.tv_snapshot_video_title)).setText(new File(bean.path).getName());
            VideoView video = view.findViewById(R.id.vv_snapshot_video);
            video.setVideoPath(bean.path);
            video.start();
        }
        view.findViewById(R.id.btn_snapshot_video_back).setOnClickListener(v -> vm.videoInputData.setValue(null));
    }
}
