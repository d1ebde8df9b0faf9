/*
 * Shows an AI photo task's detail inside the host activity's fl_container_detail, through that
 * activity's support fragment manager. The host sets activityRef first. refresh then stores the
 * task, reuses the root fragment found under ROOT_TAG or creates one carrying the task as its
 * AIPHOTO_DETAIL argument, and shows it. reset removes detailDialog when it is attached. Both
 * return early when ActivityUtil reports the activity destroyed.
 */
package controller;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.renvozo.aiphoto.aiphotography.R;
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto;
import com.renvozo.aiphoto.aiphotography.dialog.DetailDialogFragment;
import com.renvozo.aiphoto.aiphotography.fragment.AIPhotoDetailRootFragment;
import com.renvozo.aiphoto.util.ActivityUtil;
import java.lang.ref.WeakReference;

/** Keeps a detail page's fragments: the root (the task's photos) and the sub-photo view over it. */
public class AIPhotoDetailController {
    /**
     * A fixed tag lets each refresh find the root fragment already added, including one the
     * fragment manager restored, and update it instead of adding another.
     */
    public static final String ROOT_TAG = "AiPhotography-AIPhotoDetailRootFragment";

    /**
     * Held weakly so a finished activity can be collected; it holds null until the host assigns
     * it.
     */
    public WeakReference<FragmentActivity> activityRef = new WeakReference<>(null);
    public DetailDialogFragment detailDialog;
    public Fragment rootFragment;
    public AIMyPhotographyResponseListDto response;

    public void refresh(AIMyPhotographyResponseListDto dto) {
        refresh(dto, false);
    }

    /** Shows the task's photos; a refresh asked by the page (byUser) also drops the sub-photo view. */
    public void refresh(AIMyPhotographyResponseListDto dto, boolean byUser) {
        // Stored before the activity check, so the latest task is kept even when nothing can be
        // shown.
        response = dto;
        FragmentActivity activity = activityRef.get();
        if (ActivityUtil.checkActivityDestroy(activity)) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment found = fm.findFragmentByTag(ROOT_TAG);
        if (found instanceof AIPhotoDetailRootFragment) {
            rootFragment = found;
            ((AIPhotoDetailRootFragment) found).update(dto);
        } else {
            rootFragment = new AIPhotoDetailRootFragment();
            Bundle args = new Bundle();
            args.putSerializable("AIPHOTO_DETAIL", dto);
            rootFragment.setArguments(args);
            ft.replace(R.id.fl_container_detail, rootFragment, ROOT_TAG);
        }
        if (byUser && detailDialog != null && detailDialog.isAdded()) ft.remove(detailDialog);
        ft.show(rootFragment);
        // Allowing state loss keeps the commit from throwing after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
    }

    /** Closes the sub-photo view. */
    public void reset() {
        FragmentActivity activity = activityRef.get();
        if (ActivityUtil.checkActivityDestroy(activity) || detailDialog == null || !detailDialog.isAdded()) return;
        activity.getSupportFragmentManager().beginTransaction().remove(detailDialog).commitNowAllowingStateLoss();
    }
}
