package ads;

import com.alvolia.android.brightness.FreeOldActivity;

/**
 * Ads helper; the kind selects the job.
 *
 * kind=21: builds an ad request (see LoadRequest)
 * kind=9:  FreeOldActivity's reward listener: a watched ad extends the trial
 */
public final class AdAction {

    public final int kind;
    public final Object target;

    public AdAction(int kind) {
        this(null, kind);
    }

    public AdAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 9: the same extension FreeOldActivity grants when no ad could load. */
    public final void onUserEarnedReward() {
        FreeOldActivity activity = (FreeOldActivity) this.target;
        activity.adState = 2;
        activity.extendTrial();
        activity.refreshRemainingDays();
    }
}
