/*
 * Shows beauty items as text cells and tracks which one the slider is bound to. A tap goes through
 * selectItem, which finds the item's row by type, makes the bean AppleBeautyManager's current
 * item, rebinds all rows, and asks the fragment listener to bind the seek bar to it. findPosition
 * and refreshItem let other code, such as DownloadProgressRunnable, redraw a single row.
 */
package com.renvozo.myxj.applecamera.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.myxj.applecamera.fragment.AppleBeautyItemFragment;
import com.renvozo.myxj.applecamera.model.AppleBeautyManager;

import java.util.ArrayList;
import java.util.List;

import display.DensityUtil;

/** The beauty items in a row; a tap makes the item the one the slider adjusts. */
public class AppleBeautyItemAdapter extends RecyclerView.Adapter<AppleBeautyItemAdapter.Holder> {
    /**
     * May be null; getItemCount and findPosition treat null as an empty list.
     */
    public ArrayList<AppleBeautyItemBean> items;
    public int selectedPosition = -1;
    public AppleBeautyItemFragment listener;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    /** Spacing between the items (wider after the first when the compare button takes room). */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public ItemSpacingDecoration(RecyclerView rv, List<AppleBeautyItemBean> items, boolean compare) {
            // Left inset in pixels for every item: 10dp with compare, 6dp without.
            space = DensityUtil.dp2px(compare ? 10f : 6f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = space;
        }
    }

    public void selectItem(AppleBeautyItemBean bean) {
        // The row comes from the type, so if two items share a type, the first one is highlighted.
        int position = findPosition(bean.getType());
        AppleBeautyManager.getInstance().setCurrentItem(bean);
        // If the type is not in items this is -1 and no row is highlighted, although the manager
        // and the seek bar still take the bean.
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.bindSeekBar(bean);
        }
    }

    public int findPosition(int type) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    public void refreshItem(AppleBeautyItemBean bean, int position, boolean anim) {
        // Out-of-range positions, including -1 from findPosition, are ignored, so only a listed
        // row is redrawn.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dp2px(8f);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // items is not null-checked here; getItemCount returns 0 when it is null, so no bind
        // reaches this line.
        AppleBeautyItemBean bean = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(bean.toString());
        // Both selected and unselected states are set on every bind because holders are reused.
        boolean selected = position == selectedPosition;
        view.setSelected(selected);
        view.setTextColor(selected ? Color.rgb(255, 96, 128) : Color.WHITE);
        view.setOnClickListener(v -> selectItem(bean));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
