/*
 * Runs the apple camera screen. It keeps the effect helper that the view hands over and uses it to
 * apply the chosen mode's beauty items, AR config and filter config. On the first start it warms
 * up the beauty manager and config store off the main thread, and on destroy it releases the
 * camera and puts the shared singleton stores back to fixed values. It also records finished
 * snapshot videos in the database under a shared lock, and decides whether a captured image starts
 * the background auto-save task. Until setEffectHelper supplies a helper, setCurrentMode only
 * records the mode id and releaseEffects does nothing.
 */
package com.renvozo.myxj.applecamera.presenter

import background.BackgroundUriScheme
import cache.ACacheHelper
import cameramanager.BaseCameraManager
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.meiyancamera.bean.DBHelper
import com.renvozo.meiyancamera.bean.SnapshotVideoBean
import com.renvozo.myxj.applecamera.bean.AppleModeFilterBean
import com.renvozo.myxj.applecamera.contract.IAppleCameraContract
import com.renvozo.myxj.applecamera.effect.AppleEffectHelper
import com.renvozo.myxj.applecamera.helper.SnapshotLockHolder
import com.renvozo.myxj.applecamera.helper.SnapshotTaskManager
import com.renvozo.myxj.applecamera.model.AppleAutoSaveConfig
import com.renvozo.myxj.applecamera.model.AppleBeautyManager
import com.renvozo.myxj.applecamera.model.AppleConfigStore
import com.renvozo.myxj.applecamera.model.AppleDegreeConfigStore
import com.renvozo.myxj.applecamera.model.AppleFrontFlashStore
import com.renvozo.myxj.applecamera.model.AppleModeState
import com.renvozo.myxj.applecamera.model.AppleOutLightConfigStore
import com.renvozo.myxj.common.component.task.coroutine.CoroutineDispatchers
import com.renvozo.myxj.common.util.DebugUtil
import com.renvozo.myxj.core.mtee.MTEEProcessor
import com.renvozo.myxj.effect.processor.AppleEffectProcessor
import com.renvozo.myxj.util.videoeditor.VideoBean
import contoursmooth.ContourSmoothEffectHelper
import dbinit.DBInitializer
import devicesupport.BackgroundSupportDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import taskexecutor.AbsTask
import taskexecutor.TaskExecutor
import taskexecutor.Tasks
import videoedit.VideoEditFactory
import java.util.UUID

class AppleCameraPresenter : IAppleCameraContract.AbsAppleCameraPresenter() {

    /**
     * Set only through setEffectHelper; while it is null, mode changes leave the effects
     * untouched.
     */
    private var mEffectHelper: AppleEffectHelper? = null

    /**
     * Cleared after the first onStart, so the background warm-up runs once per presenter.
     */
    private var mFirstLoadStart = true
    override fun setCurrentMode(filterBean: AppleModeFilterBean?) {
        if (filterBean != null) {
            // The mode id is stored even when no helper is attached yet.
            AppleModeState.currentModeId = filterBean.id
            if (DebugUtil.isDebug()) {
                Debug.c("AppleModeFilterModel", "setCurrentMode:${filterBean.id}", null)
            }
            if (mEffectHelper != null) {
                mEffectHelper!!.applyBeautyItems(AppleBeautyManager.getInstance().beautyItems, false)
                // The casts below require the helper to be an AppleEffectProcessor. Classic modes
                // drop the AR effect and load the helper's default filter at a fixed 0.8 strength.
                // Other modes load their own AR config and filter at defaultValue read as a
                // percent, so 80 becomes 0.8f.
                if (filterBean.isClassic) {
                    (mEffectHelper as AppleEffectProcessor).mteeProcessor.resetArEffect()
                    val mteeProcessor: MTEEProcessor? =
                        (mEffectHelper as AppleEffectProcessor).mteeProcessor
                    if (mteeProcessor != null) {
                        mteeProcessor.loadFilterConfig(
                            mEffectHelper!!.defaultFilterConfigPath,
                            0.8F,
                            0F,
                            null
                        )
                    }
                } else {
                    (mEffectHelper as AppleEffectProcessor).mteeProcessor.setArEffectMode(0)
                    (mEffectHelper as AppleEffectProcessor).mteeProcessor.loadArConfig(filterBean.arConfigPath)
                    (mEffectHelper as AppleEffectProcessor).mteeProcessor.loadFilterConfig(
                        filterBean.filterConfigPath,
                        filterBean.defaultValue / 100f,
                        0F,
                        null
                    )
                }
            }
        }

    }

    override fun getEffectHelper(): AppleEffectHelper? {
        return mEffectHelper
    }

    override fun onDestroy() {
        // Releases the camera and then returns the shared singletons to fixed start values: mode
        // 1, duration 5200, degree 0 and out-light 75. It also clears the current beauty item and
        // the front-flash listener, bean and map, so the next session does not inherit this one's
        // choices.
        BaseCameraManager.getInstance().release()
        val configStore = AppleConfigStore.getInstance()
        configStore.mode = 1
        configStore.duration = 5200
        configStore.isChanged = false
        val degreeConfigStore = AppleDegreeConfigStore.getInstance()
        degreeConfigStore.degree = 0
        degreeConfigStore.isDegreeChanged = false
        degreeConfigStore.config = null
        AppleOutLightConfigStore.getInstance().outLightValue = 75
        AppleBeautyManager.getInstance().currentItem = null
        val frontFlashStore = AppleFrontFlashStore.getInstance()
        frontFlashStore.setListener(null)
        frontFlashStore.currentBean = null
        frontFlashStore.beanMap.clear()
        if (DebugUtil.isDebug()) {
            Debug.a("ContourSmoothEffectHelper  -----clearConfigFlag------")
        }
        // These four static flags on ContourSmoothEffectHelper outlive the presenter, so all of
        // them are cleared here together.
        ContourSmoothEffectHelper.contourConfigFlag = false
        ContourSmoothEffectHelper.smoothConfigFlag = false
        ContourSmoothEffectHelper.contourParamFlag = false
        ContourSmoothEffectHelper.smoothParamFlag = false
    }

    override fun joinVideoToSnapshot(tempPath: String, videoSavePath: String) {
        try {
            if (DebugUtil.isDebug()) {
                Debug.c(TAG, "joinVideoToSnapshot videoSavePath = $videoSavePath, tempPath = $tempPath", null)
            }
            // The duration is read from the temporary file, while the row stores videoSavePath,
            // the current time and a fresh random UUID.
            val videoBean: VideoBean = VideoEditFactory.getVideoBean(tempPath)
            val snapshotVideoBean = SnapshotVideoBean(
                UUID.randomUUID().toString(),
                videoSavePath, System.currentTimeMillis(), videoBean.videoDuration.toLong()
            )
            // Database initialisation and insert run under SnapshotLockHolder.lock, so they do not
            // interleave with other code holding that lock. The database is initialised first
            // whenever DBHelper.isSecurity() reports false.
            synchronized(SnapshotLockHolder.lock) {
                if (!DBHelper.isSecurity()) {
                    DBInitializer.init(BaseApplication.getApplication())
                }
                DBHelper.getDaoSession().snapshotVideoBeanDao.insertOrReplaceInTx(snapshotVideoBean)
            }
        } catch (e: Exception) {
            if (DebugUtil.isDebug()) {
                Debug.g(TAG, "joinVideoToSnapshot failed e = $e", null)
            }
        }
        if (DebugUtil.isDebug()) {
            Debug.c(
                TAG,
                "insertOrUpdateSnapshotVideoBean videoSavePath = $videoSavePath, tempPath = $tempPath",
                null
            )
        }
    }

    override fun clearCache() {
        // Does the same camera release that onDestroy starts with, without resetting any stores.
        BaseCameraManager.getInstance().release()
    }

    override fun storeSuitParams() {
        TaskExecutor.execute(object : AbsTask("BodySlim_storeSuitParams") {
            override fun run() {
            }
        })
    }

    override fun onStart() {
        if (mFirstLoadStart) {
            // Calling getInstance on worker threads lets the manager load on TaskExecutor and the
            // config store load on the background coroutine dispatcher, without blocking the
            // caller.
            TaskExecutor.execute(Tasks.LambdaTask("Apple_Load_Model") {
                AppleBeautyManager.getInstance()
            })
            CoroutineScope(CoroutineDispatchers.background).launch {
                AppleConfigStore.getInstance()
            }
        }
        mFirstLoadStart = false
    }

    override fun releaseEffects() {
        // Copied to a local so the queued runnable clears the helper held at call time, even if
        // setEffectHelper replaces the field before it runs.
        val mEffectHelper = this.mEffectHelper
        mEffectHelper?.queueEvent(Runnable {
            mEffectHelper.clearHelper()
        })
    }

    override fun setEffectHelper(mEffectHelper: AppleEffectHelper?) {
        this.mEffectHelper = mEffectHelper
    }

    override fun autoSaveSnapshot(imagePath: String?) {
        if (imagePath != null) {
            // Auto-save needs the cached user setting, which defaults to isSupportBackground(),
            // plus isSupportBackground() itself, plus either a listed device or a supported
            // "appleSnapshot" URI scheme. For example, with the setting on and background
            // supported, a device that is not listed still starts the task when the scheme is
            // supported. A null path does nothing.
            val systemAutoSave: Boolean = ACacheHelper.getBooleanFromCacheTable(
                "APPLE_CAMERA_TABLE",
                "KEY_SNAPSHOT_AUTO_SAVE",
                AppleAutoSaveConfig.isSupportBackground()
            )
            val supportBackground = BackgroundUriScheme.isSupport("appleSnapshot")
            val needStartTask = BackgroundSupportDevice.isSupportDevice || supportBackground
            if (DebugUtil.isDebug()) {
                Debug.c("AppleCameraActivity", "autoSaveOpen = $systemAutoSave, supportBackground = ${AppleAutoSaveConfig.isSupportBackground()}," + " needStartTask = $needStartTask", null)
            }
            if (systemAutoSave && AppleAutoSaveConfig.isSupportBackground() && needStartTask) {
                SnapshotTaskManager.startTask(imagePath, null)
            }
        }
    }

    companion object {
        const val TAG = "AppleCameraPresenter"
    }
}
