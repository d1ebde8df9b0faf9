/*
 * Shows textures as centred text rows built in code. Each row has the texture's name plus a
 * download marker, and the row at currentSelect is highlighted. setData replaces the whole list,
 * and selectItem marks a texture by matching its id. A tap reports the texture and whether it is
 * the row already selected. Every change refreshes all rows through notifyDataSetChanged.
 */
package com.renvozo.myxj.auxiliaryscreen.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.myxj.selfie.merge.data.model.texture.model.TextureSuitBeanCompat;

import java.util.ArrayList;
import java.util.List;

import display.DensityUtil;

/** The textures in a row, with their download state; a tap reports the texture. */
public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(TextureSuitBeanCompat texture, boolean isSameMakeup);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public final List<TextureSuitBeanCompat> dataList = new ArrayList<>();
    /**
     * -1 means no row is highlighted. setData leaves this index as it was, so it keeps its old
     * number after the list is replaced.
     */
    public int currentSelect = -1;
    private final OnItemClickListener listener;

    public TextureAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<TextureSuitBeanCompat> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void selectItem(TextureSuitBeanCompat compat) {
        for (int i = 0; i < dataList.size(); i++) {
            // The last matching id wins, and with no match the previous selection stays. Each
            // listed item's id must be non-null, because equals is called on it.
            if (dataList.get(i).id.equals(compat.id)) {
                currentSelect = i;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(DensityUtil.dp2px(56f));
        int pad = DensityUtil.dp2px(6f);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextureSuitBeanCompat item = dataList.get(position);
        TextView view = (TextView) holder.itemView;
        // A downloaded texture shows its name alone. A downloading one appends its group's
        // percent, for example "Rose 40%". Any other state appends a download arrow.
        String state = item.downloadState == TextureSuitBeanCompat.STATE_DOWNLOADED ? ""
                : item.downloadState == TextureSuitBeanCompat.STATE_DOWNLOADING ? " " + item.group.groupProgress + "%" : " ↓";
        view.setText(item.name + state);
        boolean selected = position == currentSelect;
        view.setSelected(selected);
        view.setTextColor(selected ? Color.rgb(255, 96, 128) : Color.DKGRAY);
        // The position is read when the tap happens, through getAdapterPosition, so the comparison
        // uses the row's current place.
        view.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition() == currentSelect));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
