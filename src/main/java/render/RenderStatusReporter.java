/*
 * Sends one render_status report with the ad's position id and the failed flag.
 */
package render;

import java.util.Map;

import dsp.DspRender;
import report.AdErrorReporter;

/** Reports whether an ad's render ended in failure. */
public final class RenderStatusReporter {
    private RenderStatusReporter() {
    }

    public static void report(DspRender render, boolean failed) {
        Map<String, String> map = new java.util.HashMap<>();
        // A null render is reported with position "-1" rather than throwing.
        map.put("ad_position_id", render != null ? render.getAdPositionId() : "-1");
        map.put("failed", String.valueOf(failed));
        AdErrorReporter.send("render_status", map);
    }
}
