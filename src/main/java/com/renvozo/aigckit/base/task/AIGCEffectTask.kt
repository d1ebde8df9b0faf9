/*
 * Runs one AIGC effect job from input media to downloaded result and reports each step to an
 * AIGCTaskManager and to analytics. start() reads media info for the local inputs, then either
 * launches the AIGC SDK through startAigc()/onFinalStartAigc() or, when resuming, validates
 * download URLs through checkToDownload(). SDK success leads to onAigcSuccess(). That either
 * finishes at once (resultMode 1), parks the task in TASK_DOWNLOAD_READY, or calls
 * startDownload(), whose AIGCDownloadTask calls back into the listener methods here. Per-task
 * values such as the remote task id, trace id, retry counts and SDK params are persisted in SPUtil
 * under "AIGCTaskBean_extra" with keys suffixed by id, so a later instance with the same id can
 * resume. Progress is one 0–100 value built from four phase weights, and every notification is
 * dropped once state is TASK_CANCEL.
 */
package com.renvozo.aigckit.base.task

import aigchost.AIGCKitHost
import aigcstat.DownloadFailEvent
import aigcstat.ProcessFailEvent
import android.os.CountDownTimer
import android.os.StatFs
import com.google.gson.reflect.TypeToken
import com.renvozo.aigckit.base.AIGCStatistics
import com.renvozo.aigckit.base.AIGCTaskManager
import com.renvozo.aigckit.base.BeautyAiKitUploader
import com.renvozo.aigckit.base.bean.AIGCTaskBean
import com.renvozo.aigckit.base.bean.AIGCTaskDownloadInfo
import com.renvozo.aigckit.base.bean.AIGCTaskMediaInfo
import com.renvozo.aigckit.base.bean.AIGCTaskQueryResult
import com.renvozo.aigckit.base.bean.MtccEventTrackingMediaInfo
import com.renvozo.aigckit.base.bean.toMtccEventTrackingMediaInfo
import com.renvozo.aigckit.base.ext.fetchMediaInfo
import com.renvozo.aigckit.base.getAigcTaskId
import com.renvozo.aigckit.base.getAigcTraceId
import com.renvozo.aigckit.base.hasFailReason
import com.renvozo.aigckit.base.recordTaskFile
import com.renvozo.aigckit.base.sdk.AIGCKitSdkLauncher
import com.renvozo.aigckit.base.sdk.AIGCLaunchParam
import com.renvozo.aigckit.base.sdk.AIGCLaunchParamBuilder
import com.renvozo.aigckit.base.sdk.AIGCSdkListener
import com.renvozo.aigckit.base.sdk.AIGCSdkResponse
import com.renvozo.aigckit.bean.CheckMultiUrlValidResult
import com.renvozo.aigckit.ext.AIGCScopes
import com.renvozo.aigckit.ext.aigcLog
import com.renvozo.aigckit.ext.checkMultiUrlValid
import com.renvozo.aigckit.ext.getGson
import com.renvozo.aigckit.ext.isFileExists
import com.renvozo.aigckit.ext.md5
import com.renvozo.aigckit.ext.toFloatOrDefault
import com.renvozo.aigckit.util.AIGCFileUtil
import com.renvozo.aigckit.util.DebugConfig
import com.renvozo.aigckit.util.SPUtil
import com.renvozo.library.mtaigc.AigcListRequest
import com.renvozo.library.mtaigc.MtAigcListFilterType
import com.renvozo.library.mtaigc.resource.AigcResource
import com.renvozo.library.mtaigc.resource.UrlAigcResource
import com.renvozo.library.util.Debug.Debug
import com.renvozo.myxj.common.util.AnalyticsUtil
import com.renvozo.myxj.common.util.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import savepath.SavePathHelper
import java.io.File

/**
 * 每一个任务实例
 */
class AIGCEffectTask(
    val id: String,
    val taskManager: AIGCTaskManager,
    val mediaInfoList: ArrayList<MediaInfo>,
    val aigcKey: String,
    val sdkExtraJson: JSONObject?,
    val effectParam: Map<String, String>,
    var directDownload: Boolean,
    functionName: String,
    var downloadInfoList: List<AIGCTaskDownloadInfo>?,
    val resultMode: Int?,
) : AIGCDownloadTask.Listener {

    /**
     * State codes are identities, not an ordered sequence: TASK_DOWNLOAD_READY is 11 although it
     * sits between requesting and downloading. Compare states only with == and never with < or >.
     */
    companion object {
        const val TASK_INIT     = -1 //初始化
        const val TASK_START    = 0  //开始
        const val TASK_FETCHING_MEDIA_INFO    = 1  //fetching media info

        const val AIGC_PREPARING    = 3  //任务准备中
        const val AIGC_UPLOADING   = 4  //上传云端中
        const val AIGC_REQUESTING   = 5  //算法等待计算结果
        const val DOWNLOADING   = 6  //资源下载中
        const val TASK_DOWNLOAD_READY  = 11  //资源下载准备中

        // 下载完成态，最终产物可用
        const val TASK_SUCCESS  = 7  //成功
        /**
         * isCanceled() is exactly state == TASK_CANCEL. updateState refuses this value once the
         * task has failed (stage 1) or is in TASK_SUCCESS or TASK_SAVED.
         */
        const val TASK_CANCEL     = 9  //取消
        // 下载完成态，最终产物存在本地
        const val TASK_SAVED    = 10  //已存储

        private const val TAG = "AIGCEffectTask"
    }

    /**
     * Filled by startDownload from the HEAD Content-Length header. It stays null when the HEAD
     * call throws, returns a non-success status, or lacks a numeric length. Every later
     * reportTechEvent includes it when non-null.
     */
    var downloadFileBytes: Long? = null  //下载资源的文件大小
    /**
     * Computed as availableBlocksLong × blockSizeLong of AIGCFileUtil.rootDir when startDownload
     * runs, and then carried in every later tech event.
     */
    var availableBytesWhenDownloadStart: Long? = null  //开始下载时的可用磁盘空间
    /**
     * The download task currently owned by this effect task. startDownload flags the previous one
     * as canceled before replacing it, and onDownloadFail ignores failures while the current one
     * is flagged.
     */
    var downloadTask: AIGCDownloadTask? = null
    /**
     * cancel() cancels this job and clears it. startDownload overwrites it on each call.
     */
    var downloadJob: Job? = null  //下载协程Job

    /**
     * Overall progress on a 0–100 scale built from the phase weights. updateProgress leaves it
     * frozen once the task is canceled.
     */
    var progress: Int = 0

    /**
     * Timer that fakes progress during preprocessing. It is cancelled and cleared on SDK success,
     * on onAigcError, on cancel() and before a new one is created, so at most one runs per task.
     */
    var aigcTimer: CountDownTimer? = null

    /**
     * 最终产物（对外展示）
     */
    var successResult: Result? = null
    /**
     * Set only when resultMode == 0, where the raw download paths are the result and no media info
     * is parsed from them.
     */
    var originalPathResult: OriginalPathResult? = null

    /**
     * Last response handed over by the SDK listener. A fresh start() clears it. notifyFail and
     * notifySuccess forward it to taskManager, and onDownloadSuccess merges it into the task bean.
     */
    var sdkResponse: AIGCSdkResponse? = null

    /**
     * 用于重试
     */
    val retryInfo = TaskRetryInfo(id, effectParam["AIGC_RETRY_PARAM"] ?: "")

    /**
     * Shared between reportDownloadSuccess, which adds the result* keys, and reportFileStatistics,
     * which adds identity and timing keys and sends the whole map. Keys are never removed, so a
     * later event still carries the result fields written earlier.
     */
    val statisticsParams: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Lazy, so savePath is already assigned in init before the first access. The same downloader
     * instance is reused by every startDownload call of this task.
     */
    val downloader: AIGCDownloader by lazy {
        AIGCDownloader(savePath)
    }

    /**
     * 任务状态
     */
    var state: Int = TASK_INIT

    /**
     * 任务阶段：0 开始，1 失败
     */
    var stage: Int = -1

    /**
     * 上报mtcc
     */
    var trackingMediaInfoList: List<MtccEventTrackingMediaInfo> = ArrayList()

    /**
     * Time at which each state was last entered; entering a state again overwrites it.
     * getStateConsume subtracts two entries, e.g. AIGC_UPLOADING at 1000 and AIGC_REQUESTING at
     * 4000 gives an uploadConsume of 3000.
     */
    val stateTimestamps: LinkedHashMap<Int, Long> = LinkedHashMap()

    /**
     * Assigned from SavePathHelper in init. The !! there makes construction throw if no save path
     * is available.
     */
    val savePath: String

    /**
     * 各阶段的进度权重
     */
    var uploadProgressWeight: Float
    var aigcProgressWeight: Float
    var downloadProgressWeight: Float
    /**
     * The default weights sum to 1.0 (0.05 prepare, 0.2 upload, 0.55 AIGC, 0.2 download), so the
     * four phase bands fill 0–100. Overrides from effectParam are not normalized.
     */
    var prepareProgressWeight: Float

    /**
     * Field initializers above this block have already run when it executes, so updateState can
     * build its tech event here. preprocessDuration is declared below and is still 0 at this
     * point.
     */
    init {
        AIGCKitHost.get()
        // 获取该任务保存文件目录
        val path = SavePathHelper.getSavePath()
        if (AppConfig.isDebug()) {
            Debug.d("AIGCKitSupporter", "savePath = $path", null)
        }
        savePath = path!!
        uploadProgressWeight = 0.2f
        aigcProgressWeight = 0.55f
        downloadProgressWeight = 0.2f
        prepareProgressWeight = 0.05f

        // Restores the persisted state, so a rebuilt instance resumes where the old one stopped.
        // this.state is still TASK_INIT here, so the state-change branch always runs: a timestamp
        // is recorded, an event is reported, and onTaskStateChange is called unless the stored
        // value is TASK_CANCEL.
        updateState(SPUtil.getValue("AIGCTaskBean_extra", "TASK_KEY_STATE_$id", TASK_INIT))

        // init progress weight
        uploadProgressWeight = toFloatOrDefault(effectParam["PROGRESS_AIGC_UPLOAD"], 0.2f)
        aigcProgressWeight = toFloatOrDefault(effectParam["PROGRESS_AIGC"], 0.55f)
        downloadProgressWeight = toFloatOrDefault(effectParam["PROGRESS_DOWNLOAD"], 0.2f)
        prepareProgressWeight = toFloatOrDefault(effectParam["PROGRESS_PREPARE"], 0.05f)
    }

    /**
     * Length of the simulated preprocessing phase, read as the CountDownTimer duration. When the
     * value is missing, non-numeric or 0, no timer is created.
     */
    val preprocessDuration: Long = effectParam["AIGC_PREPROCESS_DURATION"]?.toLongOrNull() ?: 0L

    /**
     * Builds a fresh map for each event: identity fields first, then only the optional fields
     * whose argument or backing field is non-null. Download byte counts come from fields set in
     * startDownload, so events sent before any download omit them.
     */
    private fun reportTechEvent(
        eventName: String,
        errorMsg: String? = null,
        errorCode: String? = null,
        stateChangeInfo: String? = null,
        cancelByUser: Boolean? = null,
        availableBytesWhenDownloadFail: Long? = null,
    ) {
        val map = LinkedHashMap<String, String>()
        map["id"] = id
        map["aigcTaskId"] = getAigcTaskId(id)
        map["aigcTraceId"] = getAigcTraceId(id)
        map["aigcKey"] = aigcKey
        // Only the first input decides the type: media type 0 reports "video", while any other
        // type, or an empty input list, reports "photo".
        map["mediaType"] = if (mediaInfoList.firstOrNull()?.taskInfo?.getMediaType() == 0) "video" else "photo"
        val duration = mediaInfoList.firstOrNull()?.mediaInfo?.duration
        if (duration != null) {
            // The duration is truncated to whole seconds, e.g. 15300 becomes "15". A zero duration
            // is left out of the map.
            val durationMs = duration.toLong()
            if (durationMs == 0L) {
                map.remove("videoDuration")
            } else {
                map["videoDuration"] = (durationMs / 1000).toString()
            }
        }
        if (errorMsg != null) {
            map["errorMsg"] = errorMsg
        } else {
            map.remove("errorMsg")
        }
        if (errorCode != null) {
            map["errorCode"] = errorCode
        } else {
            map.remove("errorCode")
        }
        if (stateChangeInfo != null) {
            map["stateChangeInfo"] = stateChangeInfo
        } else {
            map.remove("stateChangeInfo")
        }
        if (cancelByUser != null) {
            map["cancelByUser"] = cancelByUser.toString()
        } else {
            map.remove("cancelByUser")
        }
        map.remove("cancelFromDialog")
        val fileBytes = downloadFileBytes
        if (fileBytes != null) {
            map["downloadFileBytes"] = fileBytes.toString()
        } else {
            map.remove("downloadFileBytes")
        }
        val availableBytesAtStart = availableBytesWhenDownloadStart
        if (availableBytesAtStart != null) {
            map["fileAvailableBytesWhenDownloadStart"] = availableBytesAtStart.toString()
        } else {
            map.remove("fileAvailableBytesWhenDownloadStart")
        }
        if (availableBytesWhenDownloadFail != null) {
            map["fileAvailableBytesWhenDownloadFail"] = availableBytesWhenDownloadFail.toString()
        } else {
            map.remove("fileAvailableBytesWhenDownloadFail")
        }
        if (DebugConfig.enabled) {
            Debug.d("BeautyAIKitStatistics", "$eventName -> $map", null)
        }
        AIGCKitHost.get()
        AnalyticsUtil.onEvent(eventName, map)
    }

    /**
     * 校验下载链接，可用时开始下载或进入下载准备态
     */
    private suspend fun checkToDownload(
        fromDownload: Boolean,
        startDownloadWhenDownloadReady: Boolean
    ): Boolean {
        AIGCKitHost.get()
        // fromDownload doubles as permission to query the server for result URLs when none are
        // stored locally.
        val result = fetchValidDownloadUrl(fromDownload)
        if (result.isSuccess()) {
            // The caller chooses between downloading now and handing the valid URLs to taskManager
            // so that the download can be started later.
            if (startDownloadWhenDownloadReady) {
                startDownload(result.firstValidUrl(), result.validUrls, fromDownload)
            } else {
                updateState(TASK_DOWNLOAD_READY)
                taskManager.onDownloadReady(id, result.firstValidUrl(), result.validUrls, downloadInfoList)
            }
            return true
        }
        if (fromDownload) {
            // Maps the URL-check result code to a task error. 2 (nothing to download) becomes
            // 10003 with DOWNLOAD_NO_URL. 3 (invalid link) becomes 10001 with
            // DOWNLOAD_URL_INVALID. 4 (could not verify) becomes 10002. Any other code becomes
            // 10000. Each case notifies the task failure first and then reports the download-fail
            // statistics.
            when (result.result) {
                2 -> {
                    notifyFail(
                        "10003", null, "\u6ca1\u6709\u8981\u4e0b\u8f7d\u7684url", "AIGCDownloadDomain",
                        mapOf("DOWNLOAD_NO_URL" to "true")
                    )
                    reportDownloadFail("10003", "\u6ca1\u6709\u8981\u4e0b\u8f7d\u7684url")
                }

                3 -> {
                    notifyFail(
                        "10001", null, "\u4e0b\u8f7d\u94fe\u63a5\u65e0\u6548", "AIGCDownloadDomain",
                        mapOf("DOWNLOAD_URL_INVALID" to "true")
                    )
                    reportDownloadFail("10001", "\u4e0b\u8f7d\u94fe\u63a5\u65e0\u6548")
                }

                4 -> {
                    notifyFail(
                        "10002", null,
                        "\u4e0b\u8f7d\u5931\u8d25\uff0c\u65e0\u6cd5\u9a8c\u8bc1url\u662f\u5426\u6709\u6548",
                        "AIGCDownloadDomain", null
                    )
                    reportDownloadFail(
                        "10002",
                        "\u4e0b\u8f7d\u5931\u8d25\uff0c\u65e0\u6cd5\u9a8c\u8bc1url\u662f\u5426\u6709\u6548"
                    )
                }

                else -> {
                    notifyFail("10000", errorMsg = "\u4e0b\u8f7d\u5931\u8d25", errorDomain = "AIGCDownloadDomain")
                    reportDownloadFail("10000", "\u4e0b\u8f7d\u5931\u8d25")
                }
            }
            return true
        }
        return false
    }

    /**
     * Converts the SDK integer codes to strings and routes them through onAigcError, which stops
     * the timer and notifies failure, then reports process-fail statistics under AIGCSDKDomain.
     */
    private fun onAigcFail(
        errorCode: Int,
        extCode: Int,
        msg: String?,
        response: AIGCSdkResponse?,
        clearRemoteTaskId: Boolean
    ) {
        onAigcError(errorCode.toString(), extCode.toString(), msg, response, null, "AIGCSDKDomain")
        reportEffectFail(errorCode.toString(), extCode.toString(), msg ?: "", "AIGCSDKDomain")
        // Dropping the persisted remote id makes the next buildAigcResource validate and upload
        // the inputs again instead of reusing the earlier submission.
        if (clearRemoteTaskId) {
            SPUtil.remove("AIGCTaskBean_extra", "TASK_ID_PREFIX_$id")
        }
    }

    private fun onAigcSuccess(
        remoteTaskId: String?,
        urls: List<String>?,
        response: AIGCSdkResponse?,
        launchParam: AIGCLaunchParam,
        traceId: String?
    ) {
        // The remote and trace ids are persisted before the cancel check, so a task cancelled
        // during processing still keeps its mapping from remote id to local id.
        launchParam.remoteTaskId = remoteTaskId
        if (remoteTaskId != null) {
            SPUtil.putValue("AIGCTaskBean_extra", "TASK_ID_PREFIX_$id", remoteTaskId)
        }
        if (traceId != null) {
            SPUtil.putValue("AIGCTaskBean_extra", "TRACE_ID_PREFIX_$id", traceId)
        }
        AIGCTaskManager.aigcTaskIdMap[remoteTaskId] = id
        if (isCanceled()) {
            return
        }
        val map = AIGCTaskManager.buildExtraResultMap(response, id)
        // When the extra result map carries a fail reason according to hasFailReason, the task
        // fails with -90002 in AIGCClientDomain. The process-success statistic is still reported.
        if (hasFailReason(map)) {
            onAigcError("-90002", "0", "failReason:$map", response, map, "AIGCClientDomain")
            reportEffectSuccess()
            return
        }
        aigcLog("AIGCTaskManager", "updateTaskBeanOnEffectSuccess taskId = $id, data:$map")
        // The SDK's extra result fields are merged into the stored task bean only when that bean
        // still exists.
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean != null) {
            bean.mergeExtraResultMap(map)
            AIGCTaskManager.updateTaskBean(bean)
        }
        if (DebugConfig.enabled) {
            Debug.d(TAG, "onAigcSuccess url=$urls", null)
        }
        // Stops the simulated progress so that late timer ticks cannot overwrite the progress
        // value set below.
        aigcTimer?.cancel()
        aigcTimer = null
        taskManager.onAigcSuccess(sdkResponse, id)
        // In resultMode 1 no file is produced: the task succeeds at once with empty lists and
        // skips every URL check.
        if (resultMode == 1) {
            reportEffectSuccess()
            notifySuccess(ArrayList(), ArrayList())
            return
        }
        AIGCKitHost.get()
        // Any mode other than 1 needs at least one URL, and the first URL must be non-empty.
        // Either gap fails the task with 10002.
        if (urls.isNullOrEmpty()) {
            notifyFail("10002", null, "imageUrls is isNullOrEmpty", "AIGCClientDomain", null)
            reportEffectFail("10002", null, "imageUrls is empty", "AIGCClientDomain")
            return
        }
        val firstUrl = urls[0]
        if (firstUrl.isEmpty()) {
            notifyFail("10002", null, "first url is empty", "AIGCClientDomain", null)
            reportEffectFail("10002", null, "first url is empty", "AIGCClientDomain")
            return
        }
        // Jumps progress to the end of the AIGC band. With the default weights that is (0.05 + 0.2
        // + 0.55) × 100 = 80.
        updateProgress(((prepareProgressWeight + uploadProgressWeight + aigcProgressWeight) * 100).toInt(), null, null)
        reportEffectSuccess()
        // Rebuilds downloadInfoList from the returned URLs and keeps any local paths already known
        // for the same URLs. startDownload then builds its task from this list.
        downloadInfoList = buildDownloadInfoList(urls)
        // directDownload starts downloading the first URL at once. Otherwise the task waits in
        // TASK_DOWNLOAD_READY for the manager, unless it has been cancelled in the meantime.
        if (directDownload) {
            startDownload(firstUrl, urls, false)
            return
        }
        if (!isCanceled()) {
            updateState(TASK_DOWNLOAD_READY)
            taskManager.onDownloadReady(id, firstUrl, urls, downloadInfoList)
        }
    }

    /**
     * Order matters. Resources are built first, so an input error fails before any state change.
     * Then come prepare progress and AIGC_PREPARING, the manager callback, bean and launch-param
     * lookup, persisting the SDK inputs, the optional simulated progress, and finally the SDK
     * launch.
     */
    private suspend fun startAigc() {
        if (isCanceled()) {
            return
        }
        val data = buildAigcResource()
        val errorInfo = data.errorInfo
        // Resources built before the error are discarded; the error's code, message, domain and
        // extra map go to the task failure.
        if (errorInfo != null) {
            notifyFail(errorInfo.code, null, errorInfo.msg, errorInfo.domain, errorInfo.extraMap)
            reportEffectFail(errorInfo.code, null, errorInfo.msg, errorInfo.domain)
            return
        }
        val resources = data.resources
        // With the default prepare weight this sets progress to 5.
        updateProgress((prepareProgressWeight * 100).toInt(), null, null)
        updateState(AIGC_PREPARING)
        if (DebugConfig.enabled) {
            Debug.d(TAG, "startAigc", null)
        }
        taskManager.onAigcStart(id)
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean == null) {
            notifyFail("10002", null, "get taskBean error", "AIGCClientDomain", null)
            reportEffectFail("10002", null, "get taskBean error", "AIGCClientDomain")
            return
        }
        val launchParam = getAIGCLauncherParam(bean, resources)
        if (launchParam == null) {
            notifyFail("10001", errorMsg = "get server aigc param error", errorDomain = "AIGCClientDomain")
            reportEffectFail("10001", null, "get server aigc param error", "AIGCClientDomain")
            return
        }
        // The algorithm id, SDK params and profiles are persisted per task id. A null sdkParams is
        // stored as an empty string.
        val algorithmId = launchParam.algorithmId
        if (algorithmId != null) {
            SPUtil.putValue("AIGCTaskBean_extra", "ALGORITHM_ID_PREFIX_$id", algorithmId)
        }
        SPUtil.putValue("AIGCTaskBean_extra", "SDK_PARAMS_ID_PREFIX_$id", launchParam.sdkParams?.toString() ?: "")
        SPUtil.putValue("AIGCTaskBean_extra", "SDK_PROFILE_ID_PREFIX_$id", launchParam.sdkProfiles.toString())
        // A missing flag counts as true. Any value that String.toBoolean does not read as "true"
        // turns the simulated progress off.
        if (effectParam["USE_CUSTOM_AIGC_PROGRESS"]?.toBoolean() ?: true) {
            // CountDownTimer delivers ticks through a Handler, so it is created on the main thread
            // even though startAigc is called from an IO context.
            withContext(Dispatchers.Main) {
                // 预处理阶段的模拟进度
                aigcTimer?.cancel()
                if (preprocessDuration > 0) {
                    aigcTimer = object : CountDownTimer(preprocessDuration, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Converts elapsed time into a percentage of the preprocessing phase.
                            // For a 10000 ms duration with 7000 ms left, that gives 30, which
                            // onAigcProgress maps to 25 + 0.55 × 30 = 41.5, shown as 41.
                            val tickProgress = ((preprocessDuration - millisUntilFinished) * 100 / preprocessDuration).toInt()
                            onAigcProgress(tickProgress, null, null)
                        }

                        override fun onFinish() {
                            onAigcProgress(100, null, null)
                        }
                    }.start()
                }
            }
        }
        onFinalStartAigc(launchParam)
    }

    /**
     * Each listener callback stores the SDK response before delegating, so failure and success
     * notifications carry the latest response.
     */
    private suspend fun onFinalStartAigc(launchParam: AIGCLaunchParam) {
        AIGCKitSdkLauncher.launch(launchParam, object : AIGCSdkListener {
            override fun onProgress(progress: Int, forecastTime: Int?, remainForecastTime: Int?) {
                onAigcProgress(progress, forecastTime, remainForecastTime)
            }

            override fun onSuccess(
                remoteTaskId: String?,
                urls: List<String>?,
                response: AIGCSdkResponse?,
                traceId: String?
            ) {
                sdkResponse = response
                onAigcSuccess(remoteTaskId, urls, response, launchParam, traceId)
            }

            override fun onFail(
                errorCode: Int,
                extCode: Int,
                msg: String?,
                response: AIGCSdkResponse?,
                clearRemoteTaskId: Boolean
            ) {
                sdkResponse = response
                onAigcFail(errorCode, extCode, msg, response, clearRemoteTaskId)
            }
        })
    }

    /**
     * The work runs in a coroutine, so this returns at once. A resume (fromDownload) skips the
     * start bookkeeping and goes straight to URL validation when every input already has media
     * info. Otherwise media info is fetched first. A fresh start resets the response, moves to
     * TASK_START with stage 0, reports the start and checks the inputs before fetching.
     */
    fun start(
        fromDownload: Boolean,
        startDownloadWhenDownloadReady: Boolean
    ) {
        AIGCScopes.taskScope.launch {
            taskManager.onTaskStart(id, fromDownload)
            val startMessage: () -> String = { "start id = $id, state = $state, stage = $stage" }
            if (DebugConfig.enabled) {
                Debug.d(TAG, startMessage(), null)
            }

            if (fromDownload) {
                // 媒体信息已全部获取，直接进入下载校验
                if (mediaInfoList.all { it.mediaInfo != null }) {
                    withContext(Dispatchers.IO) {
                        checkToDownload(true, startDownloadWhenDownloadReady)
                    }
                    return@launch
                }
            } else {
                // Cleared so that failures in the new run do not report a response from an earlier
                // run.
                sdkResponse = null

                updateState(TASK_START)
                updateStage(0)

                System.currentTimeMillis()

                reportTechEvent("tech_ai_effect_start")

                // 输入图像、视频非空
                if (mediaInfoList.isEmpty()
                    && "true" != effectParam["IS_NO_RESOURCE_TASK"]) {
                    notifyFail("10002", errorMsg = "pathList is empty", errorDomain = "AIGCClientDomain")
                    reportEffectFail("10002", null, "pathList is empty", "AIGCClientDomain")
                    return@launch
                }

                updateState(TASK_FETCHING_MEDIA_INFO)
            }
            startInternal(fromDownload, startDownloadWhenDownloadReady)
        }
    }

    /**
     * Probes the file size with a HEAD request, records the free disk space, enters DOWNLOADING,
     * notifies the manager and statistics, and then replaces any previous download task with a new
     * one built from downloadInfoList. The cancel check happens only on entry, before the
     * coroutine is launched.
     */
    fun startDownload(
        url: String,
        urls: List<String>,
        fromDownload: Boolean
    ) {
        if (isCanceled()) return
        downloadJob = AIGCScopes.downloadScope.launch {
            AIGCKitHost.get()
            // 获取下载文件大小
            val client = OkHttpClient()
            val request = Request.Builder().url(url).head().build()
            // execute() blocks the downloadScope coroutine. Failures are captured and only logged,
            // so size probing never stops the download.
            val callResult = runCatching { client.newCall(request).execute() }
            val error = callResult.exceptionOrNull()
            downloadFileBytes = if (error == null) {
                // use() closes the HEAD response whatever the outcome.
                callResult.getOrThrow().use { response ->
                    if (response.isSuccessful) {
                        response.header("Content-Length")?.toLongOrNull()
                    } else {
                        null
                    }
                }
            } else {
                aigcLog("NetExt", "getUrlFileSize fail -> $error")
                null
            }

            val stat = StatFs(AIGCFileUtil.rootDir.path)
            availableBytesWhenDownloadStart = stat.availableBlocksLong * stat.blockSizeLong

            // A resumed download moves the stage back to 0. That clears a previous failure stage,
            // so the task can again be moved to TASK_CANCEL.
            if (fromDownload) {
                updateStage(0)
            }
            updateState(DOWNLOADING)
            taskManager.onDownloadStart(id, url, urls, downloadInfoList)
            reportDownloadStart(url)

            // The old task is flagged canceled. If its downloader is still running, the task is
            // also removed from it and that downloader is cancelled.
            downloadTask?.let { task ->
                task.isCanceled = true
                val taskDownloader = task.downloader
                if (!taskDownloader.isCanceled()) {
                    taskDownloader.removeTask(task)
                    taskDownloader.cancel()
                }
            }
            val taskDownloader = downloader
            val task = AIGCDownloadTask(
                taskDownloader,
                id,
                downloadInfoList ?: ArrayList(),
                this@AIGCEffectTask,
            )
            downloadTask = task
            taskDownloader.addTask(task)
            task.isCanceled = false
            // Results are cleared and counters reset, and totalCount is taken from the size of the
            // pending queue.
            val results = task.results
            results.clear()
            val queue = task.pendingQueue
            task.totalCount = queue.size
            task.finishedCount = 0
            // With nothing queued, success is reported right away with an empty result list,
            // without waiting for any callback.
            if (queue.isEmpty()) {
                onDownloadSuccess(results)
            } else {
                task.downloadNext()
            }
        }
    }

    /**
     * The statistics event is sent only when the task bean exists, with the download retry count
     * read from its DOWNLOAD_RETRY_TIMES_ID_PREFIX key. The two tech events are sent in all cases.
     */
    private fun reportDownloadStart(url: String) {
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean != null) {
            val statisticInfo = AIGCStatistics.buildStatisticInfo(bean)
            AIGCStatistics.get()
            val downloadRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "DOWNLOAD_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            val map = statisticInfo.toMap()
            map["downloader"] = "tortoise"
            map["download_retry_times"] = downloadRetryTimes.toString()
            AIGCStatistics.report("beauty_kit_ai_effect_download_start", map)
            AIGCKitHost.get()
        }
        reportFileStatistics("beauty_ai_kit_tech_file_download_start")
        reportTechEvent("beauty_ai_kit_tech_download_start")
    }

    /**
     * Fetches media info for every local input, derives its upload key and tracking entry, and
     * then, on IO, either fails the task or continues to URL validation (resume) or to startAigc
     * (fresh run). An invalid input does not stop the loop: later inputs are still processed, but
     * the task fails once the loop ends.
     */
    suspend fun startInternal(
        fromDownload: Boolean,
        startDownloadWhenDownloadReady: Boolean
    ) {
        var isAllMediaInfoValid = true
        val trackingList = ArrayList<MtccEventTrackingMediaInfo>()
        for (mediaInfoWrapper in mediaInfoList) {
            // URL inputs get no media info, upload key or tracking entry here.
            if (mediaInfoWrapper.taskInfo.isPathUrl()) {
                continue
            }
            val mediaInfo = fetchMediaInfo(
                mediaInfoWrapper.taskInfo.getMediaType(),
                mediaInfoWrapper.taskInfo.getPath()
            )
            // Inputs whose media info is missing or has an invalid size are left with mediaInfo
            // null and mark the whole task invalid.
            if (mediaInfo == null) {
                isAllMediaInfoValid = false
                continue
            }
            // 检查是否为非法媒体文件
            if (mediaInfo.isSizeInvalid()) {
                isAllMediaInfoValid = false
                continue
            }
            mediaInfoWrapper.mediaInfo = mediaInfo
            // The upload key hashes path, type, width, height, integer frame rate and duration,
            // e.g. "/a.jpg_1_1080_1920_0_0". The same file with the same metadata therefore maps
            // to the same upload cache entry.
            mediaInfoWrapper.taskInfo.setUploadKey(
                md5(
                    "${mediaInfo.path}_${mediaInfo.type}_${mediaInfo.width}_${mediaInfo.height}_" +
                        "${mediaInfo.frameRate.toInt()}_${mediaInfo.duration}"
                )
            )
            trackingList.add(mediaInfo.toMtccEventTrackingMediaInfo())
        }

        // A task cancelled while media was being read stops here without any failure notification.
        if (isCanceled()) {
            return
        }

        withContext(Dispatchers.IO) {
            // The tracking list is stored even on failure. getAIGCLauncherParam falls back to the
            // persisted copy only when this list is empty.
            trackingMediaInfoList = trackingList
            if (!isAllMediaInfoValid) {
                notifyFail("10002", errorMsg = "media info is invalid", errorDomain = "AIGCClientDomain")
                reportEffectFail("10002", null, "media info is invalid", "AIGCClientDomain")
                return@withContext
            }
            if (fromDownload) {
                checkToDownload(true, startDownloadWhenDownloadReady)
            } else {
                startAigc()
            }
        }
    }

    /**
     * Sends the download-fail statistics when the task bean exists. It always sends a tech event
     * that also carries the free disk space measured at the time of failure.
     */
    fun reportDownloadFail(errorCode: String, errorMsg: String) {
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean != null) {
            val statisticInfo = AIGCStatistics.buildStatisticInfo(bean)
            AIGCStatistics.get()
            val downloadRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "DOWNLOAD_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            AIGCStatistics.report(
                "beauty_kit_ai_effect_download_fail",
                DownloadFailEvent(statisticInfo, "tortoise", errorCode, errorMsg, downloadRetryTimes).toMap()
            )
            AIGCKitHost.get()
        }
        val stat = StatFs(AIGCFileUtil.rootDir.path)
        reportTechEvent(
            "beauty_ai_kit_tech_effect_download_fail",
            errorMsg = errorMsg,
            errorCode = errorCode,
            availableBytesWhenDownloadFail = stat.availableBlocksLong * stat.blockSizeLong
        )
    }

    /**
     * Process-fail statistics include the upload and AIGC poll retry counts persisted for the
     * bean's task id. extCode may be null.
     */
    fun reportEffectFail(errorCode: String, extCode: String?, errorMsg: String, errorDomain: String) {
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean != null) {
            val statisticInfo = AIGCStatistics.buildStatisticInfo(bean)
            val uploadRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "UPLOAD_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            val aigcRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "AIGC_POLL_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            AIGCStatistics.report(
                "beauty_kit_ai_effect_process_fail",
                ProcessFailEvent(
                    errorDomain, errorCode, errorMsg, extCode, statisticInfo, uploadRetryTimes, aigcRetryTimes
                ).toMap()
            )
            AIGCKitHost.get()
        }
        reportTechEvent("beauty_ai_kit_tech_effect_fail", errorMsg = errorMsg, errorCode = errorCode)
    }

    /**
     * Mirrors reportEffectFail with the success event name and the same retry counts, and always
     * sends the tech success event.
     */
    fun reportEffectSuccess() {
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean != null) {
            val statisticInfo = AIGCStatistics.buildStatisticInfo(bean)
            val uploadRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "UPLOAD_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            val aigcRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "AIGC_POLL_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            val map = statisticInfo.toMap()
            map["upload_retry_times"] = uploadRetryTimes.toString()
            map["aigc_retry_times"] = aigcRetryTimes.toString()
            AIGCStatistics.report("beauty_kit_ai_effect_process_success", map)
            AIGCKitHost.get()
        }
        reportTechEvent("beauty_ai_kit_tech_effect_success")
    }

    /**
     * Times come from stateTimestamps. If either state has not been recorded, the value is the
     * string "null", e.g. downloadConsume at download start when TASK_SUCCESS was never reached.
     */
    fun reportFileStatistics(eventName: String) {
        statisticsParams["id"] = id
        statisticsParams["aigcTaskId"] = getAigcTaskId(id)
        statisticsParams["aigcTraceId"] = getAigcTraceId(id)
        statisticsParams["aigcKey"] = aigcKey

        // upload consume time (ms)
        statisticsParams["uploadConsume"] = getStateConsume(AIGC_UPLOADING, AIGC_REQUESTING).toString()
        // download consume time (ms)
        statisticsParams["downloadConsume"] = getStateConsume(DOWNLOADING, TASK_SUCCESS).toString()

        if (DebugConfig.enabled) {
            Debug.d("BeautyAIKitStatistics", "$eventName -> $statisticsParams", null)
        }
        AIGCKitHost.get()
        AnalyticsUtil.onEvent(eventName, statisticsParams)
    }

    override fun onDownloadProgress(progress: Int) {
        // Maps download progress into the last band. With the default weights, 50% downloaded
        // gives 80 + 0.2 × 50 = 90.
        val startValue = (prepareProgressWeight + uploadProgressWeight + aigcProgressWeight) * 100
        updateProgress((startValue + downloadProgressWeight * progress).toInt(), null, null)
    }

    override fun onDownloadFail(errorMsg: String) {
        //防护逻辑：已取消的下载不处理
        if (downloadTask?.isCanceled == true) {
            return
        }

        val failAction: () -> Unit = {
            notifyFail("10000", errorMsg = errorMsg, errorDomain = "AIGCDownloadDomain")
            reportDownloadFail("10000", errorMsg)
        }

        // Runs inline when the download task calls back on the main thread, and otherwise hops to
        // taskScope.
        if (downloadTask?.isCallbackOnMain == true) {
            failAction.invoke()
            return
        }
        AIGCScopes.taskScope.launch {
            failAction.invoke()
        }
    }

    /**
     * Per-item start events need no handling here.
     */
    override fun onItemDownloadStart(url: String) {
    }

    /**
     * Persists the outcome to the task bean first: file records, the merged SDK extras, progress
     * 100 in SPUtil and the real download paths. It then builds the result on downloadScope and
     * notifies success on the main thread.
     */
    override fun onDownloadSuccess(downloadResults: List<AIGCDownloadTask.DownloadResult>) {
        if (isCanceled()) {
            return
        }
        val response = sdkResponse
        if (DebugConfig.enabled) {
            Debug.d("AIGCTaskManager", "updateTaskBeanOnDownloadSuccess taskId = $id", null)
        }
        val resultList = downloadResults.map {
            AIGCTaskDownloadInfo().apply {
                downloadPath = it.path
                downloadUrl = it.url
            }
        }
        val taskBean = AIGCTaskManager.findTaskBean(id)
        if (taskBean != null) {
            // Downloaded files are recorded against the task id only when the bean is not one of
            // the manager's cached beans.
            if (!AIGCTaskManager.cachedTaskBeans.contains(taskBean)) {
                for (info in resultList) {
                    recordTaskFile(id, info.downloadPath)
                }
            }
            taskBean.mergeExtraResultMap(AIGCTaskManager.buildExtraResultMap(response, id))
            SPUtil.putValue("AIGCTaskBean_extra", "TASK_KEY_PROGRESS_$id", 100)
            AIGCKitHost.get()
            taskBean.downloadInfoList = resultList
            AIGCTaskManager.updateTaskBean(taskBean)
        }

        AIGCScopes.downloadScope.launch {
            val originals = mediaInfoList
            // 原图模式：结果直接使用下载路径
            if (resultMode == 0) {
                withContext(Dispatchers.Main) {
                    originalPathResult = OriginalPathResult(originals, downloadResults)
                    notifySuccess(originals, ArrayList())
                }
                return@launch
            }

            val effectInfoList = ArrayList<com.renvozo.aigckit.bean.MediaInfo>()
            for (downloadResult in downloadResults) {
                // video & photo
                val expectedType = effectParam["EXPECTED_RESULT_TYPE"]?.toIntOrNull()
                    ?: mediaInfoList.firstOrNull()?.taskInfo?.getMediaType()
                    ?: 1
                val mediaInfo = fetchMediaInfo(expectedType, downloadResult.path)
                // A single unreadable download fails the whole task with 10000, and no success is
                // reported for the other files.
                if (mediaInfo == null) {
                    notifyFail(
                        "10000",
                        errorMsg = "onDownloadSuccess but mediaInfo is null, nullPath = ${downloadResult.path}",
                        errorDomain = "AIGCDownloadDomain"
                    )
                    reportDownloadFail(
                        "10000",
                        "onDownloadSuccess but mediaInfo is null, nullPath = ${downloadResult.path}"
                    )
                    return@launch
                }
                effectInfoList.add(mediaInfo)
            }

            withContext(Dispatchers.Main) {
                notifySuccess(originals, effectInfoList)
            }
            // Download-success statistics are sent after the success notification.
            reportDownloadSuccess(effectInfoList)
        }
    }

    /**
     * Adds comma-joined per-file summaries to statisticsParams before sending the file statistics.
     * For example, two photos of 1080×1920 give resultType "photo, photo" and resultSize
     * "1080*1920, 1080*1920". Type 0 is reported as video and any other type as photo.
     */
    private fun reportDownloadSuccess(effectList: List<com.renvozo.aigckit.bean.MediaInfo>) {
        val bean = AIGCTaskManager.findTaskBean(id)
        if (bean != null) {
            val statisticInfo = AIGCStatistics.buildStatisticInfo(bean)
            AIGCStatistics.get()
            val downloadRetryTimes: Int =
                SPUtil.getValue("AIGCTaskBean_extra", "DOWNLOAD_RETRY_TIMES_ID_PREFIX_${bean.taskId}", 0)
            val map = statisticInfo.toMap()
            map["downloader"] = "tortoise"
            map["download_retry_times"] = downloadRetryTimes.toString()
            AIGCStatistics.report("beauty_kit_ai_effect_download_success", map)
            AIGCKitHost.get()
        }

        statisticsParams["resultType"] = effectList.joinToString(", ") { info ->
            when (info.type) {
                0 -> "video"
                else -> "photo"
            }
        }
        statisticsParams["resultSize"] = effectList.joinToString(", ") { info ->
            "${info.width}*${info.height}"
        }
        statisticsParams["resultFileSize"] = effectList.joinToString(", ") { info ->
            info.fileSize.toString()
        }
        statisticsParams["resultDuration"] = effectList.joinToString(", ") { info ->
            info.duration.toString()
        }
        reportTechEvent("beauty_ai_kit_tech_download_success")
        reportFileStatistics("beauty_ai_kit_tech_file_download_success")
    }

    override fun onItemDownloadSuccess(result: AIGCDownloadTask.DownloadResult) {
    }

    /**
     * Builds one resource per input, in input order. When a remote task id is already persisted,
     * inputs are reused without checks: cached upload URL or null for local files, and a URL
     * resource for URL inputs. Otherwise URL inputs must pass checkUrl, and local inputs use a
     * cached upload URL or must still be readable. The first error stops the loop and is returned
     * together with the resources gathered so far.
     */
    suspend fun buildAigcResource(): BuildAigcResourceData {
        val allTaskInfoList = arrayListOf<AigcResource>()
        var errorInfo: ErrorInfo? = null
        val hasUpload: String = if (id.isNotEmpty()) {
            SPUtil.getValue("AIGCTaskBean_extra", "TASK_ID_PREFIX_$id", "")
        } else {
            ""
        }

        for (mediaInfoWrapper in mediaInfoList) {
            // A persisted remote id means an earlier launch succeeded, so nothing is re-validated.
            if (hasUpload.isNotEmpty()) {
                if (mediaInfoWrapper.taskInfo.isPathUrl()) {
                    allTaskInfoList.add(
                        mediaInfoWrapper.taskInfo.toUrlAigcResource()
                    )
                    continue
                }
                val taskInfo = mediaInfoWrapper.taskInfo
                val uploadResult = BeautyAiKitUploader.checkUploadCache(mediaInfoWrapper.taskInfo.getUploadKey())
                allTaskInfoList.add(
                    taskInfo.toLocalAigcResource(id, uploadResult?.successUrl)
                )
                continue
            }

            // A URL input fails when checkUrl returns nothing or returns no usable URL. The check
            // result is included in the error message.
            if (mediaInfoWrapper.taskInfo.isPathUrl()) {
                val uploadResult = BeautyAiKitUploader.checkUrl(null, mediaInfoWrapper.taskInfo.getPath())
                if (uploadResult == null) {
                    errorInfo = ErrorInfo("10002", "path Url is null", null)
                    break
                }
                val successUrl = uploadResult.successUrl
                if (successUrl == null) {
                    errorInfo = ErrorInfo("10002", "path url head error, result is " + uploadResult.result, null)
                    break
                }
                allTaskInfoList.add(
                    UrlAigcResource(successUrl)
                )
                continue
            }

            val uploadKey = mediaInfoWrapper.taskInfo.getUploadKey()
            // A local input without an upload key fails with 10002. startInternal sets the key
            // only when media info could be read.
            if (uploadKey == null) {
                errorInfo = ErrorInfo(
                    "10002", "uploadKey is null, parse error -> " + mediaInfoWrapper.taskInfo.getPath(), null
                )
                break
            }

            val uploadResult = BeautyAiKitUploader.checkUploadCache(uploadKey)

            // 原文件存在且可读
            var isFileExist = false
            if (isFileExists(mediaInfoWrapper.taskInfo.getPath())) {
                val path = mediaInfoWrapper.taskInfo.getPath()
                val canRead = if (path != null) {
                    runCatching { File(path).canRead() }.getOrNull() ?: false
                } else {
                    false
                }
                if (canRead) {
                    isFileExist = true
                }
            }

            val successUrl = uploadResult?.successUrl
            // A cached upload URL is enough, even when the original file has since been deleted.
            if (successUrl != null) {
                allTaskInfoList.add(
                    mediaInfoWrapper.taskInfo.toLocalAigcResource(id, successUrl)
                )
            } else {
                val resultCode = uploadResult?.result
                // With no cached URL, result 4 fails with 10004. Any other result needs a readable
                // original, which is then passed on without a URL to be uploaded.
                if (resultCode == 3) {
                    if (!isFileExist) {
                        errorInfo = ErrorInfo(
                            "10002", "path:${mediaInfoWrapper.taskInfo.getPath()} not exist", mapOf(
                                "ORIGINAL_FILE_NOT_EXIST" to "true",
                            )
                        )
                        break
                    }
                    allTaskInfoList.add(
                        mediaInfoWrapper.taskInfo.toLocalAigcResource(id, null)
                    )
                } else {
                    if (resultCode == 4) {
                        errorInfo = ErrorInfo("10004", "upload url head unknown", null)
                        break
                    }
                    if (!isFileExist) {
                        errorInfo = ErrorInfo(
                            "10002", "path:${mediaInfoWrapper.taskInfo.getPath()} not exist", mapOf(
                                "ORIGINAL_FILE_NOT_EXIST" to "true",
                            )
                        )
                        break
                    }
                    allTaskInfoList.add(
                        mediaInfoWrapper.taskInfo.toLocalAigcResource(id, null)
                    )
                }
            }
            // Reached only after a resource was added, so errorInfo is non-null on return only
            // when the loop was stopped by an error.
            errorInfo = null
        }

        return BuildAigcResourceData(allTaskInfoList, errorInfo)
    }

    /**
     * updateState may refuse TASK_CANCEL when the task already failed or succeeded, but the
     * teardown below runs in every case: the download job and task, the timer, the running SDK
     * task and the pending uploads for this id.
     */
    fun cancel(cancelByUser: Boolean) {
        updateState(TASK_CANCEL)
        downloadJob?.cancel(null)
        downloadJob = null
        // The same teardown as in startDownload: the task is flagged first, so its late failures
        // are ignored.
        downloadTask?.let { task ->
            task.isCanceled = true
            val taskDownloader = task.downloader
            if (!taskDownloader.isCanceled()) {
                taskDownloader.removeTask(task)
                taskDownloader.cancel()
            }
        }

        aigcTimer?.cancel()
        aigcTimer = null

        if (id.isNotEmpty()) {
            // The running SDK task is removed from the launcher's map before it is cancelled, so
            // only one caller can cancel it.
            val runningTask = AIGCKitSdkLauncher.runningTasks.remove(id)
            if (runningTask != null) {
                if (DebugConfig.enabled) {
                    Debug.w("AIGCKitSdkLauncher", "task cancel , task id = $id", null)
                }
                runningTask.cancel()
            }
        }

        if (id.isNotEmpty()) {
            // Cancels every non-empty upload cache key recorded for this id. Empty keys are
            // skipped.
            AIGCKitSdkLauncher.uploadCacheKeys[id]?.forEach { cacheKey ->
                if (cacheKey.isEmpty()) {
                    return@forEach
                }
                aigcLog("AIGCKitSdkLauncher", "cancel upload -> taskId = $id, cacheKey = $cacheKey")
                AIGCKitSdkLauncher.getSession().cancelUpload(cacheKey)
            }
        }

        reportTechEvent("beauty_ai_kit_tech_effect_cancel", cancelByUser = cancelByUser)
    }

    /**
     * 查询任务状态
     */
    suspend fun fetchTaskResult(): AIGCTaskQueryResult {
        AIGCKitHost.get()
        val bean = AIGCTaskManager.findTaskBean(id)
            ?: return AIGCTaskQueryResult.noLocalTask()

        val param = AIGCKitHost.sdkParamDelegate.getSdkParam(bean)
            ?: return AIGCTaskQueryResult.noTokenType()
        val remoteId: String = if (id.isNotEmpty()) {
            SPUtil.getValue("AIGCTaskBean_extra", "TASK_ID_PREFIX_$id", "")
        } else {
            ""
        }
        val aigcRequest = AigcListRequest(
            "ai_task_list",
            listOf(param.tokenType),
            MtAigcListFilterType.Gid
        )

        return AIGCKitSdkLauncher.queryTaskList(aigcRequest, remoteId)
    }

    /**
     * @param needCheckAvailableDownloadResult 本地没有下载链接时是否向服务端查询
     */
    suspend fun fetchValidDownloadUrl(needCheckAvailableDownloadResult: Boolean): CheckMultiUrlValidResult {
        val urlList = downloadInfoList ?: run {
            if (!needCheckAvailableDownloadResult) {
                AIGCStatistics.reportSingle(
                    "beauty_ai_kit_tech_ai_effect_resume_download",
                    "result",
                    "no download url"
                )
                return CheckMultiUrlValidResult(arrayListOf(), 0, 2, null, null)
            }

            val query = fetchTaskResult()
            if (!query.isSuccess) {
                if (query.isTaskNotFound) {
                    AIGCStatistics.reportSingle(
                        "beauty_ai_kit_tech_ai_effect_resume_download",
                        "result",
                        "no download url"
                    )
                    return CheckMultiUrlValidResult(arrayListOf(), 0, 2, null, null)
                }

                AIGCStatistics.reportSingle(
                    "beauty_ai_kit_tech_ai_effect_resume_download",
                    "result",
                    "fetch downloadUrl error"
                )
                return CheckMultiUrlValidResult(arrayListOf(), 0, 4, null, null)
            }
            val downloadUrlList = query.bean?.result
            if (downloadUrlList.isNullOrEmpty()) {
                AIGCStatistics.reportSingle(
                    "beauty_ai_kit_tech_ai_effect_resume_download",
                    "result",
                    "task result url is null or empty"
                )
                return CheckMultiUrlValidResult(arrayListOf(), 0, 2, null, null)
            }
            // The queried URLs are stored, so the next resume validates them without asking the
            // server again.
            buildDownloadInfoList(downloadUrlList).also {
                downloadInfoList = it
            }
        }

        // Each entry is validated by its download URL. The retry count is persisted under
        // DOWNLOAD_RETRY_TIMES_ID_PREFIX_$id, which the download statistics read back.
        val result = checkMultiUrlValid(
            urlList,
            { info -> info.downloadUrl },
            { retryTimes ->
                SPUtil.putValue("AIGCTaskBean_extra", "DOWNLOAD_RETRY_TIMES_ID_PREFIX_$id", retryTimes)
            }
        )

        val linkedMap = LinkedHashMap<String, String>()
        linkedMap["retryTimes"] = result.retryTimes.toString()
        // Only results 1, 3 and 4 get a text. For other codes the event carries just the retry
        // count.
        when (result.result) {
            1 -> {
                linkedMap["result"] = "resume download"
            }

            3 -> {
                linkedMap["result"] = "download url not valid"
            }

            4 -> {
                linkedMap["result"] = "download url unknown"
            }
        }
        if (DebugConfig.enabled) {
            Debug.d("BeautyAIKitStatistics", "beauty_ai_kit_tech_resume_download -> $linkedMap", null)
        }
        AIGCKitHost.get()
        AnalyticsUtil.onEvent("beauty_ai_kit_tech_resume_download", linkedMap)

        return result
    }

    /**
     * Returns null when AIGCLaunchParamBuilder cannot build a param. Otherwise it fills in the
     * persisted remote id, the bean's right id, per-resource profiles and the no-resource flag.
     */
    suspend fun getAIGCLauncherParam(
        bean: AIGCTaskBean,
        resources: List<AigcResource>
    ): AIGCLaunchParam? {
        // An empty tracking list, for example after a rebuild or with URL-only inputs, is restored
        // from the persisted JSON. A parse failure leaves an empty list.
        if (trackingMediaInfoList.isEmpty()) {
            val json: String? = SPUtil.getValue("AIGCTaskBean_extra", "TASK_MTEE_EXT_INFO_PREFIX_$id", "")
            val cached: List<MtccEventTrackingMediaInfo>? = if (json != null) {
                try {
                    val type = object : TypeToken<List<MtccEventTrackingMediaInfo>>() {}.type
                    getGson().fromJson<List<MtccEventTrackingMediaInfo>>(json, type)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            trackingMediaInfoList = cached ?: ArrayList()
        }
        val profiles = mediaInfoList.map { it.taskInfo.getProfileJson() }
        val launchParam = AIGCLaunchParamBuilder.build(
            id, aigcKey, sdkExtraJson, trackingMediaInfoList, profiles, bean
        ) ?: return null

        // A non-empty remote id lets the launch continue an earlier submission.
        launchParam.remoteTaskId = if (id.isNotEmpty()) {
            SPUtil.getValue("AIGCTaskBean_extra", "TASK_ID_PREFIX_$id", "")
        } else {
            ""
        }
        launchParam.rightId = bean.rightId
        // Profiles are paired with resources by index. A resource beyond the end of sdkProfiles
        // gets a null profile.
        resources.forEachIndexed { index, resource ->
            resource.profile = launchParam.sdkProfiles.getOrNull(index)
        }
        launchParam.resources = resources
        // Only the exact string "true" marks a task without resources.
        launchParam.isNoResourceTask = "true" == effectParam["IS_NO_RESOURCE_TASK"]
        val paramMessage: () -> String = { "getAIGCLauncherParam: $launchParam" }
        if (DebugConfig.enabled) {
            Debug.d(TAG, paramMessage(), null)
        }
        return launchParam
    }

    /**
     * 获取两个状态之间的时间差
     */
    fun getStateConsume(start: Int, end: Int): Long? {
        val startTimestamp =
            stateTimestamps[start] ?: return null

        val endTimestamp =
            stateTimestamps[end] ?: return null

        return endTimestamp - startTimestamp
    }

    /**
     * 任务成功时返回结果，并校验文件是否存在
     */
    fun getSuccessResult(): Result? {
        if (state != TASK_SUCCESS) {
            return null
        }
        val result = successResult ?: return null
        result.originals.forEach {
            val taskInfo = it.taskInfo
            if (!isFileExists(taskInfo.getPath())) {
                AIGCStatistics.reportSingle(
                    "beauty_ai_kit_tech_get_success_result",
                    "msg",
                    "${taskInfo.getPath()} is not exist"
                )
                return null
            }
        }
        result.effectInfoList.forEach {
            if (!isFileExists(it.path)) {
                AIGCStatistics.reportSingle(
                    "beauty_ai_kit_tech_get_success_result",
                    "msg",
                    "${it.path} is not exist"
                )
                return null
            }
        }
        return result
    }

    fun isCanceled(): Boolean = state == TASK_CANCEL

    /**
     * Reuses known local paths for URLs that were already listed. New URLs get a null path, e.g.
     * an old list {u1→p1} with new URLs [u1, u2] gives [u1→p1, u2→null].
     */
    fun buildDownloadInfoList(downloadUrlList: List<String>): ArrayList<AIGCTaskDownloadInfo> {
        val downloadInfoList = ArrayList<AIGCTaskDownloadInfo>()
        // 沿用已有的下载路径
        val pathMap = LinkedHashMap<String?, String?>()
        this@AIGCEffectTask.downloadInfoList?.forEach {
            pathMap[it.downloadUrl] = it.downloadPath
        }

        downloadUrlList.forEach { url ->
            downloadInfoList.add(AIGCTaskDownloadInfo().apply {
                downloadUrl = url
                downloadPath = pathMap[url]
            })
        }
        return downloadInfoList
    }

    /**
     * Stops the simulated progress and notifies failure. When no map is passed, the extra result
     * map built from the response is used instead.
     */
    fun onAigcError(
        errorCode: String,
        extCode: String,
        msg: String?,
        response: AIGCSdkResponse?,
        map: Map<String, String>?,
        errorDomain: String
    ) {
        if (DebugConfig.enabled) {
            Debug.d(TAG, "onAigcError errorCode=$errorCode, extCode=$extCode, msg=$msg", null)
        }

        aigcTimer?.cancel()
        aigcTimer = null
        notifyFail(
            errorCode,
            extCode,
            msg ?: "",
            errorDomain,
            map ?: AIGCTaskManager.buildExtraResultMap(response, id)
        )
    }

    /**
     * Maps AIGC progress into its band. With the default weights, 60% gives 25 + 0.55 × 60 = 58.
     */
    fun onAigcProgress(progress: Int, forecastTime: Int?, remainForecastTime: Int?) {
        if (DebugConfig.enabled) {
            Debug.d(TAG, "onAigcProgress $progress", null)
        }

        val startValue = (prepareProgressWeight + uploadProgressWeight) * 100
        updateProgress((startValue + aigcProgressWeight * progress).toInt(), forecastTime, remainForecastTime)
    }

    /**
     * Ignored after cancellation. Setting stage 1 also prevents a later cancel from changing the
     * state. The state itself is left as it is.
     */
    fun notifyFail(
        errorCode: String,
        extCode: String? = null,
        errorMsg: String,
        errorDomain: String,
        extraMap: Map<String, String>? = null
    ) {
        if (isCanceled()) return
        updateStage(1)
        taskManager.onTaskFail(id, errorCode, extCode, errorMsg, errorDomain, sdkResponse, extraMap)
    }

    /**
     * Ignored after cancellation. The result is stored before the state changes, so
     * getSuccessResult can see it once the state is TASK_SUCCESS.
     */
    fun notifySuccess(originals: List<MediaInfo>, effectInfoList: List<com.renvozo.aigckit.bean.MediaInfo>) {
        if (isCanceled()) return
        val result = Result(originals, effectInfoList)
        this.successResult = result
        System.currentTimeMillis()
        updateState(TASK_SUCCESS)

        taskManager.onTaskSuccess(id, result, sdkResponse)
    }

    /**
     * Dropped after cancellation. Each update is forwarded with the current state and stage.
     */
    fun updateProgress(progress: Int, forecastTime: Int?, remainForecastTime: Int?) {
        if (isCanceled()) return
        this.progress = progress
        if (DebugConfig.enabled) {
            Debug.d(
                TAG,
                "progress=$progress, forecastTime:$forecastTime, remainForecastTime:$remainForecastTime",
                null
            )
        }
        taskManager.onTaskProgress(
            id, progress, state,
            stage, forecastTime, remainForecastTime
        )
    }

    /**
     * A cancel request is refused after a failure or a success. A real change, and every TASK_INIT
     * even when repeated, stamps the time and reports a change such as "AIGC_PREPARING ->
     * DOWNLOADING". The manager is told of every change except cancel. The field is assigned
     * either way.
     */
    fun updateState(state: Int) {
        if (state == TASK_CANCEL) {
            //防护逻辑：已失败则不再取消
            if (stage == 1) {
                return
            }
            //防护逻辑：已经成功则不更新状态
            if (this.state == TASK_SUCCESS || this.state == TASK_SAVED) {
                return
            }
        }

        if (this.state != state || state == TASK_INIT) {
            stateTimestamps[state] = System.currentTimeMillis()
            if (state != TASK_CANCEL) {
                taskManager.onTaskStateChange(state, id)
            }

            val stateChangeInfo = if (state == TASK_INIT) {
                stateName(state)
            } else {
                "${stateName(this.state)} -> ${stateName(state)}"
            }
            reportTechEvent("beauty_ai_kit_tech_effect_state_change", stateChangeInfo = stateChangeInfo)
        }
        this.state = state
    }

    /**
     * Repeating the current stage does not notify the manager.
     */
    fun updateStage(stage: Int) {
        if (this.stage == stage) {
            return
        }
        this.stage = stage
        taskManager.onTaskStageChange(stage, id)
    }

    /**
     * Any code not listed maps to "None".
     */
    private fun stateName(state: Int): String = when (state) {
        TASK_INIT -> "CREATE"
        TASK_START -> "START"
        TASK_FETCHING_MEDIA_INFO -> "FETCHING_MEDIA_INFO"
        AIGC_PREPARING -> "AIGC_PREPARING"
        AIGC_UPLOADING -> "AIGC_UPLOADING"
        AIGC_REQUESTING -> "AIGC_REQUESTING"
        DOWNLOADING -> "DOWNLOADING"
        TASK_DOWNLOAD_READY -> "DOWNLOAD_READY"
        TASK_SUCCESS -> "SUCCESS"
        TASK_CANCEL -> "CANCEL"
        TASK_SAVED -> "SAVED"
        else -> "None"
    }

    /**
     * Originals are the input wrappers. effectInfoList holds media info parsed from downloaded
     * files and is empty for result modes 0 and 1.
     */
    data class Result(
        val originals: List<MediaInfo> = ArrayList(),
        val effectInfoList: List<com.renvozo.aigckit.bean.MediaInfo> = ArrayList()
    )

    /**
     * Kept for resultMode 0, pairing the inputs with the raw download results.
     */
    data class OriginalPathResult(
        val originals: List<MediaInfo> = ArrayList(),
        val downloadResults: List<AIGCDownloadTask.DownloadResult>
    )

    /**
     * Wraps one input. mediaInfo is filled by startInternal only for local inputs whose metadata
     * could be read.
     */
    data class MediaInfo(
        val taskInfo: AIGCTaskMediaInfo,
        var mediaInfo: com.renvozo.aigckit.bean.MediaInfo? = null,
        var validUrl: String? = null
    )

    /**
     * Returned by buildAigcResource. When errorInfo is set, startAigc ignores resources.
     */
    data class BuildAigcResourceData(
        val resources: List<AigcResource>,
        val errorInfo: ErrorInfo? = null,
    )
}
