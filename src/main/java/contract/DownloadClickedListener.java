package contract;

/** Tells the banner whether it was clicked before (kept across the screen's recreation). */
public interface DownloadClickedListener {
    boolean isBannerClicked();
}
