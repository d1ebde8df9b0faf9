/*
 * Tracks AIGC tasks in memory and in persistent storage, starts engine tasks and passes engine
 * events on to one registered callback per task id. A request goes from saveBitmapAndStartTask, or
 * from a bean the caller built, into startTask. startTask either reattaches to a running
 * AIGCEffectTask, answers from cached downloads, or calls insertTaskBean to create and start a new
 * engine task with this object as its callback. Each event first updates the matching bean in
 * taskBeans or tempTaskBeans, persisting it where needed, then forwards to callbacks. Storage is
 * loaded by the first fetchTaskBeansSync call, and deletions asked for before that load are queued
 * and replayed after it.
 */
package com.renvozo.aigckit.base

import aigcanalytics.TaskErasePublicDownloadParams
import aigcanalytics.TaskUploadDeleteStat
import aigccallback.AIGCTaskCallback
import aigcconfig.AIGCKitConfig
import aigcfile.AIGCFileCache
import android.graphics.Bitmap
import android.text.TextUtils
import com.google.gson.JsonObject
import com.renvozo.aigckit.base.bean.AIGCPreRequestBean
import com.renvozo.aigckit.base.bean.AIGCTaskBean
import com.renvozo.aigckit.base.bean.AIGCTaskDownloadInfo
import com.renvozo.aigckit.base.bean.AIGCTaskMediaInfo
import com.renvozo.aigckit.base.bean.AIGCTaskPreMediaInfo
import com.renvozo.aigckit.base.bean.AIGCTaskQueryResult
import com.renvozo.aigckit.base.delegate.TaskStorageDelegate
import com.renvozo.aigckit.base.ext.AIGCEffectInnerUtil
import com.renvozo.aigckit.base.sdk.AIGCKitSdkLauncher
import com.renvozo.aigckit.base.sdk.AIGCSdkResponse
import com.renvozo.aigckit.base.task.AIGCDownloadTask
import com.renvozo.aigckit.base.task.AIGCEffectTask
import com.renvozo.aigckit.bean.MediaInfo
import com.renvozo.aigckit.ext.AIGCLog
import com.renvozo.aigckit.ext.AIGCScope
import com.renvozo.aigckit.ext.fileExists
import com.renvozo.aigckit.ext.toHashKey
import com.renvozo.aigckit.ext.toJsonObject
import com.renvozo.aigckit.ext.toJsonString
import com.renvozo.aigckit.util.AIGCKitEnv
import com.renvozo.aigckit.util.DirUtils
import com.renvozo.aigckit.util.SPUtil
import com.renvozo.library.mtaigc.MtAigcListFilterType
import com.renvozo.library.mtaigc.http.GsonManager
import com.renvozo.library.mtaigc.j_2
import com.renvozo.library.util.Debug.Debug
import com.renvozo.myxj.common.util.AppDebug
import com.renvozo.pug.util.DateUtil
import fileops.FileHelper
import kotlinx.coroutines.launch
import mtaigclog.MtAigcLog
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil

/**
 * 维护ID，任务ID与AIGC请求ID关系
 * 维护ID,任务ID与AIGC任务对象关系
 * 负责接口调用，缓存过期维护等
 */
object AIGCTaskManager : AIGCTaskCallback {

    // 正常任务容器
    private val taskBeans = ConcurrentHashMap<String, AIGCTaskBean>()
    // key 是 AIGC 接口返回的任务 id，value 是内部任务 id
    private val aigcTaskIds = mutableMapOf<String, String>()

    /**
     * Holds beans started with isNewTask false. updateTaskBean skips them and insertTaskBean does
     * not store them, and their ids are written to the AIGCTaskBean_temp_id_record table so the
     * next first load can purge leftover task data.
     */
    private val tempTaskBeans = ConcurrentHashMap<String, AIGCTaskBean>()
    /**
     * Holds one listener per internal task id, and a later startTask for the same id replaces it.
     * Every event method below updates the bean first and then forwards here, so an event for an
     * id without an entry still changes the bean but reaches no caller.
     */
    private val callbacks = mutableMapOf<String, AIGCTaskCallback>()
    // 以内部任务 id 为key 引擎任务为value
    private val effectTasks = mutableMapOf<String, AIGCEffectTask>()

    // 存储实现委托接口
    private val storageDelegate: TaskStorageDelegate = AIGCKitConfig.storageDelegate

    // 删除时任务尚未加载，先记录任务 id
    private val pendingDeletedTaskIds: ArrayList<String> = arrayListOf()

    // 存储中的任务是否已加载
    @Volatile
    private var taskBeansLoaded = false

    /**
     * 更新任务对象并存储
     */
    private fun updateTaskBean(bean: AIGCTaskBean) {
        // ConcurrentHashMap.contains checks values, not keys, so a bean held as a temporary task
        // returns here and is never persisted.
        if (tempTaskBeans.contains(bean)) {
            return
        }
        // The write runs on a coroutine, so this method returns before the bean is stored; the
        // bean is serialized to JSON under its task id.
        AIGCScope.launch {
            storageDelegate.getMMKV()
                ?.putString(bean.taskId, bean.toJsonString())
                ?.apply()
        }
    }

    /**
     * 删除任务对象并存储
     */
    private suspend fun deleteTaskBeanInternal(bean: AIGCTaskBean) {
        // The stored entry is removed before the file references are released; deleteTasks calls
        // this from its own coroutine.
        storageDelegate.getMMKV()?.remove(bean.taskId)?.apply()
        releaseTaskFiles(bean)
    }

    /**
     * 通过取消上传，来清空上传对应的素材
     */
    fun cancelUpload(taskId: String?) {
        // A null or empty taskId does nothing; otherwise the SDK request id recorded for this
        // task, if there is one, is passed to the session before the upload caches are cleared.
        if (!taskId.isNullOrEmpty()) {
            AIGCKitSdkLauncher.aigcRequestIds[taskId]?.let {
                AIGCKitSdkLauncher.getSession().b(it)
            }
        }
        // A task may own several upload cache keys: empty keys are skipped, and every other key is
        // cancelled and then removed from the upload cache.
        if (!taskId.isNullOrEmpty()) {
            AIGCKitSdkLauncher.uploadCacheKeys[taskId]?.forEach { cacheKey ->
                if (cacheKey.isEmpty()) {
                    return@forEach
                }
                AIGCLog.log("AIGCKitSdkLauncher", "cancel upload -> taskId = $taskId, cacheKey = $cacheKey")
                val session = AIGCKitSdkLauncher.getSession()
                if (MtAigcLog.isEnabled) {
                    MtAigcLog.log("MtAigcSession", "clearUploadCache $cacheKey")
                }
                // 清除上传缓存
                val uploadCache = session.e.value
                // cancel runs first, then the entry is dropped from the cache's task map while
                // holding the cache's own lock, so the removal is serialized with other code that
                // locks on it.
                uploadCache.cancel(cacheKey)
                synchronized(uploadCache.lock) {
                    uploadCache.tasks.remove(cacheKey)
                }
            }
        }
    }

    /**
     * 移除指定任务的回调
     */
    fun removeTaskCallback(taskId: String) {
        // Removes the callback without any check; unregisterCallback is the guarded variant.
        callbacks.remove(taskId)
    }

    /**
     * 仅当指定任务当前的回调是传入的回调时才移除
     */
    fun unregisterCallback(taskId: String, callback: AIGCTaskCallback?) {
        // The identity check means a holder that a later startTask has replaced cannot remove the
        // newer callback; a null callback removes nothing.
        if (callback != null && callbacks[taskId] === callback) {
            callbacks.remove(taskId)
        }
    }

    /**
     * Runs a list query on AIGCScope for the given token type and task id, using the
     * "ai_task_list" name and a Gid filter. resultInvoke is called from inside the launched
     * coroutine once the query returns.
     */
    fun queryTask(taskId: String, requestTokenType: String, resultInvoke: (AIGCTaskQueryResult) -> Unit) {
        AIGCScope.launch {
            val result = AIGCKitSdkLauncher.queryTaskList(
                j_2("ai_task_list", arrayListOf(requestTokenType), MtAigcListFilterType.Gid),
                taskId
            )
            resultInvoke(result)
        }
    }

    /**
     * Returns beans sorted by createTime, oldest first, and only from taskBeans, so temporary
     * beans are never listed; a null filter returns every normal bean.
     */
    suspend fun fetchTaskBeansSync(
        filter: ((AIGCTaskBean) -> Boolean)?
    ): List<AIGCTaskBean> {
        val data: Map<String, AIGCTaskBean>

        // The first call loads from storage, purges expired beans and clears leftover temporary
        // task data. The filter applies only to the returned list; every loaded bean is cached.
        // Beans already in memory are kept, and storage is loaded only once.
        if (!taskBeansLoaded) {
            val list = loadValidTaskBean()
            // 清理遗留的临时任务数据
            val tempTaskId = SPUtil.getMMKV("AIGCTaskBean_temp_id_record")
            if (tempTaskId != null) {
                tempTaskId.allKeys()?.forEach {
                    AIGCLog.log("TaskSpManager", "removeTempTaskData -> $it")
                    TaskSpManager.removeTaskData(it)
                }
                tempTaskId.clearAll()
            }
            val taskBeanList = mutableListOf<AIGCTaskBean>()
            list.forEach {
                // putIfAbsent keeps a bean that was already started in memory before the load, so
                // the stored copy never overwrites a live bean; aigcTaskIds maps each server task
                // id back to its internal id.
                this.taskBeans.putIfAbsent(it.taskId, it)
                aigcTaskIds[it.aigcTaskId] = it.taskId
            }
            // The flag is set before the queued deletions run, so any call that arrives afterwards
            // takes the in-memory branch below.
            taskBeansLoaded = true
            // 处理加载前记录的删除
            val pendingBeans = pendingDeletedTaskIds.mapNotNull { taskBeans[it] }
            pendingDeletedTaskIds.clear()
            if (pendingBeans.isNotEmpty()) {
                deleteTasks(pendingBeans, false)
            }
            // Filtering runs after the queued deletions, so beans just deleted are left out of the
            // result.
            taskBeans.values.forEach {
                if (filter == null || filter(it)) {
                    taskBeanList.add(it)
                }
            }

            return taskBeanList.sortedBy { it.createTime }
        } else {
            // filterValues builds a new map, while the unfiltered branch uses the live map; toList
            // below takes a snapshot of either.
            data = if (filter != null) {
                taskBeans.filterValues(filter)
            } else {
                taskBeans
            }
        }

        return data.values.toList().sortedBy { it.createTime }
    }

    /**
     * 获取任务对象
     */
    private fun findTaskBean(taskId: String): AIGCTaskBean? {
        // A normal bean is returned in preference to a temporary one when both use the same id.
        var bean = taskBeans[taskId]
        if (bean == null) {
            bean = tempTaskBeans[taskId]
        }

        return bean
    }

    /**
     * 根据服务端返回结果生成额外的结果参数
     */
    fun getResultExtraParams(sdkResponse: AIGCSdkResponse?, taskId: String): Map<String, String>? {
        // Returns null when the bean is unknown, when there is no response, for any aigcKey other
        // than the three handled below, and for beauty_hair_line without parameters.
        val bean = findTaskBean(taskId)
        if (bean == null || sdkResponse == null) {
            return null
        }
        val aigcKey = bean.aigcKey
        if (aigcKey == "BEAUTY_AI_KIT_WATERMARK_ERASER") {
            // When the first media is of type 0, the flag comes from
            // data.result.parameter.has_watermask, read as a non-zero int. For other types it
            // comes from parameters.exist_watermark. A missing field, a wrong JSON type or an
            // exception gives null through runCatching.
            val watermark = if (bean.firstMediaType() == 0) {
                runCatching {
                    val result = sdkResponse.data?.get("result") as? JsonObject
                    val parameter = result?.get("parameter") as? JsonObject
                    parameter?.get("has_watermask")?.let { it.asInt != 0 }
                }.getOrNull()
            } else {
                runCatching {
                    sdkResponse.parameters?.get("exist_watermark")?.asBoolean
                }.getOrNull()
            }
            // A missing answer counts as a watermark being present: has_watermask 0 gives "false",
            // 3 gives "true", and an absent field gives "true".
            val hasWatermark = watermark ?: true
            return mutableMapOf("HAS_WATERMARK" to hasWatermark.toString())
        }
        if (aigcKey == "BEAUTY_AI_KIT_SUBTITLE_ERASER") {
            // The same fallback applies here: an absent or unreadable exist_text yields "true".
            val existText = runCatching {
                sdkResponse.parameters?.get("exist_text")?.asBoolean
            }.getOrNull() ?: true
            return mutableMapOf("EXIST_TEXT" to existText.toString())
        }
        AIGCKitConfig.getSupporter()
        // For this key only, the whole parameters object is passed on as its string form; when it
        // is null, a debug log is written and null is returned.
        if (bean.aigcKey == "beauty_hair_line") {
            val parameters = sdkResponse.parameters
            if (parameters != null) {
                return mutableMapOf("EXTRA_PARAMETER" to parameters.toString())
            }
            if (AppDebug.isEnabled()) {
                Debug.c("AIGCKitSupporter", "aigcResponseParameters == null", null)
            }
        }
        return null
    }

    /**
     * 该任务的文件都可以删除了
     */
    private fun releaseTaskFiles(bean: AIGCTaskBean) {
        // Called when a task is deleted and when it expires during loading; it pairs with the
        // useFile calls that insertTaskBean makes for media paths.
        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "unUseFile start -> ${bean.taskId}", null)
        }

        // Every media path and every download path is released, and each call names this task id
        // together with the path.
        bean.mediaInfoList.forEach {
            FileUseRecorder.unUseFile(bean.taskId, it.path)
        }

        bean.downloadInfoList?.forEach {
            FileUseRecorder.unUseFile(bean.taskId, it.downloadPath)
        }

        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "unUseFile end -> ${bean.taskId}", null)
        }
    }

    /**
     * Entry point for both new and resumed tasks. A bean already in memory with the same id is
     * used instead of startTaskBean, so in-memory state wins over the caller's copy. There are
     * four outcomes: an immediate failure for totally failed beans, reattachment to a running
     * engine task, an answer from the cache, or a fresh engine task.
     */
    fun startTask(
        startTaskBean: AIGCTaskBean,
        isNewTask: Boolean,
        directDownload: Boolean,
        needCheckCache: Boolean,
        analyticsExtras: Map<String, String>?,
        canResetTracker: Boolean,
        callback: AIGCTaskCallback
    ) {
        // 优先使用本地的
        var taskBean = findTaskBean(startTaskBean.taskId) ?: startTaskBean

        // 保存统计用的额外参数
        val analyticsExtrasId = "TASK_ANALYTICS_ID_PREFIX_${taskBean.taskId}"
        // The extras are stored under TASK_ANALYTICS_ID_PREFIX plus the task id. Null extras are
        // stored as an empty string, which overwrites any earlier value for this task.
        SPUtil.put(
            "AIGCTaskBean_extra",
            analyticsExtrasId,
            if (analyticsExtras == null) {
                ""
            } else {
                GsonManager.a().toJson(analyticsExtras)
            }
        )

        // In this case no engine task is created and no callback is registered, and the failure
        // carries the bean's extraResultData.
        if (taskBean.isTotalFailed) {
            // 任务已彻底失败，不再重试
            callback.onFailed(
                taskBean.taskId,
                "-90001",
                null,
                "任务无法重试",
                "AIGCClientDomain",
                null,
                taskBean.extraResultData
            )
            return
        }

        // A running engine task for this id means the caller is only reattaching: its callback
        // replaces the previous one and receives the current progress and state at once.
        var task = effectTasks[taskBean.taskId]
        if (task != null) {
            // 已存在任务，直接更新回调
            val taskId = task.taskId
            if (AIGCKitEnv.isDebug) {
                Debug.c(TAG, "startTask is exits, id is ${taskBean.taskId}", null)
            }
            task.directDownload = directDownload
            callbacks[taskBean.taskId] = callback
            // The forecast times come from the bean, while progress, state and download stage come
            // from the engine task.
            callback.onProgress(
                task.taskId,
                task.progress,
                task.state,
                task.downloadStage,
                taskBean.forecastTime,
                taskBean.remainForecastTime
            )
            callback.onStateChanged(task.state, taskId)
            // State 11 or download stage 1 restarts the existing engine task from the download
            // step, with its stage set to 2 first. Other states apart from 7 get only the progress
            // and state sent above.
            if (task.state == 11 || task.downloadStage == 1) {
                // 从下载阶段开始
                task.setDownloadStage(2)
                task.start(taskBean.canStartFromDownload(), canResetTracker = canResetTracker)
            } else if (task.state == 7) {
                // 任务已完成
                when (task.resultMode) {
                    0 -> {
                        // 该任务需要原始路径，判断文件是否都存在，否则不回调
                        val result = if (
                            task.state == 7
                        ) {
                            // The result is kept only when every original input path and every
                            // downloaded path still exists. The first missing path is reported to
                            // analytics, and then no success callback is made.
                            task.originalPathResult?.takeIf { pathResult ->
                                val missingOriginal = pathResult.originals.firstOrNull {
                                    !fileExists(it.taskInfo.path)
                                }
                                if (missingOriginal != null) {
                                    AnalyticsTracker.trackParam(
                                        "beauty_ai_kit_tech_get_success_result",
                                        "msg",
                                        "${missingOriginal.taskInfo.path} is not exist"
                                    )
                                    return@takeIf false
                                }
                                val missingDownload = pathResult.downloadResults.firstOrNull {
                                    !fileExists(it.path)
                                }
                                if (missingDownload != null) {
                                    AnalyticsTracker.trackParam(
                                        "beauty_ai_kit_tech_get_success_result",
                                        "msg",
                                        "${missingDownload.path} is not exist"
                                    )
                                    return@takeIf false
                                }
                                true
                            }
                        } else {
                            null
                        }

                        // Goes through this object's own onSuccessForOriginalPath, so
                        // BaseImportManager is notified and the callback receives progress 100
                        // before the result.
                        result?.let {
                            if (AIGCKitEnv.isDebug) {
                                Debug.c(TAG, "startTask is finish success, callback Success at once", null)
                            }
                            onSuccessForOriginalPath(taskId, it, task.sdkResponse)
                        }
                    }

                    // Mode 1 reports the server response through onAIGCSuccess before the success
                    // result; a null getSuccessResult skips only the second step.
                    1 -> {
                        onAIGCSuccess(task.sdkResponse, taskId)
                        task.getSuccessResult()?.let {
                            onSuccess(taskId, it, task.sdkResponse)
                        }
                    }

                    else -> {
                        task.getSuccessResult()?.let {
                            if (AIGCKitEnv.isDebug) {
                                Debug.c(TAG, "startTask is finish success, callback Success at once", null)
                            }
                            onSuccess(taskId, it, task.sdkResponse)
                        }
                    }
                }
            }
        } else {
            // There is no engine task yet: status 2 is saved under STATUS_ID_PREFIX and reported
            // before any cache check or engine start.
            val taskId = taskBean.taskId
            // 新创建任务，任务状态保存
            SPUtil.put(
                "AIGCTaskBean_extra",
                "STATUS_ID_PREFIX_$taskId",
                2
            )
            callback.onStatusChanged(2, taskBean.taskId)
            // With needCheckCache, the callback may be answered straight from cached files,
            // without being added to callbacks and without creating an engine task. Without a
            // cache hit, insertTaskBean runs on the coroutine.
            if (needCheckCache) {
                AIGCScope.launch {
                    // 先检查缓存结果，没有缓存再开启任务
                    checkCache(taskBean, object : CacheCallback {
                        override suspend fun onCacheResult(
                            aigcTaskBean: AIGCTaskBean,
                            result: AIGCEffectTask.Result
                        ) {
                            callback.onSuccess(aigcTaskBean.taskId, result, null)
                        }

                        override suspend fun onOriginalPathCacheResult(
                            aigcTaskBean: AIGCTaskBean,
                            result: AIGCEffectTask.OriginalPathResult
                        ) {
                            callback.onSuccessForOriginalPath(aigcTaskBean.taskId, result, null)
                        }

                        override suspend fun onNoCache() {
                            insertTaskBean(taskBean, isNewTask, directDownload, canResetTracker, callback)
                        }
                    })
                }
            } else {
                insertTaskBean(taskBean, isNewTask, directDownload, canResetTracker, callback)
            }
        }
    }

    /**
     * Registers the bean unless it is already stored as a normal task, then always creates a new
     * engine task. That task replaces any stored under the same id, gets the callback registered,
     * and is started.
     */
    private fun insertTaskBean(
        taskBean: AIGCTaskBean,
        isNewTask: Boolean,
        directDownload: Boolean,
        canResetTracker: Boolean,
        callback: AIGCTaskCallback
    ) {
        // On a ConcurrentHashMap, contains checks values, so registration is skipped only when
        // this exact bean is already in taskBeans.
        if (!taskBeans.contains(taskBean)) {
            // A new task goes into taskBeans, marks its media files as used by this task and is
            // persisted asynchronously. Any other task lives only in tempTaskBeans, and its id is
            // recorded for cleanup on the next first load.
            if (isNewTask) {
                taskBeans[taskBean.taskId] = taskBean
                taskBean.mediaInfoList.forEach {
                    FileUseRecorder.useFile(taskBean.taskId, it.path)
                }
                AIGCScope.launch {
                    storageDelegate.getMMKV()
                        ?.putString(taskBean.taskId, taskBean.toJsonString())
                        ?.apply()
                }
            } else {
                tempTaskBeans[taskBean.taskId] = taskBean
                SPUtil.put("AIGCTaskBean_temp_id_record", taskBean.taskId, "")
            }
        }

        // The engine task gets this manager as its callback, so all its events pass through the
        // overrides below before reaching the caller; each media entry starts with null details.
        val task = AIGCEffectTask(
            taskBean.taskId, this,
            taskBean.mediaInfoList.map { AIGCEffectTask.MediaInfo(it, null, null) },
            taskBean.aigcKey, taskBean.extraParams,
            taskBean.extraEffectTaskParam, directDownload,
            taskBean.functionName, taskBean.downloadInfoList,
            taskBean.targetResultType
        )
        effectTasks[taskBean.taskId] = task
        callbacks[taskBean.taskId] = callback
        task.start(
            taskBean.canStartFromDownload(),
            canResetTracker = canResetTracker
        )
    }

    /**
     * Sets the stored data version to 2, flagging a migration when the stored version differs,
     * then returns the stored beans that have not expired. Expired beans are removed from storage
     * and their files released.
     */
    suspend fun loadValidTaskBean(): List<AIGCTaskBean> {
        AIGCKitConfig.getSupporter()
        // 记录任务数据版本，版本变化时标记需要迁移
        val version: Int = SPUtil.get("AIGCTaskMigration", "KEY_AIGC_TASK_BEAN_VERSION", 1)
        // With nothing stored, the version reads as 1, so a first run records pre-version 1 and
        // sets the migration flag. Later runs read 2 and leave the flag as it is.
        if (version != 2) {
            SPUtil.put("AIGCTaskMigration", "KEY_AIGC_TASK_BEAN_PRE_VERSION", version)
            SPUtil.put("AIGCTaskMigration", "KEY_NEED_MIGRATION", true)
        }
        SPUtil.put("AIGCTaskMigration", "KEY_AIGC_TASK_BEAN_VERSION", 2)

        val beans = storageDelegate.loadTaskBeans()

        val result = mutableListOf<AIGCTaskBean>()
        val now = System.currentTimeMillis()
        beans.forEach {
            // 排除超过一周的数据
            var invalidTime = it.extraEffectTaskParam["TASK_INVALID_TIME"]?.toLongOrNull()
            // TASK_INVALID_TIME, in milliseconds, replaces the default; a missing or non-numeric
            // value falls back to 604800000 ms.
            if (invalidTime == null) {
                invalidTime = 604800000L
            }

            // A value of -1 keeps the bean forever. With the default, now minus 604800000 is the
            // cutoff: a bean created eight days ago lies below it and is purged, and one created
            // six days ago is kept.
            if (invalidTime == -1L || it.createTime >= now - invalidTime) {
                result.add(it)
                return@forEach
            }

            // Purging releases file references, deletes the extra task data and removes the stored
            // entry, all before the caller receives the list.
            releaseTaskFiles(it)

            TaskSpManager.removeTaskData(it.taskId)
            storageDelegate.getMMKV()?.remove(it.taskId)?.apply()
        }

        return result
    }

    /**
     * Passes the event on without touching the bean.
     */
    override fun onAIGCSuccess(serverData: AIGCSdkResponse?, taskId: String) {
        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "onAIGCSuccess -> $taskId", null)
        }

        callbacks[taskId]?.onAIGCSuccess(serverData, taskId)
    }

    override fun onFailed(
        taskId: String,
        errorCode: String,
        extCode: String?,
        errorMsg: String,
        domain: String,
        sdkResponse: AIGCSdkResponse?,
        resultMap: Map<String, String>?
    ) {
        if (AIGCKitEnv.isDebug) {
            Debug.c(
                TAG,
                "onFailed taskId = $taskId, errorCode = $errorCode" +
                    ", errorMsg = $errorMsg,extCode = $extCode, domain = $domain",
                null
            )
        }

        // The result map is merged into the bean and the bean persisted, the write being
        // asynchronous, before the callback runs.
        findTaskBean(taskId)?.let {
            it.mergeExtraResultMap(resultMap)
            updateTaskBean(it)

            if (errorCode != "-1") {
                // 错误码为 -1 时保留引擎任务
                effectTasks.remove(it.taskId)?.cancel(false)
            }
        }

        // The event is forwarded even when no bean exists for this id.
        callbacks[taskId]?.onFailed(
            taskId,
            errorCode,
            extCode,
            errorMsg,
            domain,
            sdkResponse,
            resultMap
        )
    }


    override fun onDownloadStart(
        taskId: String,
        url: String,
        urls: List<String>,
        downloadInfos: List<AIGCTaskDownloadInfo>?
    ) {
        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "onDownloadStart taskId=$taskId, url=$url", null)
        }

        // A new download clears the two URL error flags left by an earlier attempt. It then stores
        // a fresh list copy of downloadInfos, or null, and persists the bean.
        findTaskBean(taskId)?.let {
            it.extraResultData?.remove("DOWNLOAD_URL_INVALID")
            it.extraResultData?.remove("DOWNLOAD_NO_URL")
            AIGCKitConfig.getSupporter()

            it.downloadInfoList = downloadInfos?.toList()
            updateTaskBean(it)
        }

        callbacks[taskId]?.onDownloadStart(taskId, url, urls, downloadInfos)
    }

    override fun onDownloadUrlsUpdated(
        taskId: String,
        url: String,
        urls: List<String>,
        downloadInfos: List<AIGCTaskDownloadInfo>?
    ) {
        // BaseImportManager is notified before the bean is updated and before the callback runs.
        AIGCTaskCallback.BaseImportManager.notifyDownloadUrls(taskId, url, urls)

        findTaskBean(taskId)?.let {
            it.extraResultData?.remove("DOWNLOAD_URL_INVALID")
            it.extraResultData?.remove("DOWNLOAD_NO_URL")
            AIGCKitConfig.getSupporter()
            it.downloadInfoList = downloadInfos?.toList()
            updateTaskBean(it)
        }

        callbacks[taskId]?.onDownloadUrlsUpdated(taskId, url, urls, downloadInfos)
    }

    override fun onSuccessForOriginalPath(
        taskId: String,
        result: AIGCEffectTask.OriginalPathResult,
        sdkResponse: AIGCSdkResponse?
    ) {
        // Sends the notification, then a progress of 100 in state 7, then the result; the bean
        // itself is not updated here.
        AIGCTaskCallback.BaseImportManager.notifyOriginalPathSuccess(taskId, result)

        AIGCLog.log(
            "AIGCTaskManager",
            "onSuccessForOriginalPath -> taskId:$taskId"
        )

        callbacks[taskId]?.onProgress(taskId, 100, 7, 0, null, null)
        callbacks[taskId]?.onSuccessForOriginalPath(taskId, result, sdkResponse)
    }

    override fun onStart(taskId: String) {
        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "onStart taskId = $taskId", null)
        }

        callbacks[taskId]?.onStart(taskId)
    }

    override fun onStateChanged(status: Int, taskId: String) {
        findTaskBean(taskId)?.let {
            it.updateState(status)
            // updateState runs first, so the progress saved under TASK_KEY_PROGRESS is the bean's
            // value after the state change.
            SPUtil.put("AIGCTaskBean_extra", "TASK_KEY_PROGRESS_${it.taskId}", it.progress)
        }

        callbacks[taskId]?.onStateChanged(status, taskId)
    }

    override fun onTaskStart(taskId: String, fromDownload: Boolean) {
        val taskBean = findTaskBean(taskId)
        taskBean?.let {
            val params = AnalyticsTracker.buildTaskParams(it).toMap()
            // Adds fromDownload, as a string, to the bean's analytics params for the task_start
            // event; nothing is tracked when the bean is unknown.
            params["fromDownload"] = fromDownload.toString()
            AnalyticsTracker.track("task_start", params)
            AIGCKitConfig.getSupporter()
        }

        callbacks[taskId]?.onTaskStart(taskId, fromDownload)
    }

    /**
     * The status change is kept in memory only; nothing is persisted here.
     */
    override fun onStatusChanged(status: Int, taskId: String) {
        findTaskBean(taskId)?.let {
            it.updateStatus(status)
        }

        callbacks[taskId]?.onStatusChanged(status, taskId)
    }

    override fun onProgress(
        taskId: String,
        progress: Int,
        state: Int,
        downloadStage: Int,
        forecastTime: Int?,
        remainForecastTime: Int?
    ) {
        // Progress and forecast times stay in memory only; they reach storage the next time
        // another event calls updateTaskBean.
        findTaskBean(taskId)?.let {
            it.updateProgress(progress)

            it.forecastTime = forecastTime
            it.remainForecastTime = remainForecastTime
        }

        if (AIGCKitEnv.isDebug) {
            Debug.c(
                TAG,
                "progress:$progress, state:$state, taskId:$taskId, forecastTime:$forecastTime,remainForecastTime:$remainForecastTime",
                null
            )
        }

        callbacks[taskId]?.onProgress(taskId, progress, state, downloadStage, forecastTime, remainForecastTime)
    }

    override suspend fun onFetchMediaInfoSuccess(
        taskId: String,
        useMediaInfoList: List<AIGCEffectTask.MediaInfo>,
        mediaInfoList: List<AIGCTaskMediaInfo>
    ) {
        findTaskBean(taskId)?.let {
            // The bean's media list is replaced with the fetched one and persisted before the
            // suspend call is forwarded to the caller's callback.
            it.mediaInfoList = mediaInfoList
            updateTaskBean(it)
        }

        callbacks[taskId]?.onFetchMediaInfoSuccess(taskId, useMediaInfoList, mediaInfoList) ?: return
    }

    override fun onSuccess(
        taskId: String,
        result: AIGCEffectTask.Result,
        sdkResponse: AIGCSdkResponse?
    ) {
        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "onSuccess taskId = $taskId", null)
        }

        findTaskBean(taskId)?.let {
            // Size, duration, fps and file size are stored only from the first effect entry; an
            // empty list leaves the bean unchanged and unpersisted.
            result.effectInfoList.firstOrNull()?.let { info ->
                it.setMediaWidth(info.width)
                it.setMediaHeight(info.height)
                it.setVideoDuration(info.duration)
                if (info.isVideo) {
                    // The frame rate is rounded up, so 29.97 becomes 30; non-video results store
                    // null.
                    it.setEffectVideoFps(
                        ceil(
                            info.frameRate
                        ).toInt()
                    )
                } else {
                    it.setEffectVideoFps(null)
                }
                it.setEffectFileSize(info.fileSize)
                updateTaskBean(it)
            }
        }

        // Progress 100 with state 7 is sent before the success result, in the same order as
        // onSuccessForOriginalPath.
        callbacks[taskId]?.onProgress(taskId, 100, 7, 0, null, null)
        callbacks[taskId]?.onSuccess(taskId, result, sdkResponse)
    }

    /**
     * 检查缓存信息，通过回调返回缓存结果
     */
    suspend fun checkCache(aigcTaskBean: AIGCTaskBean, callback: CacheCallback?) {
        // targetResultType 0 only checks that the downloaded files exist; any other type also
        // needs media info to be readable for each download. Exactly one callback method runs, and
        // a null callback makes this a no-op.
        if (aigcTaskBean.targetResultType == 0) {
            // 原始路径结果类型
            val result = checkCacheForOriginalPathType(aigcTaskBean)
            if (result != null) {
                callback?.onOriginalPathCacheResult(aigcTaskBean, result)
            } else {
                callback?.onNoCache()
            }
        } else {
            val result = checkCacheForDefaultType(aigcTaskBean)
            if (result != null) {
                callback?.onCacheResult(aigcTaskBean, result)
            } else {
                callback?.onNoCache()
            }
        }
    }

    private const val TAG = "AIGCTaskManager"

    /**
     * 根据素材、请求参数与 aigcKey 生成任务 id
     */
    fun <T> generateTaskId(
        list: ArrayList<T>,
        pathGetter: (T) -> String,
        typeGetter: (T) -> String,
        profileJsonGetter: (T) -> String,
        aigcKey: String,
        requestParams: String?,
        extraKey: String
    ): String {
        val builder = StringBuilder()
        list.forEach {
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(pathGetter(it))
            builder.append("_")
            builder.append(typeGetter(it))
            builder.append("_")
            builder.append(profileJsonGetter(it))
        }
        // A null requestParams adds nothing, so null and empty params hash the same.
        val source = builder.append(requestParams ?: "").append(extraKey).append(aigcKey).toString()
        // The same inputs in the same order always give the same id, which lets startTask find an
        // existing bean, engine task or cache. For example, items (a.jpg, 1, {}) and (b.jpg, 2,
        // "") with params P, an empty extraKey and key K hash the string a.jpg_1_{},b.jpg_2_PK.
        // Reordering the items or changing any part changes the id.
        return source.toHashKey()
    }

    private fun createTaskBean(
        aigcKey: String,
        copyMediaInfoList: ArrayList<AIGCTaskMediaInfo>,
        timestamp: Long?,
        extraParams: JSONObject?,
        customData: String,
        extraEffectTaskParam: Map<String, String>,
        functionName: String,
        taskKey: String?,
        targetResultType: Int?
    ): AIGCTaskBean {
        // The id covers the path, media type and profile JSON of each media, plus the request
        // params and the aigcKey; extraKey is empty here.
        val taskId = generateTaskId(
            copyMediaInfoList,
            { it.path.toString() },
            { it.mediaType.toString() },
            { it.profileJson?.toString() ?: "" },
            aigcKey,
            extraParams?.toString(),
            ""
        )
        // createTime is set to the current time, which loadValidTaskBean later compares against
        // the expiry window.
        return AIGCTaskBean(
            taskId, aigcKey, copyMediaInfoList, null, null, null, timestamp, null, null,
            System.currentTimeMillis(), extraParams, customData, extraEffectTaskParam,
            null, taskKey, functionName, targetResultType
        )
    }

    @Deprecated(
        message = "废弃了，只留在这里给美颜第一个版本兼容使用",
        replaceWith = ReplaceWith(expression = "请使用同名的非废弃方法")
    )
    fun createLegacyTaskBean(
        key: String,
        mediaInfoList: ArrayList<String>,
        aigcRequestDataJson: JSONObject?,
        aigcRequestParamsJson: JSONObject?,
        customData: String,
        extraParams: LinkedHashMap<String, String>
    ): AIGCTaskBean {
        // Kotlin's toString on a null object yields the text "null", so requests without JSON
        // still hash in a consistent way.
        val aigcRequestData = aigcRequestDataJson.toString()
        val aigcRequestParams = aigcRequestParamsJson.toString()
        // Legacy ids use each path on its own, an empty type and the same request params string
        // for every item, then append the request data and the key.
        val taskId = generateTaskId(mediaInfoList, { it }, { "" }, { aigcRequestParams }, key, aigcRequestData, "")
        val copyMediaInfoList = ArrayList<AIGCTaskMediaInfo>(mediaInfoList.size)
        // Each path becomes a media entry of type 1, and every entry shares the same params
        // object.
        mediaInfoList.forEach {
            val info = AIGCTaskMediaInfo()
            info.path = it
            info.mediaType = 1
            info.profileJson = aigcRequestParamsJson
            copyMediaInfoList.add(info)
        }

        return AIGCTaskBean(
            taskId, key, copyMediaInfoList, null, null, null, 0L, null, null,
            System.currentTimeMillis(), aigcRequestDataJson, customData, extraParams,
            functionName = "Deprecated function invoke"
        )
    }

    /**
     * 开启任务
     */
    fun saveBitmapAndStartTask(
        mediaInfos: List<AIGCTaskPreMediaInfo>,
        taskBeanRequest: AIGCPreRequestBean,
        directDownload: Boolean,
        callback: AIGCTaskCallback
    ): AIGCTaskBean {
        // Builds the media list in input order. An input with a bitmap adds a new temporary file
        // entry first, and one with a path adds its own entry after it, so one input can produce
        // zero, one or two entries.
        val useMediaInfo = arrayListOf<AIGCTaskMediaInfo>()
        mediaInfos.forEach {
            if (it.bitmap != null) {
                // 位图先生成上传用的临时文件路径
                if (TextUtils.isEmpty(AIGCFileCache.rootDir)) {
                    // On first use, the cache root is set, created if it is missing, and given a
                    // .nomedia file.
                    AIGCFileCache.rootDir = DirUtils.aigcDir
                    if (!FileHelper.exists(AIGCFileCache.rootDir)) {
                        FileHelper.createDir(AIGCFileCache.rootDir)
                    }
                    val noMediaPath = AIGCFileCache.rootDir + File.separator + ".nomedia"
                    if (!FileHelper.exists(noMediaPath)) {
                        FileHelper.createFile(noMediaPath)
                    }
                }
                val separator = File.separator
                // Each bitmap gets a dated folder and a random UUID file name. Because the task id
                // hashes the paths, every bitmap request gets a new task id and never matches an
                // earlier cache. The file is created empty here and filled later.
                var path = AIGCFileCache.rootDir + separator + "aigc" + separator +
                    DateUtil.a("yyyy-MM-dd", DateUtil.b) + separator +
                    UUID.randomUUID() + "_aigc_upload_tmp.jpg"
                if (!FileHelper.exists(path)) {
                    FileHelper.createFile(path)
                }
                val useInfo = AIGCTaskMediaInfo()
                useInfo.path = path
                useInfo.profileJson = it.profileJson
                useMediaInfo.add(useInfo)
            }

            val path = it.path
            if (path != null) {
                val useInfo = AIGCTaskMediaInfo()
                useInfo.path = path
                useInfo.isPathUrl = it.isPathUrl
                useInfo.profileJson = it.profileJson
                useMediaInfo.add(useInfo)
            }
        }


        val aigcRequestParamsJson = taskBeanRequest.aigcSdkParam.aigcParams.toJsonObject()
        // The task bean is built from the collected list, with timestamp left null.
        val taskBean = createTaskBean(
            taskBeanRequest.aigcKey,
            useMediaInfo,
            timestamp = null,
            extraParams = aigcRequestParamsJson,
            customData = taskBeanRequest.customData,
            extraEffectTaskParam = taskBeanRequest.extraEffectTaskParam,
            functionName = taskBeanRequest.functionName,
            taskKey = taskBeanRequest.rightId,
            targetResultType = taskBeanRequest.targetResultType
        )
        // The method returns the bean at once; the bitmaps are written and the task started later,
        // on the coroutine.
        AIGCScope.launch {
            // 将位图写入对应的临时文件后再开启任务
            var index = 0
            // index walks the media list in the order it was built above and skips one slot for
            // each plain path. For example, inputs (bitmap), (path) and (bitmap plus path) fill
            // slots 0, 1, 2 and 3, and bitmaps are written to 0 and 2.
            mediaInfos.forEach { info ->
                val bitmap = info.bitmap
                if (bitmap != null) {
                    // Writes JPEG at quality 100; use closes the stream even when compress throws.
                    FileOutputStream(taskBean.mediaInfoList[index].path).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                    index++
                }
                if (info.path != null) {
                    index++
                }
            }
            // Started as a new task, without a cache check or analytics extras, and with tracker
            // reset allowed.
            startTask(taskBean, true, directDownload, false, null, true, callback)
        }
        return taskBean
    }

    /**
     * 异步获取任务列表
     */
    fun fetchTaskBeansAsync(
        filter: ((AIGCTaskBean) -> Boolean)? = null,
        callback: (List<AIGCTaskBean>) -> Unit
    ) {
        // The callback is called from inside the coroutine once loading and filtering are done.
        AIGCScope.launch {
            callback(fetchTaskBeansSync(filter))
        }
    }

    /**
     * 删除某个任务信息
     */
    fun deleteTask(
        taskId: String,
        isDeletedByClient: Boolean,
        callback: ((Any) -> Unit)? = null,
    ) {
        val taskBean = findTaskBean(taskId)
        if (AIGCKitEnv.isDebug) {
            Debug.c(TAG, "deleteTask taskId = $taskId bean = $taskBean", null)
        }

        // 任务未加载时先记录下来
        if (taskBean == null) {
            // The id is replayed after the first storage load, and the callback is not called for
            // it; if no loaded bean matches, the id is simply dropped.
            pendingDeletedTaskIds.add(taskId)
            return
        }
        deleteTasks(
            arrayListOf(taskBean),
            isDeletedByClient,
            callback = callback,
        )
    }

    /**
     * For every bean, the in-memory removal, engine cancellation, analytics, extra task data
     * removal and callback removal happen at once; storage deletion and file release follow on a
     * coroutine.
     */
    private fun deleteTasks(
        beans: List<AIGCTaskBean>,
        isDeletedByClient: Boolean,
        callback: ((Any) -> Unit)? = null,
    ) {
        // Collects the ids of temporary beans, which later need only their cleanup record removed.
        val removedTaskBeans = mutableSetOf<String>()
        beans.forEach { taskBean ->
            var effectTask = effectTasks.remove(taskBean.taskId)
            // The engine task is taken out of the map before it is cancelled, and cancel receives
            // isDeletedByClient.
            effectTask?.cancel(isDeletedByClient)
            // 临时任务与正常任务分别从各自容器中移除
            if (tempTaskBeans.containsKey(taskBean.taskId)) {
                tempTaskBeans.remove(taskBean.taskId)
                removedTaskBeans.add(taskBean.taskId)
            } else {
                taskBeans.remove(taskBean.taskId)
            }
            if (isDeletedByClient) {
                // 统计任务删除行为
                val hasFinished = taskBean.isDownloadStage || taskBean.isDownloadSuccess || taskBean.isSaved
                // A bean that reached download, finished downloading or was saved counts as
                // finished. Unfinished beans produce a process delete stat, which is tracked and
                // also passed to callback; finished beans send the download delete event without
                // calling callback.
                if (!hasFinished) {
                    val taskID = taskBean.taskId
                    val isTotalFailed = taskBean.isTotalFailed
                    callback?.invoke(createTaskDeleteStat(taskBean, taskID, isTotalFailed))
                    AIGCKitConfig.getSupporter()
                } else {
                    // 统计任务下载后删除
                    val isErasePublic = taskBean.isDownloadSuccess || taskBean.isSaved
                    // isErasePublic is true only after a successful download or a save; a bean
                    // that is only in the download stage reports false.
                    val params = AnalyticsTracker.buildTaskParams(taskBean)
                    AnalyticsTracker.ensureInit()
                    // The retry count defaults to 0 when it was never recorded.
                    val downloadRetryTimes: Int = SPUtil.get(
                        "AIGCTaskBean_extra",
                        "DOWNLOAD_RETRY_TIMES_ID_PREFIX_${taskBean.taskId}",
                        0
                    )

                    val erasePublicParam = TaskErasePublicDownloadParams(
                        params,
                        serverName = "tortoise",
                        isErasePublic = isErasePublic,
                        downloadRetryTimes = downloadRetryTimes
                    )
                    AnalyticsTracker.track("beauty_kit_ai_effect_download_delete", erasePublicParam.toMap())
                    AIGCKitConfig.getSupporter()
                }
            }
            // 删除任务对应的本地记录
            TaskSpManager.removeTaskData(taskBean.taskId)
            // The callback is removed so that no later engine event reaches the caller that
            // deleted the task.
            callbacks.remove(taskBean.taskId)
        }

        AIGCScope.launch {
            beans.forEach {
                // Temporary beans lose only their cleanup record; normal beans lose their stored
                // entry and release their files.
                if (removedTaskBeans.contains(it.taskId)) {
                    SPUtil.remove("AIGCTaskBean_temp_id_record", it.taskId)
                } else {
                    deleteTaskBeanInternal(it)
                }
            }
        }
    }

    /**
     * 创建任务删除统计对象
     * @param taskBean AIGC任务对象
     * @param taskID 任务ID
     * @param isTotalFailed 是否任务失败
     * @return 任务删除统计对象
     */
    private fun createTaskDeleteStat(
        taskBean: AIGCTaskBean,
        taskID: String,
        isTotalFailed: Boolean
    ): TaskUploadDeleteStat {
        // Both retry counters default to 0; the stat is tracked here and returned to deleteTasks
        // for its callback.
        val stat =
            TaskUploadDeleteStat(
                analyticsTracker = AnalyticsTracker.buildTaskParams(taskBean),
                uploadRetryTimes = SPUtil.get(
                    "AIGCTaskBean_extra",
                    "UPLOAD_RETRY_TIMES_ID_PREFIX_$taskID",
                    0
                ),
                pollRetryTimes = SPUtil.get(
                    "AIGCTaskBean_extra",
                    "AIGC_POLL_RETRY_TIMES_ID_PREFIX_$taskID",
                    0
                ),
                isUploadTotalFailed = isTotalFailed
            )

        AnalyticsTracker.track("beauty_kit_ai_effect_process_delete", stat.toMap())
        return stat
    }

    /**
     * 删除任务对应的上传资源
     */
    fun deleteUploadResources(taskKey: String?) {
        // A null key or an unknown bean does nothing; otherwise each media's uploadKey entry is
        // removed from the upload resource table, and media without an uploadKey are skipped.
        if (taskKey == null) {
            return
        }
        findTaskBean(taskKey)?.mediaInfoList?.forEach {
            it.uploadKey?.let { cacheKey ->
                SPUtil.remove("SP_TABLE_AIGC_UPLOAD_RESOURCE", cacheKey)
            }
        }
    }

    /**
     * Used by checkCache, which calls exactly one of these per check; all three are suspend
     * functions and run on the caller's coroutine.
     */
    interface CacheCallback {
        /**
         * 相同的成功的缓存结果
         */
        suspend fun onCacheResult(aigcTaskBean: AIGCTaskBean, result: AIGCEffectTask.Result)

        /**
         * 相同的原始路径的成功结果之前缓存过
         */
        suspend fun onOriginalPathCacheResult(aigcTaskBean: AIGCTaskBean, result: AIGCEffectTask.OriginalPathResult)

        /**
         * 都不存在缓存结果
         */
        suspend fun onNoCache()
    }

    /**
     * 检查缓存结果
     */
    private suspend fun checkCacheForDefaultType(
        aigcTaskBean: AIGCTaskBean
    ): AIGCEffectTask.Result? {
        // No download info means no cache. Each download path must be non-null and give media info
        // for the first media's type; the first failure returns null for the whole check.
        val downloadInfoList = aigcTaskBean.downloadInfoList ?: return null
        val effectInfos = mutableListOf<MediaInfo>()

        downloadInfoList.forEach {
            val path = it.downloadPath

            if (path != null) {
                val mediaInfo = AIGCEffectInnerUtil.getMediaInfo(aigcTaskBean.firstMediaType(), path)
                if (mediaInfo != null) {
                    effectInfos.add(mediaInfo)
                } else {
                    return null
                }
            } else {
                return null
            }
        }

        // Each source media is paired with freshly read media info, and the effect infos follow
        // the download order.
        return AIGCEffectTask.Result(
            aigcTaskBean.mediaInfoList.map {
                AIGCEffectTask.MediaInfo(
                    it,
                    AIGCEffectInnerUtil.getMediaInfo(it.mediaType, it.path),
                    null
                )
            },
            effectInfos
        )
    }

    private suspend fun checkCacheForOriginalPathType(
        aigcTaskBean: AIGCTaskBean
    ): AIGCEffectTask.OriginalPathResult? {
        // Every download path must be non-null and exist on disk; each result pairs its download
        // URL with that path.
        val downloadInfoList = aigcTaskBean.downloadInfoList ?: return null
        val downloadResults = mutableListOf<AIGCDownloadTask.DownloadResult>()

        downloadInfoList.forEach {
            val path = it.downloadPath
            if (path != null && fileExists(path)) {
                downloadResults.add(AIGCDownloadTask.DownloadResult(it.downloadUrl, path))
            } else {
                return null
            }
        }

        return AIGCEffectTask.OriginalPathResult(
            aigcTaskBean.mediaInfoList.map {
                AIGCEffectTask.MediaInfo(
                    it,
                    AIGCEffectInnerUtil.getMediaInfo(it.mediaType, it.path),
                    null
                )
            },
            downloadResults
        )
    }
}
