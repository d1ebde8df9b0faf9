package app.brightness.ui;

import android.widget.TextView;

import com.alvolia.android.brightness.PremiumActivity;
import com.alvolia.android.brightness.R;

/**
 * A Runnable chosen by kind; only kind 0 (PremiumActivity, its price TextView) is left. first and
 * second are cast when run, so passing the wrong types fails with ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first, second;

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;

    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PremiumActivity activity = (PremiumActivity) this.first;
                String price = activity.premiumSku.getPrice();
                // Every literal "%s" in the resource string is replaced by the price text.
                String premiumText = activity.getResources().getString(R.string.premium_buy_price).replace("%s", price);
                ((TextView) this.second).setText(premiumText);
                break;
            }
        }
    }
}
