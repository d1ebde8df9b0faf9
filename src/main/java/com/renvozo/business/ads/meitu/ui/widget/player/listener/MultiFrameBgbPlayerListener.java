package com.renvozo.business.ads.meitu.ui.widget.player.listener;

import com.renvozo.business.ads.core.view.VideoBaseLayout;

/** A background-board player's status listener that is told when the video fails to load in time. */
public interface MultiFrameBgbPlayerListener extends VideoBaseLayout.PlayerStatusListener {
    void onTimeOut();
}
