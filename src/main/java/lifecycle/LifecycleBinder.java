/*
 * Registers application-wide activity lifecycle callbacks that forward only one host activity's
 * events to a ViewContainerLifecycleListener. Bindings live in a static map by key, so binding a
 * key again first unregisters the callbacks it had. When the host is destroyed, the callbacks call
 * onDestroy, unregister themselves and drop their key.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.renvozo.business.ads.core.view.lifecircle.ViewContainerLifecycleListener;

import java.util.HashMap;
import java.util.Map;

/** Ties a listener to the lifecycle of the activity a context belongs to, one per key. */
public final class LifecycleBinder {
    /**
     * Not synchronized; the lifecycle callbacks that also remove entries run on the main thread.
     */
    private static final Map<String, Application.ActivityLifecycleCallbacks> BOUND = new HashMap<>();

    private LifecycleBinder() {
    }

    public static void bind(Context context, String key, ViewContainerLifecycleListener listener) {
        // A context that is not an activity, such as the application context, gets no binding, and
        // the listener hears nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity host = (Activity) context;
        Application application = host.getApplication();
        // Dropping the old callbacks keeps one key from forwarding the same events twice.
        Application.ActivityLifecycleCallbacks old = BOUND.remove(key);
        if (old != null) {
            application.unregisterActivityLifecycleCallbacks(old);
        }
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            // Every activity's events reach these callbacks; the identity check against the host
            // filters out the rest.
            @Override public void onActivityCreated(Activity a, Bundle b) { if (a == host) listener.onCreate(); }
            @Override public void onActivityStarted(Activity a) { if (a == host) listener.onStart(a); }
            @Override public void onActivityResumed(Activity a) { if (a == host) listener.onResume(a); }
            @Override public void onActivityPaused(Activity a) { if (a == host) listener.onPause(a); }
            @Override public void onActivityStopped(Activity a) { if (a == host) listener.onStop(a); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (a == host) {
                    listener.onDestroy(a);
                    // The binding ends by itself on destroy, and removing the key keeps the map
                    // from holding the destroyed activity.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    BOUND.remove(key);
                }
            }
        };
        BOUND.put(key, callbacks);
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
