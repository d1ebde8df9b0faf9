/*
 * Debug flag of the report package, the same value as AdLog.DEBUG.
 */
package report;

import com.renvozo.business.ads.utils.AdLog;

public final class ReportSettings {
    public static final boolean DEBUG = AdLog.DEBUG;
}
