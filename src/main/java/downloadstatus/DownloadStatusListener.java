package downloadstatus;

/** Told how a banner download ended. */
public interface DownloadStatusListener {
    void onFailure();

    void onSuccess();
}
