package callback;

import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto;

/** What a detail page's fragments ask of the page about its data. */
public interface PhotoDetailCallback {
    void refreshPhotographyDetail(AIMyPhotographyResponseListDto data);

    void resetDetailState();

    /** True when saving may go on now; otherwise the permission is asked for. */
    boolean checkStoragePermission(Runnable runnable);
}
