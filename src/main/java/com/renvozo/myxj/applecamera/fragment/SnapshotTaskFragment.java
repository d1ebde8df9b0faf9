/*
 * Lists every stored snapshot video record as a text row and lets a tap pick one. The tap writes
 * the record into the activity-scoped SnapshotVideoViewModel, which SnapshotVideoFragment then
 * reads. Rows are built once, in onViewCreated, from a full database load, so records saved later
 * appear only when the view is created again.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.meiyancamera.bean.DBHelper;
import com.renvozo.meiyancamera.bean.SnapshotVideoBean;
import com.renvozo.myxj.applecamera.model.SnapshotVideoViewModel;
import com.renvozo.sencecamera.R;

import java.io.File;
import java.util.List;

/** The recent snapshot tasks; choosing one opens its video. */
public class SnapshotTaskFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myxj_fragment_snapshot_tasks, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LinearLayout list = view.findViewById(R.id.ll_snapshot_tasks);
        // The view model is scoped to the activity so the video fragment reads the same LiveData
        // that these row taps set.
        SnapshotVideoViewModel vm = new ViewModelProvider(requireActivity()).get(SnapshotVideoViewModel.class);
        List<SnapshotVideoBean> beans = DBHelper.getDaoSession().getSnapshotVideoBeanDao().loadAll();
        // The empty label shows only when the database returns no records.
        view.findViewById(R.id.tv_snapshot_empty).setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
        for (SnapshotVideoBean bean : beans) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.myxj_item_snapshot_task, list, false);
            // The duration is divided by 1000f before formatting, so a stored 5200 appears as 5.2
            // next to the file's name.
            row.setText(getString(R.string.myxj_snapshot_task, new File(bean.path).getName(), bean.duration / 1000f));
            row.setOnClickListener(v -> vm.videoInputData.setValue(bean));
            list.addView(row);
        }
    }
}
