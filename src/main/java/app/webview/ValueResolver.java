/*
 * Maps a name, given a Context, to an int id, optionally with a flag.
 */
package app.webview;

import android.content.Context;

public interface ValueResolver {
    int resolveId(Context context, String name);

    int resolveIdWithFlag(Context context, String name, boolean flag);
}
