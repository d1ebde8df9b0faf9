/*
 * Shows one task's name and lists its photo URLs as tappable rows, while the host activity,
 * reached as a PhotoDetailListener, does the sharing, the list page and the full-photo dialog. The
 * task comes from the arguments under "AIPHOTO_DETAIL" and can later be replaced through update.
 * Share and save act on the photo of the detail dialog while that dialog is added, found by its
 * tag in the parent fragment manager, and otherwise on the task's first photo.
 */
package com.renvozo.aiphoto.aiphotography.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseFragment
import callback.PhotoDetailCallback
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto
import com.renvozo.aiphoto.aiphotography.dialog.DetailDialogFragment
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.util.onClick
import listener.PhotoDetailListener
import service.PhotoDetailService

/**
 * A task's photos on its detail page: a tap opens the photo over the page; share, save (the photo
 * open over the page, else the first) and "my photos" go through the page.
 */
class AIPhotoDetailRootFragment : BaseFragment() {

    /**
     * Kept so that share and the first-photo fallback use the task from the latest update.
     */
    private var dto: AIMyPhotographyResponseListDto? = null
    private var titleView: TextView? = null
    private var photosView: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ai_photography_detail_root, container, false)
        titleView = view.findViewById(R.id.tv_detail_title)
        photosView = view.findViewById(R.id.ll_detail_photos)
        view.findViewById<View>(R.id.btn_detail_share).onClick {
            (activity as? PhotoDetailListener)?.showSharePanel(null, dto, shownPhoto())
        }
        view.findViewById<View>(R.id.btn_detail_save).onClick { save() }
        view.findViewById<View>(R.id.btn_detail_list).onClick {
            (activity as? PhotoDetailListener)?.openPhotoList()
        }
        update(arguments?.getSerializable("AIPHOTO_DETAIL") as? AIMyPhotographyResponseListDto)
        return view
    }

    fun update(data: AIMyPhotographyResponseListDto?) {
        dto = data
        // Before the views exist only dto is set; onCreateView then renders whatever the arguments
        // hold, which replaces it.
        val photosView = photosView ?: return
        titleView?.text = data?.name ?: ""
        // Rows are rebuilt on each update, so a null task or a null photo list leaves an empty
        // list under an empty title.
        photosView.removeAllViews()
        val photos = data?.photos ?: return
        photos.forEachIndexed { index, photo ->
            photosView.addView(TextView(requireContext()).apply {
                text = photo.url
                setPadding(24, 24, 24, 24)
                // Each row passes its own index and a copy of the whole list, so the dialog can
                // start at the tapped photo and move among the rest.
                onClick { (activity as? PhotoDetailListener)?.showDetailDialog(index, photos.toMutableList()) }
            })
        }
    }

    /**
     * The dialog counts only while isAdded; with no dialog and no photos the result is null, and
     * save then does nothing.
     */
    private fun shownPhoto() = (parentFragmentManager.findFragmentByTag("AiPhotography-AIPhotographyDetailDialog")
        as? DetailDialogFragment)?.takeIf { it.isAdded }?.shownPhoto() ?: dto?.photos?.firstOrNull()

    private fun save() {
        val photo = shownPhoto() ?: return
        val page = activity as? BaseActivity ?: return
        val callback = page as? PhotoDetailCallback ?: return
        // Saving needs the activity to be both a BaseActivity and a PhotoDetailCallback, and runs
        // only when the storage check returns true.
        if (callback.checkStoragePermission(null)) {
            (page.provideImpl(PhotoDetailService::class.java) as? PhotoDetailService)?.savePhoto(photo)
        }
    }
}
