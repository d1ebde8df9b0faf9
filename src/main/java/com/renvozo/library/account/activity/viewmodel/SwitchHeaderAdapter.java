/*
 * Always reports exactly one item, a text row with the edit tip. showHeader only sets that row's
 * visibility at bind time, so a change to the flag needs a notify on this adapter to show.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;

/** One row under the list that tells how editing works, shown while showHeader is set. */
public class SwitchHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean showHeader;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setText(R.string.accountsdk_switch_edit_tip);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setVisibility(showHeader ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
