package analytics;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the analytics agent: remembers which switches were applied. */
public class AnalyticsAgent {
    public static final Set<Switcher> applied = EnumSet.noneOf(Switcher.class);

    public static void applySwitchers(Switcher switcher) {
        applied.add(switcher);
    }
}
