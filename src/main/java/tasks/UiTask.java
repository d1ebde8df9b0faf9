package tasks;

import android.view.View;

import com.alvolia.android.brightness.PremiumActivity;

/**
 * Runs on the UI thread after a purchase went through: kind 1, the only kind, shows PremiumActivity's
 * premium status in place of the buy button and price.
 */
public final class UiTask implements Runnable {
    public final PremiumActivity activity;

    public UiTask(PremiumActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.buyButton.setVisibility(View.GONE);
        this.activity.priceView.setVisibility(View.GONE);
        this.activity.statusView.setVisibility(View.VISIBLE);
    }
}
