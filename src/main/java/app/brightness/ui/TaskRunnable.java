package app.brightness.ui;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.alvolia.android.brightness.PremiumActivity;

import java.util.Set;

import components.DeferredValue;
import components.LazySet;
import fonts.FontCallback;
import handlers.ValueConsumer;
import providers.ValueProvider;

/**
 * One Runnable type serves several tasks chosen by kind. first and second are cast per kind, so
 * passing the wrong types fails with ClassCastException when run.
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
                String price = activity.premiumSku.b.optString("price");
                // Every literal "%s" in the resource string is replaced by the price text.
                String premiumText = activity.getResources().getString(2131689733).replace("%s", price);
                ((TextView) this.second).setText(premiumText);
                break;
            }
            case 1: {
                int r = JobInfoSchedulerService.r;
                JobInfoSchedulerService serv = (JobInfoSchedulerService) this.first;
                // false tells the job scheduler not to reschedule this job.
                serv.jobFinished((JobParameters) this.second, false);
                break;
            }
            case 2: {
                DeferredValue deferredValue = (DeferredValue) this.first;
                ValueProvider provider = (ValueProvider) this.second;
                // A second call finds the delegate already set and throws.
                if (deferredValue.delegate != DeferredValue.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                ValueConsumer consumer;
                // The handler swap and the delegate assignment happen under one lock, so code
                // holding that lock sees both changes together.
                synchronized (deferredValue) {
                    consumer = deferredValue.handler;
                    deferredValue.handler = null;
                    deferredValue.delegate = provider;
                }

                // This throws NullPointerException when no handler was registered.
                consumer.getClass();
                break;
            }
            case 3: {
                LazySet lazySet = (LazySet) this.first;
                ValueProvider provider = (ValueProvider) this.second;
                Object value = provider;
                synchronized (lazySet) {
                    Set set;
                    if (lazySet.values == null) {
                        // Not initialized. Save the provider.
                        set = lazySet.providers;
                    } else {
                        // Already initialized. Add the provided value.
                        set = lazySet.values;
                        // The provider is read while the lock is held.
                        value = provider.get();
                    }
                    set.add(value);
                }
                break;
            }
            default: {
                // Every kind other than 0 to 3 lands here.
                FontCallback callback = (FontCallback) this.first;
                Typeface typeface = (Typeface) this.second;
                callback.onTypefaceReady(typeface);
                break;
            }
        }
    }
}
