/*
 * Manages the state behind a "my photography" list. It loads paged photography tasks, the user's
 * face profiles and an unread count, and publishes them through LiveData. doMyPhotographyHttp
 * rebuilds mDataList as one face row (status 4) followed by a title row (status 3) and an item for
 * each task. checkNeedPolling then schedules one delayed refresh of in-progress tasks at a time,
 * and each refresh re-arms the next. Profile state sits in companion fields shared by every
 * instance and is persisted in SpUtil's "AIPHOTOGRAPHY_CAMERA_TABLE". checkUserInfo restores that
 * state before doUserInfoHttp refreshes it from the network.
 */
package com.renvozo.aiphoto.aiphotography.model

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoProfileActivity
import com.renvozo.aiphoto.aiphotography.activity.AIPhotographyCreateActivity
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoUserResultInfo
import com.renvozo.aiphoto.aiphotography.bean.AIUnReadCountResponse
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoPermission
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponse
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData
import com.renvozo.aiphoto.aiphotography.bean.AiMyPhotoResultBean
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics
import com.renvozo.aiphoto.bean.AiPhotoMultiFaceBean
import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean
import com.renvozo.aiphoto.common.service.StaticService
import com.renvozo.aiphoto.common.task.coroutine.CoroutineDispatchers
import com.renvozo.aiphoto.common.util.ApplicationConfigure
import com.renvozo.aiphoto.common.util.GsonManager
import com.renvozo.aiphoto.common.util.HostConfig
import com.renvozo.aiphoto.common.viewmodel.BaseViewModel
import com.renvozo.aiphoto.util.GlideLoader
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.myxj.beauty_new.viewmodel.BeautyRequestParamsFactory
import com.renvozo.aiphoto.common.new_api.ApiRequest
import api.AiMyPhotographyApi
import api.AiUnReadCountApi
import api.AiUserInfoApi
import prefs.SpUtil
import service.AiPhotoServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Every post to organizeData bundles the two load flags, effectiveData, a snapshot copy of
 * mDataList and apiCode, so observers never iterate the live list.
 */
class AiMyPhotographyViewModel : BaseViewModel() {

    /**
     * Companion state is process-wide. It outlives any single ViewModel and is cleared only by the
     * companion's onDestroy.
     */
    companion object {
        const val TAG = "AiPhotography-AiMyPhotographyViewModel"
        const val ERROR_UNLOCKED = 90207
        const val ERROR_UNLOCK_UNABLE = 90208
        /**
         * Delay in milliseconds (60 seconds) before each polling action runs.
         */
        const val DEFAULT_POLLING_TIME = 60_000L

        /**
         * Overwritten by doMyPhotographyHttp from the response's rotation value given in seconds.
         * Because it lives in the companion, the new delay applies to every instance.
         */
        var FINISH_POLLING_TIME = DEFAULT_POLLING_TIME

        // 获取未读数时间
        var UNREAD_POLLING_TIME = DEFAULT_POLLING_TIME

        /**
         * Delay before each profile re-request while a profile is being built.
         */
        var USER_INFO_POLLING_TIME = DEFAULT_POLLING_TIME

        /**
         * Null means not yet restored by checkUserInfo. deleteProfileInfo sets an empty object
         * instead, and checkUserInfo then no longer reloads from storage.
         */
        var userInfo: AIUserInfoResponseProfileData? = null
        var userInfoList: List<AIUserInfoResponseProfileData>? = null

        /**
         * Tri-state cache for isNewPage; null means it must be recomputed.
         */
        private var mIsNewPage: Boolean? = null

        /**
         * Clearing userInfo to null makes the next checkUserInfo restore the profile from storage
         * again.
         */
        fun onDestroy() {
            mIsNewPage = null
            userInfo = null
            userInfoList = null
        }

        /**
         * Computed once and cached until onDestroy or deleteProfileInfo resets it, so later
         * profile changes do not flip it. It is true when forced by configuration, when no profile
         * exists, when the status is null, or when the status is -1.
         */
        fun isNewPage(): Boolean {
            if (mIsNewPage == null) {
                mIsNewPage =
                    ApplicationConfigure.isForceAIPhotoNewPage || !isUserInfoExist() || isUserUnBuild() || isBuildFailed()
            }
            return mIsNewPage ?: false
        }

        /**
         * needPay is set on the passed object itself, so the caller's instance changes too. Only
         * FACE_INFO is persisted; userInfoList and the isNewPage cache stay as they were.
         */
        fun switchProfile(switchProfile: AIUserInfoResponseProfileData) {
            userInfo = switchProfile
            userInfo?.needPay = true
            SpUtil.putString(
                "AIPHOTOGRAPHY_CAMERA_TABLE", "FACE_INFO", Gson().toJson(
                    userInfo
                )
            )
        }

        /**
         * The branch depends on the profile list, not on userInfo. With at least one listed
         * profile it reports entrance 3 and opens the profile screen. Otherwise it reports 2 and
         * starts creation with the current profile.
         */
        fun checkProfileClick(
            context: Context?,
            aiPhotoMaterial: IAIPhotoMaterialBean?,
            location: String,
            isReturnHome: Boolean = false
        ) {
            if (!isUserInfoNullOrEmpty()) {
                AIPhotographyStatics.reportProfileEntrance(3, location)
                context?.startActivity(Intent(context, AIPhotoProfileActivity::class.java))
                return
            }
            AIPhotographyStatics.reportProfileEntrance(2, location)
            AIPhotographyCreateActivity.start(aiPhotoMaterial, context, currProfile(), isReturnHome)
        }

        fun currProfile(): AIUserInfoResponseProfileData? {
            return userInfo
        }

        fun isUserInfoExist(): Boolean {
            return userInfo != null
        }

        fun isUserInfoNullOrEmpty(): Boolean {
            // A local copy lets the null check smart-cast, since the companion var could change
            // between reads.
            val userInfoList = userInfoList
            return userInfoList == null || userInfoList.isEmpty()
        }

        /**
         * A null userInfo also counts as not built, because the safe call yields null.
         */
        fun isUserUnBuild(): Boolean {
            return userInfo?.status == null
        }

        fun isUserFaceIdInvalid(): Boolean {
            return !isUserInfoExist() || isUserUnBuild() || isBuildFailed()
        }

        /**
         * Status codes as used here: 1 creating, 0 waiting, -1 failed, and 2 success (see
         * isBuildSuccess).
         */
        fun isBuildCreating(): Boolean {
            return userInfo?.status?.toInt() == 1
        }

        fun isBuildWaiting(): Boolean {
            return userInfo?.status?.toInt() == 0
        }

        fun isBuildFailed(): Boolean {
            return userInfo?.status?.toInt() == -1
        }

        /**
         * An empty profile replaces the current one rather than null. isUserInfoExist therefore
         * stays true, and the persisted FACE_INFO holds the empty object.
         */
        fun deleteProfileInfo() {
            mIsNewPage = null
            userInfo = AIUserInfoResponseProfileData()
            SpUtil.putString(
                "AIPHOTOGRAPHY_CAMERA_TABLE", "FACE_INFO", Gson().toJson(
                    userInfo
                )
            )
        }

        fun getEnableUserInfoList(): List<AIUserInfoResponseProfileData>? {
            // Failed profiles are dropped and the rest are sorted by status, highest first. For
            // example, statuses [0, 2, -1, 1] give [2, 1, 0]. A null status compares below any
            // number, so such profiles come last.
            return userInfoList?.filter { it.status?.toInt() != -1 }?.sortedByDescending { it.status }
        }

        /**
         * Warms the image cache for each posture image. A null bean or null list does nothing.
         */
        fun preloadAiPhotoSelectPortrayBean(bean: AiPhotoSelectPortrayBean?) {
            bean?.postureIdImages?.forEach {
                GlideLoader.getInstance().preload(BaseApplication.getApplication(), it.img)
            }
        }

        /**
         * Same preloading for each effect config's demo face image.
         */
        fun preloadAiPhotoSelectPortrayBean(bean: AiPhotoMultiFaceBean?) {
            bean?.aiPhotoEffectConfig?.forEach {
                GlideLoader.getInstance().preload(BaseApplication.getApplication(), it.faceDemoImage?.url)
            }
        }

    }

    private val aiMyPhotographyApi = AiMyPhotographyApi()
    private val aiUserInfoApi = AiUserInfoApi()
    private val aiUnReadCountApi = AiUnReadCountApi()

    /**
     * Guards doMyPhotographyHttp against overlapping requests. A second call while it is true is
     * dropped, not queued.
     */
    private var doMyPhotoHttpLoading = false // 是否在新做请求新列表的过程中

    /**
     * Both flags are sent with each organizeData post so the UI can tell which requests have
     * returned.
     */
    private var photoListLoadSuccess = false // 请求列表接口 【成功】

    private var userInfoLoadSuccess = false // 请求用户信息接口 【成功】

    /**
     * True after a successful list response and false after a failed first-page load.
     */
    private var effectiveData = false

    /**
     * Carries the item the UI should delete. Posting it does not remove anything from mDataList.
     */
    val deleteMyPhotography = MutableLiveData<AIMyPhotographyResponseListDto>()

    /**
     * Each job is a single delayed action. Re-polling happens only when that action starts a new
     * job.
     */
    private var pollingFinishJob: Job? = null
    private var pollingUnReadJob: Job? = null
    private var pollingUserInfoJob: Job? = null

    /**
     * Paging cursor from the last accepted page. Null makes the next list request a first-page
     * load that rebuilds mDataList.
     */
    private var cursor: String? = null
    var hasMoreData: MutableLiveData<Boolean> = MutableLiveData()

    var organizeData = MutableLiveData<AiMyPhotoResultBean>()

    var photoUnReadCount: MutableLiveData<Int> = MutableLiveData()

    /**
     * Written from background coroutines. Iteration on this list works over a snapshot, so
     * concurrent adds do not break forEach or any.
     */
    var mDataList =
        CopyOnWriteArrayList<AIMyPhotographyResponseListDto>()

    /**
     * metaCode of the last list response. It is -1 before any response and after resetApiStatus.
     */
    private var apiCode: Int = -1

    //目前任务为1,0状态时，需要轮询看任务状态，否则不需要。
    private fun checkNeedPolling() {
        if (hasPhotoLoading()) {
            // Both the list load and the task refresh call this, and the active check keeps them
            // from stacking a second timer.
            if (pollingFinishJob?.isActive == true) {
                if (ApplicationConfigure.isLogEnable()) {
                    Debug.c(TAG, "pollingFinishJob，isActive")
                }
                return
            }
            // The timer calls doMyPhotographyTaskIdHttp, which ends by calling back here. Polling
            // therefore continues until no item has status 0 or 1.
            pollingFinishJob = startPolling(
                FINISH_POLLING_TIME,
                "$TAG+FinishJob"
            ) {
                doMyPhotographyTaskIdHttp()
            }

        } else {
            stopFinishPolling()
        }
    }

    /**
     * Restores the profile and profile list from storage when they are missing, then always
     * refreshes them over the network.
     */
    fun checkUserInfo(
        needReplaceFaceInfo: Boolean = false,
        needPolling: Boolean = false,
        callback: ((info: AIPhotoUserResultInfo) -> Unit)? = null
    ) {
        // Runs only while userInfo is null. After deleteProfileInfo has set an empty profile,
        // storage is not read again.
        if (userInfo == null) {
            AiPhotoServiceManager.faceInfo = null
            val json = SpUtil.getString(
                "AIPHOTOGRAPHY_CAMERA_TABLE",
                "FACE_INFO",
                ""
            )
            if (json!!.isNotEmpty()) {
                try {
                    val info = Gson().fromJson(json, AIUserInfoResponseProfileData::class.java)
                    if (ApplicationConfigure.isLogEnable()) {
                        Debug.c("AiPhotography", "userId = ${SpUtil.getString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "AIPHOTO_USER_ID",
                            ""
                        )} , StaticService.account.getUserId() = ${StaticService.account.userId},info = $info, json = $json")
                    }
                    // The stored profile is used only if it was saved for the currently signed-in
                    // account. Otherwise faceInfo stays null and userInfo ends up null.
                    if (SpUtil.getString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "AIPHOTO_USER_ID",
                            ""
                        ) == StaticService.account.userId
                    ) {
                        AiPhotoServiceManager.faceInfo = info
                    }
                } catch (e: Exception) {
                    if (ApplicationConfigure.isLogEnable()) {
                        Debug.c(TAG, "fromJson error")
                    }
                }
            }
            // faceInfo was cleared above, so this is either the stored profile for this account or
            // null. It is also null when parsing fails.
            userInfo = AiPhotoServiceManager.faceInfo
        }

        // A parse failure or missing entry leaves an empty list, so isUserInfoNullOrEmpty stays
        // true.
        if (isUserInfoNullOrEmpty()){
            val gsonStr = SpUtil.getString(
                "AIPHOTOGRAPHY_CAMERA_TABLE",
                "PROFILE_INFO_LIST",
                ""
            )
            userInfoList = if (!TextUtils.isEmpty(gsonStr)) {
                try {
                    GsonManager.getInstance().gson.fromJson<ArrayList<AIUserInfoResponseProfileData>>(
                        gsonStr, object : TypeToken<ArrayList<AIUserInfoResponseProfileData>>() {}.type
                    )
                } catch (t: Exception) {
                    Debug.g("AIPhotographySpManager", "gsonStr parse error:$gsonStr")
                    Debug.o(t)
                    arrayListOf()
                }
            } else {
                arrayListOf()
            }
        }
        if (ApplicationConfigure.isLogEnable()) {
            Debug.c(TAG, "checkUserInfo：$userInfo")
        }
        doUserInfoHttp(needReplaceFaceInfo, needPolling, callback)
    }

    /**
     * Refreshes only the tasks currently at status 1. Any pending timer is cancelled first so this
     * run is the only one.
     */
    private fun doMyPhotographyTaskIdHttp() {
        stopFinishPolling()
        viewModelScope.launch(CoroutineDispatchers.background) {
            var updateElementId = false
            // A null body or list skips the merge. updateElementId then stays false and nothing is
            // posted.
            aiMyPhotographyApi.requestMyPhotography(null, getTaskIds(), null).mData?.list?.let { responseList ->
                val updateMap = mutableMapOf<String?, AIMyPhotographyResponseListDto>()
                mDataList
                    .forEach { element ->
                        responseList.forEach { dto ->
                            if (element.id == dto.id) {
                                if (ApplicationConfigure.isLogEnable()) {
                                    Debug.c(
                                        TAG,
                                        "updateElementId: ${dto.id} ${dto.estimated} originElement:${element.estimated} "
                                    )
                                }
                                updateElementId = true
                                // faceType, title and name are copied from the local row so the
                                // refreshed item keeps the values shown so far.
                                dto.faceType = element.faceType
                                dto.title = element.title
                                dto.name = element.name

                                updateMap[dto.id] = dto
                            }
                        }
                    }
                if (updateElementId) {
                    // Replacement happens by index, so each item keeps its position right after
                    // its title row.
                    for (index in 0 until mDataList.size) {
                        val beforeBean = mDataList[index]
                        updateMap[beforeBean.id]?.let {
                            mDataList[index] = it
                        }
                    }
                }
            }
            if (updateElementId) {
                photoListLoadSuccess = true
                organizeData.postValue(
                    AiMyPhotoResultBean(
                        userInfoLoadSuccess,
                        photoListLoadSuccess,
                        effectiveData,
                        mDataList.toList(),
                        apiCode
                    )
                )
            }
            // Runs whether or not anything changed, so the timer is re-armed while any task is
            // still 0 or 1.
            checkNeedPolling()
        }
    }

    /**
     * Loads 20 items per page. A null cursor loads the first page; otherwise the next page after
     * the stored cursor.
     */
    fun doMyPhotographyHttp(loadMore: Boolean = false) {
        if (doMyPhotoHttpLoading) {
            if (ApplicationConfigure.isLogEnable()) {
                Debug.c(TAG, "doMyPhotoHttpLoading")
            }
            return
        }
        doMyPhotoHttpLoading = true
        viewModelScope.launch(CoroutineDispatchers.background) {
            val response = aiMyPhotographyApi.requestMyPhotography(20, null, cursor)
            apiCode = response.metaCode
            if (response.isSuccess) {
                // Taken before the cursor is overwritten below, because that check depends on the
                // old value.
                val firstPage = cursor == null
                if (firstPage) {
                    // A first page rebuilds the list from scratch, starting with the face row from
                    // initData.
                    mDataList.clear()
                    initData()
                }
                // The pending refresh is cancelled because this page replaces the items it would
                // update. checkNeedPolling below re-arms it for the new list.
                stopFinishPolling()
                photoListLoadSuccess = true
                effectiveData = true
                response.mData?.also { data ->
                    if (ApplicationConfigure.isLogEnable()) {
                        Debug.m(TAG, "------- cursor:${this@AiMyPhotographyViewModel.cursor}  data.cursor:${data.cursor}")
                    }
                    // Except for a first page, a page whose cursor equals the current one is
                    // skipped, so a repeated response cannot append duplicate rows.
                    if (firstPage || this@AiMyPhotographyViewModel.cursor != data.cursor) {
                        this@AiMyPhotographyViewModel.cursor = data.cursor
                        // Each item with status -1, 0, 1 or 2 adds a title row and then the item.
                        // For example, [A:2, B:0] becomes title A, A, title B, B. Any other status
                        // is dropped.
                        data.list?.forEachIndexed { _, it ->
                            when (it.status) {
                                -1 -> {
                                    mDataList.add(getTitleBean(it.name ?: "", bizType = it.bizType))
                                    if (ApplicationConfigure.isLogEnable()) {
                                        Debug.m(TAG, "FACE_BUILD_FAILED  name:${it.name}  id:${it.id}")
                                    }
                                    mDataList.add(it)
                                }

                                0,
                                1 -> {
                                    mDataList.add(getTitleBean(it.name ?: "", bizType = it.bizType))
                                    if (ApplicationConfigure.isLogEnable()) {
                                        Debug.m(
                                            TAG,
                                            "FACE_BUILD_CREATING  name:${it.name}  id:${it.id}"
                                        )
                                    }
                                    mDataList.add(it)
                                }

                                2 -> {
                                    mDataList.add(getTitleBean(it.name ?: "", bizType = it.bizType))
                                    if (ApplicationConfigure.isLogEnable()) {
                                        Debug.m(
                                            TAG,
                                            "FACE_BUILD_SUCCESS  name:${it.name}  id:${it.id}"
                                        )
                                    }
                                    mDataList.add(it)
                                }
                            }
                        }
                    }
                    // Seconds are converted to milliseconds, so a rotation of 15 sets a 15000 ms
                    // delay.
                    data.rotation?.let {
                        FINISH_POLLING_TIME =
                            TimeUnit.MILLISECONDS.convert(it.toLong(), TimeUnit.SECONDS)
                        if (ApplicationConfigure.isLogEnable()) {
                            Debug.c(TAG, "DEFAULT_POLLING_TIME $DEFAULT_POLLING_TIME")
                        }
                    }
                    organizeData.postValue(
                        AiMyPhotoResultBean(
                            userInfoLoadSuccess,
                            photoListLoadSuccess,
                            effectiveData,
                            mDataList.toList(),
                            apiCode
                        )
                    )
                    // hasMoreData is posted only when the response includes has_more.
                    data.has_more?.let {
                        hasMoreData.postValue(it)
                    }
                }
                checkNeedPolling()
            } else if (!loadMore) {
                photoListLoadSuccess = true
                effectiveData = false
                organizeData.postValue(
                    AiMyPhotoResultBean(
                        userInfoLoadSuccess,
                        photoListLoadSuccess,
                        effectiveData,
                        mDataList.toList(),
                        apiCode
                    )
                )
                hasMoreData.postValue(false)
            }
            // Runs at the end of the coroutine and allows the next doMyPhotographyHttp call.
            doMyPhotoHttpLoading = false
        }
    }

    /**
     * Any pending profile poll is cancelled first, so only this request can start the next one.
     * The second argument to launch is true only when a callback was given.
     */
    fun doUserInfoHttp(
        needReplaceFaceInfo: Boolean = false,
        needPolling: Boolean = false,
        callback: ((info: AIPhotoUserResultInfo) -> Unit)? = null
    ) {
        stopUserInfoPolling()

        launch(
            {
                val url = HostConfig.getCurrentUrl(false) + "/act/ai_photography/profile_list.json"
                val params = BeautyRequestParamsFactory.create()
                val headers = HashMap<String, String>(16)
                val accessToken = StaticService.account.accessToken
                if (!accessToken.isNullOrEmpty()) {
                    headers["Access-Token"] = accessToken
                }
                val gnumToken = StaticService.app.gnumToken
                if (!gnumToken.isNullOrEmpty()) {
                    headers["Gnum-Token"] = gnumToken
                }
                val request = ApiRequest()
                request.url = url
                request.headers = headers
                request.params = params
                request.method = "GET"
                request.readTimeout = 60000
                request.connectTimeout = 20000
                // If the client returns a different type, the cast throws ClassCastException.
                val response = aiUserInfoApi.client.execute(request) as AIUserInfoResponse
                // This is set before the success check, so it marks that the request returned, not
                // that it succeeded.
                userInfoLoadSuccess = true
                if (response.isSuccess) {
                    response.mData?.apply {
                        val oldThumbnail = userInfo?.thumbnail
                        // The current profile is the last one flagged used. For example, [p1 used,
                        // p2, p3 used] selects p3. With none used, or an empty or null list, an
                        // empty profile is used instead.
                        userInfo = profiles?.let {
                            if (it.isNotEmpty()) {
                                profiles?.lastOrNull {
                                    it.used
                                }
                                    ?: AIUserInfoResponseProfileData()
                            } else {
                                AIUserInfoResponseProfileData()
                            }
                        } ?: AIUserInfoResponseProfileData()
                        userInfoList = response.mData?.profiles
                        val hintProfileIdsGson = SpUtil.getString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "KEY_ATTR_HINT_PROFILE_IDS",
                            ""
                        )
                        // Stored hint ids are pruned to those whose profile still exists, in
                        // profile-list order. For example, stored [a, x] with profiles [a, b]
                        // saves [a].
                        val hintProfileIds =
                            (if (hintProfileIdsGson!!.isNotEmpty()) Gson().fromJson<ArrayList<String>>(
                                hintProfileIdsGson,
                                object : TypeToken<ArrayList<String>>() {}.type
                            ) else null) ?: mutableListOf()
                        val newHintProfileIds = mutableListOf<String>()
                        userInfoList?.forEach {
                            hintProfileIds.firstOrNull { item ->
                                item == it.id
                            }
                                ?.let {
                                    newHintProfileIds.add(it)
                                }
                        }
                        SpUtil.putString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "KEY_ATTR_HINT_PROFILE_IDS",
                            GsonManager.getInstance().gson.toJson(newHintProfileIds)
                        )
                        // The fail-tip flag is only ever set to true here, while the profile is
                        // creating or waiting.
                        if (isBuildCreating() || isBuildWaiting()) {
                            SpUtil.putBoolean(
                                "AIPHOTOGRAPHY_CAMERA_TABLE",
                                "KEY_MY_PHOTO_USERINFO_FAIL_TIP",
                                true
                            )
                        }

                        // Keeps the previous thumbnail when the newly selected profile has none.
                        if (userInfo?.thumbnail.isNullOrEmpty()) {
                            userInfo?.thumbnail = oldThumbnail
                        }

                        // 记录当前 userId
                        SpUtil.putString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "AIPHOTO_USER_ID",
                            StaticService.account.userId
                        )
                        if (ApplicationConfigure.isLogEnable()) {
                            Debug.c(TAG, "doUserInfoHttp $userInfo, userId = ${StaticService.account.userId}")
                        }
                        // FACE_INFO, PROFILE_INFO_LIST and AIPHOTO_USER_ID together are what
                        // checkUserInfo restores from on the next start.
                        SpUtil.putString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "FACE_INFO",
                            Gson().toJson(
                                userInfo
                            )
                        )
                        SpUtil.putString(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "PROFILE_INFO_LIST",
                            Gson().toJson(
                                userInfoList
                            )
                        )

                        // A null value for creatable or needPay is stored as false.
                        SpUtil.putBoolean(
                            "AIPHOTOGRAPHY_CAMERA_TABLE",
                            "KEY_AIPHOTO_PROFILE_CREATABLE",
                            this.creatable == true
                        )
                        SpUtil.putBoolean("AIPHOTOGRAPHY_CAMERA_TABLE","KEY_AIPHOTO_PROFILE_NEEDPAY", this.needPay == true)

                        // Polling continues only while the status is 1; waiting (0) does not poll.
                        // Each poll passes needReplaceFaceInfo true, so its results go to
                        // organizeData rather than to a callback.
                        if (needPolling && isBuildCreating()) {
                            if (pollingUserInfoJob?.isActive == true) {
                                if (ApplicationConfigure.isLogEnable()) {
                                    Debug.c(TAG, "pollingUserInfoJob，isActive")
                                }
                            } else {
                                pollingUserInfoJob = startPolling(
                                    USER_INFO_POLLING_TIME,
                                    "$TAG+UserJob"
                                ) {
                                    doUserInfoHttp(
                                        needReplaceFaceInfo = true,
                                        needPolling = true,
                                        null
                                    )
                                }
                            }
                        } else {
                            stopUserInfoPolling()
                        }

                        // 更新mDataList中图片生成状态
                        getFaceIdInfo()?.apply {
                            // Updates the face row in place so the next snapshot shows the new
                            // profile.
                            this.userPhoto = userInfo
                        }
                        // With needReplaceFaceInfo, a post happens only if the face row exists,
                        // meaning the list has been initialised. Otherwise the callback runs on
                        // the main thread.
                        if (needReplaceFaceInfo) {
                            getFaceIdInfo()?.also { faceIdInfo ->
                                if (ApplicationConfigure.isLogEnable()) {
                                    Debug.c(TAG, "doUserInfoHttp->update $userInfo")
                                }
                                organizeData.postValue(
                                    AiMyPhotoResultBean(
                                        userInfoLoadSuccess,
                                        photoListLoadSuccess,
                                        effectiveData,
                                        mDataList.toList(),
                                        apiCode
                                    )
                                )
                            }
                        } else {
                            // Checking the scope first avoids switching to the main thread after
                            // the ViewModel has been cleared.
                            if (!viewModelScope.isActive) {
                                if (ApplicationConfigure.isLogEnable()) {
                                    Debug.c(TAG, "!viewModelScope.isActive")
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    callback?.invoke(AIPhotoUserResultInfo())
                                }
                            }
                        }
                    }
                    // An empty profile list or a null body resets the profile to an empty one,
                    // persists it and clears the isNewPage cache. This runs after the block above,
                    // so it has the last word on userInfo.
                    if (response.mData != null) {
                        response.mData?.apply {
                            if (profiles != null && profiles?.size == 0) {
                                deleteProfileInfo()
                            }
                        }
                    } else {
                        deleteProfileInfo()
                    }
                } else if (needReplaceFaceInfo) {
                    organizeData.postValue(
                        AiMyPhotoResultBean(
                            userInfoLoadSuccess,
                            photoListLoadSuccess,
                            effectiveData,
                            mDataList.toList(),
                            apiCode
                        )
                    )
                } else if (!viewModelScope.isActive) {
                    if (ApplicationConfigure.isLogEnable()) {
                        Debug.c(TAG, "!viewModelScope.isActive")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback?.invoke(AIPhotoUserResultInfo())
                    }
                }
                // Reported after every request that completes without throwing, whether it
                // succeeded or failed.
                AIPhotographyStatics.reportUserInfoRequest()
            },
            callback != null
        )
    }

    /**
     * Only publishes the item. Removing it from mDataList is done separately through
     * removeDataByIndex.
     */
    fun deleteMyPhotography(aiMyPhotographyResponseListDto: AIMyPhotographyResponseListDto) {
        launch(
            {
                deleteMyPhotography.postValue(aiMyPhotographyResponseListDto)
            },
            true
        )
    }

    /**
     * Any pending unread poll is cancelled first, and the response decides whether to schedule the
     * next one.
     */
    fun doAiUnReadCountHttp() {
        stopUnReadPolling()
        launch(
            {
                val url = HostConfig.getCurrentUrl(false) + "/act/ai_photography/task_unread_count.json"
                val params = BeautyRequestParamsFactory.create()
                val headers = HashMap<String, String>(16)
                val accessToken = StaticService.account.accessToken
                if (!accessToken.isNullOrEmpty()) {
                    headers["Access-Token"] = accessToken
                }
                val gnumToken = StaticService.app.gnumToken
                if (!gnumToken.isNullOrEmpty()) {
                    headers["Gnum-Token"] = gnumToken
                }
                val request = ApiRequest()
                request.url = url
                request.headers = headers
                request.params = params
                request.method = "GET"
                request.readTimeout = 60000
                request.connectTimeout = 20000
                val response = aiUnReadCountApi.client.execute(request) as AIUnReadCountResponse
                response.mData?.apply {
                    // The count is posted only when present in the response.
                    response.mData?.unreadCount?.toInt()?.also {
                        if (ApplicationConfigure.isLogEnable()) {
                            Debug.c(TAG, "unreadCount：=$it")
                        }
                        photoUnReadCount.postValue(it)
                    }

                    // The next poll is scheduled only while the server sets rotation to true. It
                    // repeats every UNREAD_POLLING_TIME until a response stops asking for it.
                    if (rotation == true && (pollingUnReadJob == null || pollingUnReadJob?.isActive == false)) {
                        pollingUnReadJob = startPolling(
                            UNREAD_POLLING_TIME,
                            "$TAG+UnReadJob"
                        ) {
                            doAiUnReadCountHttp()
                        }
                    }
                }
            }
        )
    }

    /**
     * Status 4 marks the single face row that getFaceIdInfo looks up. Its userPhoto is set only
     * when a profile exists.
     */
    private fun getFaceIdBean(): AIMyPhotographyResponseListDto {
        return AIMyPhotographyResponseListDto().apply {
            userInfo?.also {
                userPhoto = it
            }
            status = 4
        }
    }

    /**
     * Status 3 marks a title row placed before each task item. faceType defaults to false.
     */
    private fun getTitleBean(
        title: String,
        faceType: Boolean = false,
        bizType: Int?
    ): AIMyPhotographyResponseListDto {
        return AIMyPhotographyResponseListDto().apply {
            this.faceType = faceType
            name = title
            status = 3
            this.bizType = bizType
        }
    }

    /**
     * The index counts the face and title rows too. An out-of-range index throws
     * IndexOutOfBoundsException.
     */
    fun removeDataByIndex(index: Int) {
        mDataList.removeAt(index)
    }

    fun getCurrProfile(): AIUserInfoResponseProfileData? {
        return currProfile()
    }

    /**
     * Like isUserFaceIdInvalid but does not treat a failed build (-1) as invalid.
     */
    fun isFaceInvalidExcludeFailed() = !isUserInfoExist() || isUserUnBuild()

    fun isUserFaceIdInvalid() = !isUserInfoExist() || isUserUnBuild() || isBuildFailed()

    fun isBuildSuccess() = userInfo?.status?.toInt() == 2

    /**
     * True while the profile is creating or waiting, or while any listed task has status 0 or 1.
     */
    fun taskInProgress() = isBuildCreating() || isBuildWaiting() || hasPhotoLoading()

    /**
     * Only ever sets the flag to true; resetData and resetApiStatus clear it.
     */
    fun updateUserStatus() {
        if (!isUserFaceIdInvalid()) {
            userInfoLoadSuccess = true
        }
    }

    /**
     * Returns the first permission whose materialId matches, or null when the list is null or has
     * no match.
     */
    private fun getUseMaterialInfo(
        userMaterialId: String?,
        permission: List<AIUserInfoPermission>?
    ): AIUserInfoPermission? {
        var useMaterialInfo: AIUserInfoPermission? = null
        permission?.apply {
            useMaterialInfo = firstOrNull { it.materialId == userMaterialId }
        }
        return useMaterialInfo
    }

    /**
     * Only status-1 tasks are refreshed, joined with commas, for example "a,b". With none, the
     * result is an empty string.
     */
    private fun getTaskIds(): String {
        val taskIds = mDataList.filter { it.status == 1 }
            .map {
                it.id
            }.joinToString(separator = ",")
        if (ApplicationConfigure.isLogEnable()) {
            Debug.c(TAG, "taskIds: $taskIds")
        }
        return taskIds
    }

    /**
     * Both waiting (0) and creating (1) tasks keep the finish polling alive.
     */
    private fun hasPhotoLoading(): Boolean {
        return mDataList.any {
            it.status == 1 || it.status == 0
        }
    }

    private fun stopFinishPolling() {
        pollingFinishJob?.cancel()
        pollingFinishJob = null
    }

    private fun stopUnReadPolling() {
        pollingUnReadJob?.cancel()
        pollingUnReadJob = null
    }

    private fun stopUserInfoPolling() {
        pollingUserInfoJob?.cancel()
        pollingUserInfoJob = null
    }



    /**
     * Runs the action once after the delay. Cancelling the job during the delay skips the action,
     * and the job ends when viewModelScope is cancelled.
     */
    fun startPolling(
        pollingTime: Long = DEFAULT_POLLING_TIME,
        tag: String = TAG,
        action: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch(CoroutineDispatchers.background) {
            delay(pollingTime)
            action?.invoke()
        }
    }

    /**
     * Clears only this instance's list and jobs. The companion's profile state is kept.
     */
    fun onDestroy() {
        resetData()
    }

    /**
     * Adds the face row, so it must be called on an empty list to keep that row first.
     */
    fun initData() {
        updateUserStatus()
        mDataList.add(getFaceIdBean())
    }

    /**
     * setValue on LiveData must be called on the main thread, so this must be too. Clearing the
     * cursor makes the next list load a first page. apiCode is left unchanged.
     */
    fun resetData() {
        stopFinishPolling()
        stopUnReadPolling()
        stopUserInfoPolling()
        mDataList.clear()
        organizeData.value = null
        hasMoreData.value = null
        photoListLoadSuccess = false
        userInfoLoadSuccess = false
        doMyPhotoHttpLoading = false
        effectiveData = false
        cursor = null
    }

    /**
     * Clears the status flags and apiCode but keeps the list, cursor and jobs.
     */
    fun resetApiStatus() {
        photoListLoadSuccess = false
        userInfoLoadSuccess = false
        effectiveData = false
        apiCode = -1
    }

    /**
     * The return inside forEach exits this function with the first status-4 row. It returns null
     * when the list has not been initialised.
     */
    fun getFaceIdInfo(): AIMyPhotographyResponseListDto? {
        run breaking@{
            mDataList.forEach {
                if (it.status == 4) {
                    return it
                }
            }
        }
        return null
    }

}
