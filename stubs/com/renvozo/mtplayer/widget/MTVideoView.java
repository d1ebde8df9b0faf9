// Stand-in for the video player SDK's view (com.renvozo.mtplayer), which is not in this build.
// The ad core only names the type in its player callbacks; it plays nothing itself.
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MTVideoView extends FrameLayout {
    public MTVideoView(Context context) {
        super(context);
    }
}
