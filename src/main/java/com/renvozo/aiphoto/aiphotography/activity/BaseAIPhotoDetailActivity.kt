/*
 * Runs the AI photo detail screen. It reads a serializable detail response from the intent and
 * gives it to an AIPhotoDetailController, which holds the activity only through a weak reference
 * and calls back into it through the listener and callback interfaces. Back presses close the
 * detail sub-fragment if it is visible, and otherwise finish the screen. Storage permission is
 * requested once with request code 17, and MTPermission sends the results to the annotated
 * handlers. The event bus is registered in onCreate and unregistered in onDestroy. DetailLauncher
 * chooses which detail activity to open from an album subtype.
 */
package com.renvozo.aiphoto.aiphotography.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import callback.PhotoDetailCallback
import callback.PhotoDetailEventCallback
import com.renvozo.aiphoto.aiphotography.AiPhotography
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto
import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto
import com.renvozo.aiphoto.aiphotography.dialog.DetailDialogFragment
import com.renvozo.aiphoto.aiphotography.fragment.AbsAIPhotoShareFramgent
import com.renvozo.aiphoto.aiphotography.model.AIPhotographyModel
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.common.util.ApplicationConfigure
import com.renvozo.aiphoto.common.util.NavigationUtils
import com.renvozo.aiphoto.common.util.PermissionUtil
import com.renvozo.aiphoto.common.util.StatisticsAgent
import com.renvozo.aiphoto.common.util.StatusBarFontColorUtil
import com.renvozo.aiphoto.common.util.StatusBarUtil
import com.renvozo.aiphoto.privacy.PrivacyPermissionHelper
import com.renvozo.aiphoto.util.ActivityUtil
import com.renvozo.aiphoto.util.isWriteStoragePermission
import com.renvozo.aiphoto.util.newWritePermissionIfDenied
import com.renvozo.aiphoto.util.newWritePermissionsNull
import com.renvozo.library.util.Debug.Debug
import com.renvozo.mtpermission.MTPermission
import com.renvozo.mtpermission.listener.PermissionDined
import com.renvozo.mtpermission.listener.PermissionGranded
import com.renvozo.mtpermission.listener.PermissionNoShowRationable
import controller.AIPhotoDetailController
import event.AIPhotoGoHomeEvent
import event.AIPhotoListFinishEvent
import eventbus.EventBusHelper
import java.io.Serializable
import java.lang.ref.WeakReference
import listener.PhotoDetailListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissiondialog.PermissionDialog
import service.PhotoDetailService
import share.SharePanelFragment

open class BaseAIPhotoDetailActivity : BaseActivity(), PhotoDetailListener,
    PhotoDetailCallback, PhotoDetailEventCallback {

    /**
     * Built on first access, and handed out by provideImpl only when PhotoDetailService is asked
     * for.
     */
    private val lazyProvider by lazy(LazyProviderInitializer(this, 0))

    /**
     * Holds the refresh and reset logic for the detail content; onDestroy clears its activityRef,
     * detailDialog and rootFragment.
     */
    private var detailController: AIPhotoDetailController? = null
    private var storageDialog: PermissionDialog? = null
    private var multiPermissionDialog: PermissionDialog? = null
    /**
     * Read from the PROTOCOL_JUMP extra only in onCreate, so a later onNewIntent keeps the first
     * value; handleBackExit uses it to decide whether onAiPhotoPageExit runs after finish.
     */
    private var protocolJump = false
    /**
     * The latest response from the AIPHOTO_DETAIL extra, replaced on every new intent; onDestroy
     * checks modelDataType to choose which statistics pages to remove.
     */
    private var photographyResponse: AIMyPhotographyResponseListDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_photography_detail_activity)
        StatusBarUtil.setTranslateBar(this, true)
        // Dark status bar icons are set only when translucent status is enabled, so the icons stay
        // readable over the translucent bar set just above.
        if (com.renvozo.aiphoto.common.util.StatusBarUtil.enableTranslucentStatus()) {
            StatusBarFontColorUtil.setStatusBarDarkFontMode(this)
        }
        NavigationUtils.useImmersiveMode(this, true, false)
        // The safe cast gives null for a missing or wrongly typed extra instead of throwing, and
        // the controller is then refreshed with null.
        photographyResponse =
            intent.getSerializableExtra("AIPHOTO_DETAIL") as? AIMyPhotographyResponseListDto
        protocolJump = intent.getBooleanExtra("PROTOCOL_JUMP", false)
        // The controller gets its weak activity reference before its first refresh, so it does not
        // keep a destroyed activity alive.
        detailController = AIPhotoDetailController().apply {
            this.activityRef = WeakReference(this@BaseAIPhotoDetailActivity)
        }
        // The first load passes false; refreshes requested through refreshPhotographyDetail pass
        // true.
        detailController?.refresh(photographyResponse, false)
        AiPhotography.app.onSharePageActivityCreate(this, intent)
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A modelDataType of 2 removes only the movie detail page; any other value, or a null
        // response, removes both the detail page and the detail sub page.
        if (photographyResponse?.modelDataType == 2) {
            StatisticsAgent.trackPageRemove(AIPhotographyStatics.movieDetailPage)
        } else {
            StatisticsAgent.trackPageRemove(AIPhotographyStatics.detailPage)
            StatisticsAgent.trackPageRemove(AIPhotographyStatics.detailSubPage)
        }
        AiPhotography.app.onSharePageActivityDestory(this)
        // Drops every reference the controller holds into this activity, so the controller cannot
        // reach a destroyed activity.
        detailController?.run {
            activityRef.clear()
            detailDialog = null
            rootFragment = null
        }
        EventBusHelper.unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AiPhotography.app.onSharePageActivityResult(this, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // Reached when an existing instance is brought forward, as DetailLauncher does with
        // FLAG_ACTIVITY_REORDER_TO_FRONT; the new response replaces the old one and the view is
        // refreshed.
        photographyResponse = intent.getSerializableExtra("AIPHOTO_DETAIL")
                as? AIMyPhotographyResponseListDto
        detailController?.run {
            refresh(photographyResponse, false)
        }
        AiPhotography.app.onSharePageActivityNewIntent(this, intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go to MTPermission together with this activity, which holds the handlers
        // annotated with request code 17.
        MTPermission.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults,
            null,
            this
        )
    }

    /**
     * Only PhotoDetailService resolves, to the lazy provider; any other class, or null, gives
     * null.
     */
    override fun provideImpl(clazz: Class<*>?): Any? {
        return when (clazz) {
            PhotoDetailService::class.java -> lazyProvider
            else -> null
        }
    }

    override fun refreshPhotographyDetail(data: AIMyPhotographyResponseListDto?) {
        detailController?.run {
            refresh(data, true)
        }
    }

    override fun showSharePanel(
        data: IAIPhotoMaterialBean?,
        dto: AIMyPhotographyResponseListDto?,
        photosListDto: PhotosListDto?
    ) {
        // On the first call the panel is taken from the fragment manager by tag (as after
        // recreation) or created with the share arguments; on later calls the existing panel gets
        // a fresh argument bundle through updateArguments.
        val fragmentManager: FragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        if (sharePanel == null) {
            val fmFragment =
                fragmentManager.findFragmentByTag("AiPhotography-AbsAIPhotoShareFramgent")
            if (fmFragment is AbsAIPhotoShareFramgent) {
                sharePanel = fmFragment
            } else {
                sharePanel = SharePanelFragment().apply {
                    val bundle = Bundle()
                    bundle.putSerializable("PORTRAY", data)
                    bundle.putSerializable("PHOTOS_LIST_DTO", photosListDto)
                    bundle.putSerializable("PHOTOGRAPHY_RESPONSE_LIST_DTO", dto)
                    bundle.putInt("KEY_SHARE_TYPE", 1)
                    arguments = bundle
                }
            }
        } else {
            val bundle = Bundle()
            bundle.putSerializable("PORTRAY", data)
            bundle.putSerializable("PHOTOS_LIST_DTO", photosListDto)
            bundle.putSerializable("PHOTOGRAPHY_RESPONSE_LIST_DTO", dto)
            bundle.putInt("KEY_SHARE_TYPE", 1)
            sharePanel?.updateArguments(bundle)
        }
        // The panel goes into fl_share_panel only when it is not yet added and no fragment holds
        // the tag, so a second copy is never stacked; show then makes it visible either way.
        if ((sharePanel == null || !sharePanel!!.isAdded)
            && fragmentManager.findFragmentByTag("AiPhotography-AbsAIPhotoShareFramgent") == null
        ) {
            sharePanel?.let {
                ft.replace(
                    R.id.fl_share_panel,
                    it,
                    "AiPhotography-AbsAIPhotoShareFramgent"
                )
            }
        }
        sharePanel?.let { ft.show(it) }
        // Lets the transaction run even after the state is saved, at the cost that it may be
        // missing when the state is restored.
        ft.commitAllowingStateLoss()
    }

    override fun openPhotoList() {
        // REORDER_TO_FRONT brings an existing list activity to the top instead of stacking a new
        // one; FROM_HOME is false when the list is opened from here.
        val intent = Intent(this, AIPhotoListActivity::class.java)
        intent.putExtra("FROM_HOME", false)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
    }

    override fun resetDetailState() {
        detailController?.run {
            reset()
        }
    }

    override fun showDetailDialog(
        position: Int,
        photosListDtos: MutableList<PhotosListDto>?
    ) {
        // Does nothing when the controller is null, the weak activity has been collected, or the
        // activity is already destroyed.
        detailController?.run {
            activityRef.get()?.apply {
                if (ActivityUtil.checkActivityDestroy(this)) {
                    return
                }
                val fragmentManager = supportFragmentManager
                val ft = fragmentManager.beginTransaction()
                val fmFragment =
                    fragmentManager.findFragmentByTag(
                        "AiPhotography-AIPhotographyDetailDialog"
                    )
                // A dialog already attached under the tag is reused, and its delegate gets the new
                // position and list; otherwise a new one is built, with the controller's current
                // response in its arguments.
                if (fmFragment is DetailDialogFragment) {
                    detailDialog = fmFragment
                    detailDialog!!.delegate?.updateList(position, photosListDtos)
                } else {
                    detailDialog = DetailDialogFragment().apply {
                        arguments = Bundle().apply {
                            this.putInt("KEY_POSITION", position)
                            // A list that is not Serializable is stored as null.
                            this.putSerializable("PHOTOS_LIST_DTOS", photosListDtos as? Serializable)
                            this.putSerializable("AIPHOTO_DETAIL", this@run.response)
                        }
                    }
                }
                // Replaces the sub-container even for a reused dialog, so it ends up as the only
                // fragment there.
                ft.replace(
                    R.id.fl_container_detail_sub,
                    detailDialog!!,
                    "AiPhotography-AIPhotographyDetailDialog"
                )
                ft.commitAllowingStateLoss()
            }
        }
    }

    override fun handleBackExit() {
        var justExit = false
        detailController?.run {
            // Captured before any return, so the exit callback can run after finish.
            justExit = this@BaseAIPhotoDetailActivity.protocolJump
            activityRef.get()?.apply {
                if (ActivityUtil.checkActivityDestroy(this)) {
                    return
                }
                // A visible detail sub-fragment takes priority: back resets the controller and
                // reloads from the shared model response, first filling that from the controller's
                // response if the model has none. The activity stays open.
                if (detailDialog?.isAdded == true && detailDialog?.isVisible == true) {
                    reset()
                    if (response != null && AIPhotographyModel.aiMyPhotographyResponseListDto == null) {
                        AIPhotographyModel.aiMyPhotographyResponseListDto = response
                    }
                    this@run.refresh(
                        AIPhotographyModel.aiMyPhotographyResponseListDto
                    )
                    return
                }
                // Finishes only when the root fragment is visible; if neither fragment is visible,
                // or the activity is gone, back does nothing.
                if (rootFragment?.isAdded == true && rootFragment?.isVisible == true) {
                    finish()
                    if (justExit) {
                        AiPhotography.app.onAiPhotoPageExit()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the default finish never runs and every back press is decided by
        // handleBackExit.
        handleBackExit()
    }

    /**
     * The code 17 matches the requestCode set in checkStoragePermission.
     */
    @PermissionGranded(17)
    fun storagePermissionGranded() {
        if (ApplicationConfigure.isLogEnable()) {
            Debug.j(
                "AiPhotography-AIPhotographyDetailDialog",
                "storagePermissionGranded",
                null
            )
        }
        // When the permission is granted, either lost-permission dialog that is still showing is
        // dismissed.
        if (storageDialog != null && storageDialog!!.isShowing) {
            storageDialog!!.dismiss()
        }
        if (multiPermissionDialog != null && multiPermissionDialog!!.isShowing) {
            multiPermissionDialog!!.dismiss()
        }
    }

    @PermissionDined(17)
    fun storagePermissioDined(deniedPermissions: Array<String>?) {
        if (ApplicationConfigure.isLogEnable()) {
            Debug.j(
                "AiPhotography-AIPhotographyDetailDialog",
                "storagePermissioDined",
                null
            )
        }
        handlePermissions(deniedPermissions)
    }

    /**
     * Only the denied list is used; the never-ask list is ignored.
     */
    @PermissionNoShowRationable(17)
    fun storagePermissionNoShow(deniedPermissions: Array<String>?, neverAskPermissions: Array<String>?) {
        if (ApplicationConfigure.isLogEnable()) {
            Debug.j(
                "AiPhotography-AIPhotographyDetailDialog",
                "storagePermissionNoShow",
                null
            )
        }
        handlePermissions(deniedPermissions)
    }

    /**
     * More than one permission leads to the multi-permission dialog; exactly one leads to the
     * storage dialog, and only if it is the write-storage permission; null or empty input only
     * logs.
     */
    fun handlePermissions(permissions: Array<String>?) {
        if (permissions != null && permissions.isNotEmpty()) {
            if (ApplicationConfigure.isLogEnable()) {
                Debug.j(
                    "AiPhotography-AIPhotographyDetailDialog",
                    "operateCameraPermissions permissions.size" + permissions.size +
                            ",mMultiPermissionDialog:" + multiPermissionDialog, null
                )
            }
            if (permissions.size > 1) {
                if (multiPermissionDialog == null) {
                    // The first time, the dialog is created by PermissionUtil and the method
                    // returns; later calls show the stored dialog again if it is hidden.
                    multiPermissionDialog = PermissionUtil.showMultiPerLostDialog(this)
                    return
                }
                if (!multiPermissionDialog!!.isShowing) {
                    multiPermissionDialog!!.show()
                }
            } else {
                // Runs once, because this branch is only reached with exactly one permission.
                for (per in permissions) {
                    if (ApplicationConfigure.isLogEnable()) {
                        Debug.j(
                            "AiPhotography-AIPhotographyDetailDialog",
                            "operateCameraPermissions foreach per:" + per + "," +
                                    isWriteStoragePermission(per) + ",mStorageDialog:" + storageDialog, null
                        )
                    }
                    if (isWriteStoragePermission(per)) {
                        if (storageDialog == null) {
                            storageDialog = PermissionUtil.showExtenalStoragePerLostDialog(this)
                        } else if (!storageDialog!!.isShowing) {
                            storageDialog!!.show()
                        }
                    }
                }
            }
        } else {
            if (ApplicationConfigure.isLogEnable()) {
                Debug.g("AiPhotography-AIPhotographyDetailDialog", "permissions.isEmpty()", null)
            }
        }
    }

    /**
     * 如果已经有 SD 卡写入权限，返回 true，否则申请权限，并且返回不能保存
     */
    override fun checkStoragePermission(runnable: Runnable?): Boolean {
        // Returns true only when storage permission is already granted; every other path returns
        // false, so the caller must not save yet.
        if (!PermissionUtil.isStoragePermissionGranted(this)) {
            if (ApplicationConfigure.isLogEnable()) {
                Debug.j(
                    "AiPhotography-AIPhotographyDetailDialog",
                    "isStoragePermissionGranted  false mHasRequestStoragePermission:$hasRequestedStoragePermission",
                    null
                )
            }
            // Only the first failing call asks the system; later failures show the lost-permission
            // dialog instead of asking again.
            if (!hasRequestedStoragePermission) {
                val permissions: List<String> = newWritePermissionIfDenied(this)
                if (ApplicationConfigure.isLogEnable()) {
                    Debug.j(
                        "AiPhotography-AIPhotographyDetailDialog",
                        "bindStoragePermission permissions.size" + permissions.size,
                        null
                    )
                }
                if (permissions.isNotEmpty()) {
                    val permissionRequest = PrivacyPermissionHelper.Builder()
                    permissionRequest.activity = this
                    permissionRequest.requestCode = 17
                    permissionRequest.addPermissions(permissions)
                    permissionRequest.callback = PermissionRequestCallback(this)
                    permissionRequest.request()
                }
                // Set even when the permission list was empty, so every later failing call goes to
                // the dialog path.
                hasRequestedStoragePermission = true
            } else {
                // Hands the result of newWritePermissionsNull to the dialog logic instead of
                // asking again.
                handlePermissions(newWritePermissionsNull())
            }
            if (ApplicationConfigure.isLogEnable()) {
                Debug.j(
                    "AiPhotography-AIPhotographyDetailDialog",
                    "checkPreSavePermission return false",
                    null
                )
            }
            return false
        }
        return true
    }

    /**
     * Closes this screen whenever the photo list reports that it finished, whatever the event
     * holds; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAIPhotoListFinishEvent(event: AIPhotoListFinishEvent) {
        finish()
    }

    /**
     * Closes this screen on a go-home event as well, whatever the event holds; also delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAIPhotoGoHomeEvent(event: AIPhotoGoHomeEvent) {
        finish()
    }

    /**
     * Never reset, so it holds for the life of this activity instance.
     */
    private var hasRequestedStoragePermission = false

    /**
     * Set on the first showSharePanel call and reused by later calls.
     */
    private var sharePanel: AbsAIPhotoShareFramgent? = null

    class DetailLauncher {
        companion object {
            /**
             * A null context does nothing, and a null response falls back to the shared model
             * response.
             */
            fun start(
                context: Context?,
                albumSubType: Int?,
                responseListDto: AIMyPhotographyResponseListDto?
            ) {
                context?.run {
                    var dto = responseListDto
                    if (dto == null) {
                        dto = AIPhotographyModel.aiMyPhotographyResponseListDto
                    }
                    // Subtypes 8 and 2 open the movie detail activity, and subtype 3 opens
                    // nothing. Any other value, null included, opens the photography detail
                    // activity; for example albumSubType 5 opens the photography detail screen.
                    if (albumSubType == 8 ||
                        albumSubType == 2 ||
                        albumSubType == 3
                    ) {
                        if (albumSubType == 8 ||
                            albumSubType == 2
                        ) {
                            val intent =
                                Intent(this, AIPhotoMovieDetailActivity::class.java)
                            intent.putExtra("AIPHOTO_DETAIL", dto)
                            // REORDER_TO_FRONT means an existing instance receives onNewIntent
                            // with the new response instead of a second copy being created.
                            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            startActivity(intent)
                        }
                    } else {
                        val intent =
                            Intent(this, AIPhotographyDetailActivity::class.java)
                        intent.putExtra("AIPHOTO_DETAIL", dto)
                        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
