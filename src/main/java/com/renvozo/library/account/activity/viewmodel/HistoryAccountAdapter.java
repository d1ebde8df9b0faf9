/*
 * Binds the stored recent accounts to rows and turns taps into HistoryItemListener calls. The list
 * and the listener are public fields set from outside; a null list shows no rows. Each bind
 * compares the row's uid with the signed-in user id. That one check decides the label, whether the
 * remove button shows and whether a tap logs in.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountSdk;

import java.util.List;

/** The recent accounts: a tap logs in; in edit mode each row has a remove button. The current account is marked. */
public class HistoryAccountAdapter extends RecyclerView.Adapter<HistoryAccountAdapter.Holder> {
    private final Activity activity;
    /**
     * The click lambdas read this field at tap time, so a toggle affects taps even before the rows
     * rebind.
     */
    private boolean editMode;
    public HistoryItemListener itemListener;
    public List<AccountSdkUserHistoryBean> historyList;

    public HistoryAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Entering or leaving edit mode rebinds the rows (their remove buttons). */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView clear;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            clear = view.findViewById(R.id.tv_clear);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.accountsdk_history_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AccountSdkUserHistoryBean bean = historyList.get(position);
        // The label falls back from screen name to phone to e-mail; e.g. with no screen name but a
        // phone, the phone is shown. If all three are null, the label is null.
        String label = bean.screen_name != null ? bean.screen_name : bean.phone != null ? bean.phone : bean.email;
        // A row without a uid never counts as current.
        boolean current = bean.uid != null && bean.uid.equals(AccountSdk.getUserId());
        holder.name.setText(current ? activity.getString(R.string.accountsdk_current_account, label) : label);
        // The current account gets no remove button, even in edit mode.
        holder.clear.setVisibility(editMode && !current ? View.VISIBLE : View.GONE);
        // A row tap does nothing in edit mode or on the current account, and taps are dropped
        // while no listener is set.
        holder.itemView.setOnClickListener(v -> { if (!editMode && !current && itemListener != null) itemListener.onLogin(bean); });
        // This click has no edit-mode check of its own; outside edit mode the button is hidden.
        holder.clear.setOnClickListener(v -> { if (itemListener != null) itemListener.onClear(bean); });
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }
}
