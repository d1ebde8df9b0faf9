/*
 * Shows the confirm page for a recorded snapshot video: a progress label, the video's size and
 * duration, and save and back buttons. Its data comes from the activity-scoped
 * AppleSnapShotConfirmViewModel, so the result page reads the same instance. Saving first checks
 * storage permission through the host activity, then starts a SnapshotTaskManager task on the temp
 * video path and switches to the result page.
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
import com.renvozo.myxj.util.PermissionUtil;
import com.renvozo.myxj.video.base.BaseVideoInput;
import com.renvozo.sencecamera.R;

import snapshot.AppleSnapShotConfirmView;

/** The snapshot confirm page: the video's details and playback progress, save and back. */
public class AppleSnapShotConfirmFragment extends Fragment {
    /** The playback progress shown over the video. */
    public static class ZoomLayout {
        final TextView view;
        long progress;

        ZoomLayout(TextView view) {
            this.view = view;
        }

        public void updateProgress(long progressMs) {
            progress = progressMs;
            // Shows seconds with one truncated decimal: 12345 ms gives 12345 / 1000 = 12 and
            // (12345 % 1000) / 100 = 3, so "12.3s"; Locale.US keeps the digits independent of the
            // device locale.
            view.setText(String.format(java.util.Locale.US, "%d.%01ds", progressMs / 1000, (progressMs % 1000) / 100));
        }
    }

    public static class UiHelper {
        public final ZoomLayout zoomLayout;

        UiHelper(View root) {
            // The page layout must contain tv_snapshot_progress, or the label holds a null view.
            zoomLayout = new ZoomLayout(root.findViewById(R.id.tv_snapshot_progress));
        }
    }

    private UiHelper uiHelper;

    public UiHelper getUiHelper() {
        return uiHelper;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myxj_fragment_snapshot_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        uiHelper = new UiHelper(view);
        // The label starts at "0.0s" until playback reports progress.
        uiHelper.zoomLayout.updateProgress(0);
        BaseVideoInput input = viewModel().videoInput;
        TextView info = view.findViewById(R.id.tv_snapshot_info);
        if (input != null) {
            // The duration is divided by 1000f to give seconds; with no video input, the info text
            // stays as laid out.
            info.setText(getString(R.string.myxj_snapshot_info, input.getOutputWidth(), input.getOutputHeight(), input.getDuration() / 1000f));
        }
        view.findViewById(R.id.btn_snapshot_save).setOnClickListener(v -> save());
        view.findViewById(R.id.btn_snapshot_back).setOnClickListener(v -> handleBackPressed());
    }

    private AppleSnapShotConfirmViewModel viewModel() {
        // Scoped to the activity, so every call returns the same view model that the activity and
        // the result page use.
        return new ViewModelProvider(requireActivity()).get(AppleSnapShotConfirmViewModel.class);
    }

    /** Saves the snapshot to the album (asking for storage first), then shows the result page. */
    void save() {
        // The cast throws if the activity does not implement AppleSnapShotConfirmView.
        AppleSnapShotConfirmView host = (AppleSnapShotConfirmView) requireActivity();
        // Any storage permission that is still denied sends the request to the host and returns
        // without saving.
        if (!PermissionUtil.getDeniedStoragePermissions(requireContext()).isEmpty()) {
            host.requestStoragePermission();
            return;
        }
        AppleSnapShotConfirmViewModel vm = viewModel();
        // Without a video nothing is saved and the page stays as it is.
        if (vm.videoInput == null) {
            return;
        }
        SnapshotTaskManager.startTask(vm.videoInput.getTempVideoSavePath(), vm);
        // The result page is shown right after the task starts; it shows the saving state until
        // SnapshotTaskManager holds a result for the task.
        host.showResultFragment();
    }

    /** Back on the confirm page leaves without saving. */
    public void handleBackPressed() {
        requireActivity().finish();
    }
}
