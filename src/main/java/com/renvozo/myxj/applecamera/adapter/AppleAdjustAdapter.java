/*
 * Lists adjust palettes as plain text cells in a RecyclerView and remembers the chosen position. A
 * tap reads the holder's current position, records the palette in AppleBeautyModel's shared
 * instance, stores the position and rebinds every row, then tells the callback which bean was
 * chosen. Rows whose bean type is -5 are drawn as a separator without a click handler.
 * positionOfType lets callers find a palette's row by its type.
 */
package com.renvozo.myxj.applecamera.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.meiyancamera.bean.AppleBeautyPaletteBean;
import com.renvozo.myxj.applecamera.model.AppleBeautyModel;
import com.renvozo.myxj.util.download.group.DownloadGroupItem;
import com.renvozo.myxj.vip.bean.IPayBean;

import java.util.ArrayList;
import java.util.List;

import beautyevent.BeautyEvent;
import display.DensityUtil;

/** The adjust palettes in a row (extras, a spacer, then the palettes); a tap chooses one. */
public class AppleAdjustAdapter extends RecyclerView.Adapter<AppleAdjustAdapter.Holder> {
    public static final int TYPE_PALETTE = 135;

    /**
     * Of these callbacks, this adapter itself calls only onPaletteBeanSelected, after a tap.
     */
    public interface AdjustItemCallback {
        void onDownloadProgress(DownloadGroupItem item);

        void onEffectChanged(Object item, boolean byUser);

        void onPaletteEvent(Object item, BeautyEvent event);

        void onPaletteBeanSelected(IPayBean partBean);

        void refreshResetState();
    }

    /** Spacing between the palettes. */
    public static class AdjustItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Left inset in pixels applied to every child, the first one included: 10dp in the new
         * style, 6dp otherwise.
         */
        private final int space;

        public AdjustItemDecoration(RecyclerView rv, List<Object> items, boolean newStyle) {
            space = DensityUtil.dp2px(newStyle ? 10f : 6f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = space;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    /**
     * Every element must be an AppleBeautyPaletteBean: binding and positionOfType cast without
     * checking, so any other type throws ClassCastException.
     */
    public final List<Object> dataList = new ArrayList<>();
    public final List<Object> extraItems = new ArrayList<>();
    public AdjustItemCallback callback;
    public int adapterType = TYPE_PALETTE;
    /**
     * -1 means nothing is chosen, since no row has that position.
     */
    private int selectedPosition = -1;

    public AppleAdjustAdapter(RecyclerView rv, LinearLayoutManager lm) {
    }

    /** Makes the palette the chosen one (the slider then adjusts it). */
    public void selectItem(AppleBeautyPaletteBean item, int index, boolean byUser) {
        // A null bean or a negative index is ignored; getAdapterPosition returns NO_POSITION (-1)
        // for a holder that is no longer bound, so such a tap records nothing.
        if (item == null || index < 0) {
            return;
        }
        AppleBeautyModel.instance().select(item);
        selectedPosition = index;
        // A full refresh lets the old row lose its highlight and the new one gain it in a single
        // pass.
        notifyDataSetChanged();
    }

    /**
     * Returns the first row whose bean has this type, or -1; for example, with types [3, 7, 7],
     * type 7 gives 1.
     */
    public int positionOfType(int type) {
        for (int i = 0; i < dataList.size(); i++) {
            if (((AppleBeautyPaletteBean) dataList.get(i)).type == type) {
                return i;
            }
        }
        return -1;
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
        AppleBeautyPaletteBean bean = (AppleBeautyPaletteBean) dataList.get(position);
        TextView view = (TextView) holder.itemView;
        // Type -5 marks the spacer: it shows "|" and its click listener is cleared, so a listener
        // left from a recycled palette row does not fire on it.
        if (bean.type == -5L) {
            view.setText("|");
            view.setOnClickListener(null);
            return;
        }
        view.setText(bean.toString());
        // Selection and text color are set on every bind, both ways, because holders are reused
        // for other positions.
        boolean selected = position == selectedPosition;
        view.setSelected(selected);
        view.setTextColor(selected ? Color.rgb(255, 96, 128) : Color.WHITE);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than captured from the bind, because rows
            // can move after binding.
            int index = holder.getAdapterPosition();
            selectItem(bean, index, true);
            if (callback != null) {
                callback.onPaletteBeanSelected(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
