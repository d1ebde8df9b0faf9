package listener;

import com.renvozo.business.ads.core.view.VideoBaseLayout;

/** A background-board player's status listener. */
public interface BgbListener extends VideoBaseLayout.PlayerStatusListener {
}
