/*
 * Shows the state of the snapshot save task whose id is held in the activity's
 * AppleSnapShotConfirmViewModel, redrawing whenever SnapshotTaskManager.finished posts. The
 * observer is tied to the view lifecycle, so it stops along with the view.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.myxj.applecamera.helper.SnapshotTaskManager;
import com.renvozo.myxj.applecamera.model.AppleSnapShotConfirmViewModel;
import com.renvozo.sencecamera.R;

/** The snapshot result page: saving, then where it was saved (or that it failed). */
public class AppleSnapShotResultFragment extends Fragment {
    private TextView resultView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myxj_fragment_snapshot_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        resultView = view.findViewById(R.id.tv_snapshot_result);
        resultView.setText(R.string.myxj_snapshot_saving);
        SnapshotTaskManager.finished.observe(getViewLifecycleOwner(), id -> show());
        // Also called directly, so the text is correct without waiting for the next post.
        show();
    }

    private void show() {
        // Any posted id triggers a lookup of this page's own task id, so a post for another task
        // just redraws the same state.
        long taskId = new ViewModelProvider(requireActivity()).get(AppleSnapShotConfirmViewModel.class).snapshotTaskId;
        String saved = SnapshotTaskManager.results.get(taskId);
        // No entry yet means saving is still in progress, an empty result shows the failed
        // message, and any other value is put into the saved message.
        if (saved == null) {
            resultView.setText(R.string.myxj_snapshot_saving);
        } else if (saved.isEmpty()) {
            resultView.setText(R.string.myxj_snapshot_failed);
        } else {
            resultView.setText(getString(R.string.myxj_snapshot_saved, saved));
        }
    }
}
