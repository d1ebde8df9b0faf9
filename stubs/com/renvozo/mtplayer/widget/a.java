// Stand-in for the video player SDK (com.renvozo.mtplayer), which no registry serves.
package com.renvozo.mtplayer.widget;

/** The player view's controller: a(true) enables it, so a later start plays. */
public class a {
    public boolean enabled = true;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
