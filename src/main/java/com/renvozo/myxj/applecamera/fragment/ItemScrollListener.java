package com.renvozo.myxj.applecamera.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Reports the fully visible beauty items once the list comes to rest. */
public class ItemScrollListener extends RecyclerView.OnScrollListener {
    private final AppleBeautyItemFragment fragment;

    public ItemScrollListener(AppleBeautyItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.reportItemExposure();
        }
    }
}
