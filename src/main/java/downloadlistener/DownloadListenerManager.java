/*
 * Holds one shared instance and a static map from download url to its status listener; a second
 * put for the same url replaces the first.
 */
package downloadlistener;

import java.util.HashMap;

import downloadstatus.DownloadStatusListener;

/** Download status listeners by download url. */
public final class DownloadListenerManager {
    public static final HashMap<String, DownloadStatusListener> listenerMap = new HashMap<>();
    private static final DownloadListenerManager INSTANCE = new DownloadListenerManager();

    public static DownloadListenerManager getInstance() {
        return INSTANCE;
    }
}
