/*
 * Hosts the snapshot confirm page and its result page for a recorded video, both inside one
 * activity. start copies the needed video fields into an Intent. onCreate loads them, plus a task
 * id, into an activity-scoped view model, from the Intent or from saved state. The view model is
 * registered in SnapshotTaskManager.confirmViewModels for the activity's lifetime. A non-zero task
 * id opens the result fragment and zero opens the confirm fragment. Back presses first return from
 * result to confirm, then go to the confirm fragment. Storage permission requests and their
 * annotated callbacks share request code 17.
 */
package com.renvozo.myxj.applecamera.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelLazy

import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.mtpermission.listener.PermissionDined
import com.renvozo.mtpermission.listener.PermissionGranded
import com.renvozo.mtpermission.listener.PermissionNoShowRationable
import com.renvozo.myxj.applecamera.fragment.AppleSnapShotConfirmFragment
import com.renvozo.myxj.applecamera.fragment.AppleSnapShotResultFragment
import com.renvozo.myxj.applecamera.helper.SnapshotTaskManager
import com.renvozo.myxj.applecamera.model.AppleSnapShotConfirmViewModel
import com.renvozo.myxj.common.activity.BaseActivity
import com.renvozo.myxj.common.util.AnalyticsUtil
import com.renvozo.myxj.common.util.DebugUtil
import com.renvozo.myxj.common.util.DialogUtil
import com.renvozo.myxj.common.util.ScreenCompatUtil
import com.renvozo.myxj.util.ScreenUtil
import com.renvozo.myxj.common.util.SystemUiUtil
import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog
import com.renvozo.myxj.helper.PermissionResultHandler
import com.renvozo.myxj.privacy.PrivacyPermissionDialog
import com.renvozo.myxj.util.PermissionUtil
import com.renvozo.myxj.video.base.BaseVideoInput
import com.renvozo.myxj.widget.WidgetDelegate
import com.renvozo.myxj.widget.WidgetDelegateImpl
import com.renvozo.sencecamera.R

import logging.Logger
import provider.ImplProvider
import snapshot.AppleSnapShotConfirmView
import beautystat.BeautyStatHelper

class AppleSnapShotConfirmActivity : BaseActivity(), AppleSnapShotConfirmView, ImplProvider {
    
    /**
     * start copies only the temp save path, output width, output height and duration into a fresh
     * BaseVideoInput. When videoInput is null nothing is launched, and only in the test
     * environment a debug toast is shown.
     */
    companion object Launcher {
        
        @JvmStatic
        fun start(context: Context, videoInput: BaseVideoInput?, launcher: ActivityResultLauncher<Intent>?) {
            videoInput?.let { source ->
                if (DebugUtil.isLogEnabled()) {
                    Debug.log("AppleSnapShotConfirmActivity", "start AppleSnapShotConfirmActivity", null)
                }
                // 拷贝视频信息的部分字段
                val input = BaseVideoInput().apply {
                    tempVideoSavePath = source.getTempVideoSavePath()
                    outputWidth = source.outputWidth
                    outputHeight = source.outputHeight
                    duration = source.duration
                }
                Intent(context, AppleSnapShotConfirmActivity::class.java).run {
                    putExtra("EXTRA_VIDEO_INPUT", input)
                    putExtra("EXTRA_SNAPSHOT_ALBUM", source.tempVideoSavePath)
                    // With a launcher, the RESULT_OK set in finish comes back through it; without
                    // one, the activity is started plainly and no result is delivered.
                    launcher?.let { launcher.launch(this) } ?: kotlin.run {
                        context.startActivity(this)
                    }
                }
            } ?: if (DebugUtil.isTestEnvironment()) {
                Logger.debugToast("测试环境弹出：获取视频信息失败，此次不跳转")
            } else {
                Unit
            }
        }
        
        @JvmField
        val defaultCode = 0
    }
    
    /**
     * The view model is resolved from this activity's viewModelStore on first access to value, so
     * the same instance is returned for as long as that store keeps it.
     */
    private val viewModelLazy = ViewModelLazy(AppleSnapShotConfirmViewModel::class, {
        viewModelStore
    }, {
        defaultViewModelProviderFactory
    })
    
    // 确认页 fragment
    var confirmFragment: AppleSnapShotConfirmFragment? = null
    
    // 结果展示的fragment
    var resultFragment: AppleSnapShotResultFragment? = null
    
    // 权限申请弹框
    var permissionDialog: ResetConfirmDialog? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.init(this, false)
        if (ScreenUtil.isCompatNeeded()) {
            ScreenCompatUtil.apply(this)
        }
        SystemUiUtil.apply(this, true, false)
        setContentView(R.layout.activity_apple_snap_shot_confirm)
        
        // 加载传递过来的信息
        val viewModel = viewModelLazy.value
        // On first creation the values come from the Intent, and on recreation from the bundle
        // written in onSaveInstanceState. The task id defaults to 0. start never puts
        // EXTRA_SNAPSHOT_TASK_ID, so a launch through start always gets 0 and opens the confirm
        // page.
        if (savedInstanceState == null) {
            intent?.let { intent ->
                viewModel.apply {
                    videoInput = intent.getSerializableExtra("EXTRA_VIDEO_INPUT") as? BaseVideoInput
                    snapshotAlbum = intent.getStringExtra("EXTRA_SNAPSHOT_ALBUM")
                    snapshotTaskId = intent.getLongExtra("EXTRA_SNAPSHOT_TASK_ID", 0)
                }
            }
        } else {
            viewModel.apply {
                videoInput = savedInstanceState.getSerializable("EXTRA_VIDEO_INPUT") as? BaseVideoInput
                snapshotAlbum = savedInstanceState.getString("EXTRA_SNAPSHOT_ALBUM")
                snapshotTaskId = savedInstanceState.getLong("EXTRA_SNAPSHOT_TASK_ID", 0)
            }
        }
        // 保存当前页面的ViewModel信息
        SnapshotTaskManager.confirmViewModels.add(viewModel)
        // Example: task id 0 builds the confirm fragment, while any other value such as 42 goes
        // straight to the result page and never adds a confirm fragment.
        if (viewModelLazy.value.snapshotTaskId != 0L) {
            showResultFragment()
        } else {
            // The field is null in every new instance, so a fresh fragment is always built here.
            // replace then swaps out any fragment restored into fl_confirm after recreation.
            if (confirmFragment == null) {
                confirmFragment = AppleSnapShotConfirmFragment().apply {
                    arguments = Bundle()
                }
            }
            if (confirmFragment?.isVisible == true) return
            val ft = supportFragmentManager.beginTransaction()
            confirmFragment?.apply {
                if (isAdded) {
                    ft.show(this)
                } else {
                    ft.replace(R.id.fl_confirm, this, "AppleSnapShotConfirmFragment")
                }
            }
            // commitAllowingStateLoss does not throw if state was already saved, but such a
            // transaction may be lost on restore.
            ft.commitAllowingStateLoss()
        }
    }
    
    /**
     * Writes the three keys onCreate reads back. The album is written with putSerializable and
     * read with getString, which works because the stored value is a String.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModelLazy.value.apply {
            outState.putSerializable("EXTRA_VIDEO_INPUT", videoInput)
            outState.putSerializable("EXTRA_SNAPSHOT_ALBUM", snapshotAlbum)
            outState.putLong("EXTRA_SNAPSHOT_TASK_ID", snapshotTaskId)
        }
    }
    
    /**
     * Does nothing when no storage permission is denied. The handler received from the dialog is
     * kept so onRequestPermissionsResult can forward to it.
     */
    override fun requestStoragePermission() {
        //申请读写权限
        val permissions = PermissionUtil.getDeniedStoragePermissions(this)
        if (permissions.isEmpty()) {
            return
        }
        PrivacyPermissionDialog.Companion.newBuilder(this).apply {
            // 与权限回调注解使用同一个请求码
            requestCode = 17
            setPermissions(permissions)
            permissionCallback = object : PrivacyPermissionDialog.PermissionHandlerListener {
                override fun onHandlerReady(handler: PermissionResultHandler) {
                    this@AppleSnapShotConfirmActivity.permissionResultHandler = handler
                }
            }
            BaseApplication.getApplication()
            show()
        }
    }
    
    /**
     * The denied and no-rationale callbacks both show the same dialog; the separate
     * permissionNoshows array is not used.
     */
    @PermissionDined(17)
    fun storagePermissioDined(permissions: Array<String>?) {
        showPermissionDeniedDialog(permissions)
    }
    
    @PermissionNoShowRationable(17)
    fun storagePermissionNoShow(permissions: Array<String>?, permissionNoshows: Array<String>?) {
        showPermissionDeniedDialog(permissions)
    }
    
    /**
     * On grant, closes the denied dialog if it is still open.
     */
    @PermissionGranded(17)
    fun storagePermissionGranded() {
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog!!.dismiss()
        }
    }
    
    /**
     * Null or empty input does nothing. For each storage permission, the cached dialog is reused,
     * or created on the first match. So ["read", "write"] builds the dialog once and the second
     * entry only re-shows it if hidden.
     */
    override fun showPermissionDeniedDialog(permissions: Array<String>?) {
        permissions?.takeIf { it.isNotEmpty() }?.let {
            for (perm in it) {
                if (PermissionUtil.isStoragePermission(perm)) {
                    val dialog = permissionDialog
                    if (dialog != null) {
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    } else {
                        permissionDialog = DialogUtil.showPermissionDialog(3, this@AppleSnapShotConfirmActivity, 2)
                    }
                }
            }
        }
    }
    
    /**
     * 显示结果页
     */
    override fun showResultFragment() {
        // The confirm fragment is hidden, not removed, so a back press can reveal it with its
        // state intact. The result fragment is taken from the tag after recreation, otherwise
        // created new.
        supportFragmentManager.beginTransaction().apply {
            confirmFragment?.run {
                if (isAdded) {
                    hide(this)
                }
            }
            resultFragment = (supportFragmentManager.findFragmentByTag("AppleSnapShotResultFragment") as? AppleSnapShotResultFragment)?.run {
                // 恢复
                this
            } ?: AppleSnapShotResultFragment().apply {
                arguments = Bundle()
            }
            replace(R.id.fl_result, resultFragment!!, "AppleSnapShotResultFragment")
            commitAllowingStateLoss()
        }
    }
    
    override fun onBackPressed() {
        if (DebugUtil.isLogEnabled()) {
            Debug.log("AppleSnapShotConfirmActivity", "onBackPressed", null)
        }
        // Consumes the back press only when the result page is visible and a confirm fragment is
        // added. It removes the result page and shows confirm again. With a non-zero task id no
        // confirm fragment exists, so this is skipped and super.onBackPressed closes the activity.
        if (resultFragment?.isAdded == true && resultFragment?.isVisible == true) {
            if (confirmFragment?.isAdded == true) {
                supportFragmentManager.beginTransaction().apply {
                    // 结果页移除
                    resultFragment?.run {
                        remove(this)
                        resultFragment = null
                    }
                    confirmFragment?.run {
                        if (isHidden) {
                            show(this)
                        }
                    }
                    commitAllowingStateLoss()
                }
                return
            }
        }
        if (DebugUtil.isLogEnabled()) {
            Debug.log("AppleSnapShotConfirmActivity", "onBackPressed real", null)
        }
        // Otherwise the confirm fragment decides what back does, and the activity closes itself
        // only when no confirm fragment is added.
        if (confirmFragment != null && confirmFragment!!.isAdded) {
            confirmFragment!!.handleBackPressed()
        } else {
            super.onBackPressed()
        }
    }
    
    /**
     * Negative progress is clamped to 0, for example -5 becomes 0. The call is ignored when there
     * is no confirm fragment or it has no zoom layout.
     */
    override fun setProgress(progress: Long) {
        confirmFragment?.run {
            val finalProgress = if (progress < 0) 0L else progress
            uiHelper?.zoomLayout?.updateProgress(finalProgress)
        }
    }
    
    /**
     * Every finish, including one through back press, reports RESULT_OK with an empty Intent.
     */
    override fun finish() {
        setResult(RESULT_OK, Intent())
        super.finish()
    }
    
    /**
     * Forwards the result to the handler captured in requestStoragePermission, if one was set.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionResultHandler?.handle()
    }
    
    /**
     * Releases analytics for both pages and unregisters this page's view model from the manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        AnalyticsUtil.release(BeautyStatHelper.SNAPSHOT_CONFIRM)
        AnalyticsUtil.release(BeautyStatHelper.SNAPSHOT_RESULT)
        // 删除保存的当前页面的ViewModel信息
        SnapshotTaskManager.confirmViewModels.remove(viewModelLazy.value)
    }
    
    private val widgetProvider = lazy {
        WidgetDelegateImpl(this)
    }
    
    /**
     * Only WidgetDelegate is served, by one lazily created WidgetDelegateImpl per activity; every
     * other class gets null.
     */
    override fun provideImpl(clazz: Class<*>?): Any? {
        if (clazz == WidgetDelegate::class.java) {
            return widgetProvider.value
        }
        return null
    }
}
