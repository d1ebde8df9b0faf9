/*
 * Redraws the row of one beauty item in the fragment's rv_apple_parts list, finding the row by the
 * item's type.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.myxj.applecamera.adapter.AppleBeautyItemAdapter;
import com.renvozo.sencecamera.R;

/** Redraws one beauty item's row with its download progress. */
public class DownloadProgressRunnable implements Runnable {
    private final int progress;
    private final AppleBeautyItemFragment fragment;
    private final AppleBeautyItemBean bean;

    public DownloadProgressRunnable(int progress, AppleBeautyItemFragment fragment, AppleBeautyItemBean bean) {
        this.progress = progress;
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void run() {
        // getView is null once the fragment's view is gone, so a run that comes late does nothing.
        View root = fragment.getView();
        RecyclerView rv = root != null ? root.findViewById(R.id.rv_apple_parts) : null;
        // The instanceof check also fails for a null adapter, so only an AppleBeautyItemAdapter is
        // touched.
        if (rv != null && rv.getAdapter() instanceof AppleBeautyItemAdapter) {
            AppleBeautyItemAdapter adapter = (AppleBeautyItemAdapter) rv.getAdapter();
            // findPosition gives -1 when the item is not listed, and refreshItem ignores that
            // position.
            adapter.refreshItem(bean, adapter.findPosition(bean.getType()), false);
        }
    }
}
