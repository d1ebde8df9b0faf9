/*
 * Runs the purchase and unlock flow for one AI photo material and reports the result to the screen
 * through two LiveData streams. startPayFlow checks whether the user already has permission for
 * the material. If not, it opens an unlock confirmation when the material is unlockable. Otherwise
 * it checks the discount code and VIP unlock config, then shows a purchase dialog. A purchase from
 * a dialog goes through SubscribeAction.startPay, then acquireOrder loops the order status through
 * ProVipOrderHelper, and a PayResultConfirmDialog covers unconfirmed orders. Every success path
 * ends in payFlowCompleted, which posts the result and reloads the material through
 * checkDiscountData; VIP purchases and startCustomPayFlow instead poll checkDiscountData every 2
 * s. The host must call a start method first, because it sets the activity and material the other
 * methods read, and must forward onPause, onStop, onResume and onDestroy.
 */
package com.renvozo.aiphoto.aiphotography.model

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.aiphoto.aiphotography.AiPhotography
import com.renvozo.aiphoto.aiphotography.PayDialogCallback
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoAcquirePermissionResponse
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoCheckDiscountResponse
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoUnLockConfigResponse
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoUnLockConfigResponseData
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoUserPermissionResponse
import com.renvozo.aiphoto.aiphotography.bean.AIPhotographyConfirmTransferData
import com.renvozo.aiphoto.aiphotography.bean.PackageProduct
import com.renvozo.aiphoto.aiphotography.bean.PortrayMergeListBean
import com.renvozo.aiphoto.aiphotography.dialog.UnlockConfirmDialog
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics
import com.renvozo.aiphoto.bean.AIPhotoCustomBean
import com.renvozo.aiphoto.bean.AIPhotoSameStyleBean
import com.renvozo.aiphoto.bean.AiPhotoMultiFaceBean
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean
import com.renvozo.aiphoto.bean.IPayBean
import com.renvozo.aiphoto.common.new_api.BaseAbsNewApiResponse
import com.renvozo.aiphoto.common.task.coroutine.AppDispatchers
import com.renvozo.aiphoto.common.util.ApplicationConfigure
import com.renvozo.aiphoto.common.util.GsonManager
import com.renvozo.aiphoto.common.util.NavigationUtils
import com.renvozo.aiphoto.common.util.StatisticsAgent
import com.renvozo.aiphoto.common.util.StatusBarUtil
import com.renvozo.aiphoto.common.util.UIHelper
import com.renvozo.aiphoto.common.viewmodel.BaseViewModel
import com.renvozo.aiphoto.pay.helper.ProVipOrderHelper
import com.renvozo.aiphoto.util.ActivityUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import events.EventDispatcher
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.Pair
import kotlin.Triple
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingHelper
import network.NetworkState
import paycallback.PayCallback
import payevent.PayFinishEvent
import payflow.PayFlowHolder
import payflow.SubscribeAction
import payresult.PayResultConfirmDialog
import paystate.PayStateHolder
import prefs.PrefsHelper
import resource.ResourceUtil
import thread.ThreadHelper
import toast.ToastUtil

/**
 * Holds a single flow at a time: each start call overwrites the activity reference and material
 * bean that pending callbacks of an earlier flow still read.
 */
class AIPhotoPayFlowViewModel : BaseViewModel() {
    companion object {
        const val TAG = "AiPhotography-AIPhotoPayFlowViewModel"

        /**
         * Upper bound for mPaySuccPollingCount. needPolling stays true for counts 0 through 3, so
         * a counter reset to 0 stops the loop once checkDiscountData has raised it to 4, about
         * four 2 s ticks when each reload returns before the next tick.
         */
        private const val MAX_PAY_SUCC_POLLING_COUNT = 3
    }

    /**
     * Material the flow acts on; replaced by each start method, by checkDiscountData, and by the
     * fresh copy that checkDiscountData finds in the reloaded list.
     */
    private var mAIPhotoMaterialBean: IAIPhotoMaterialBean? = null

    /**
     * Weak so the ViewModel does not keep the activity alive; every UI step goes through get() and
     * has to tolerate null.
     */
    private var mWeakReference: WeakReference<Activity>? = null
    /**
     * Built lazily by payPhotoAlbum and dropped by resetCheckPayStatus, so the product captured at
     * creation stays in use until the next reset.
     */
    private var mSubscribeAction: SubscribeAction? = null
    /**
     * Shown when the order loop does not report status 2; acquireOrder refuses to start a new loop
     * while it is showing.
     */
    private var mPayResultConfirmDialog: PayResultConfirmDialog? = null

    /**
     * Package counterpart of mSubscribeAction, built by packagePayPhotoAlbum with the same
     * lifetime rules.
     */
    private var mPackageSubscribeAction: SubscribeAction? = null

    /**
     * Callback handed over by the pay dialog and run once the order is confirmed; cleared in
     * onDestroy so it cannot fire after the screen is gone.
     */
    private var mOnBuySuccess: Runnable? = null

    /**
     * Order id of the last completed flow, or null when the flow finished without a purchase, such
     * as existing permission or an unlock.
     */
    private var mOrderPayId: String? = null
    /**
     * Distinct ids of completed orders; payFlowCompleted adds an id only if it is absent, so
     * repeated completion of one order is stored once.
     */
    private var mPayedOrders: MutableList<String> = ArrayList()
    /**
     * True while loopOrderStatus is running, so a second acquireOrder call (for example from
     * onResume and onPaySuccess together) does not start another loop.
     */
    private var isLooping = false

    /**
     * Together with the next two flags these form the resume re-check: startPay sets
     * mShowHalfPayDialog, onStop then clears mSinglePayFinish, and onResume calls acquireOrder
     * when mSinglePayFinish is false and mSelectPayChannel is true.
     */
    private var mSinglePayFinish: Boolean = true
    /**
     * False between onPause and onResume; payFlowCompleted reports the half-screen dialog flag
     * only when this is true.
     */
    private var mCurrentOnResume: Boolean = true
    private var mShowHalfPayDialog = false

    /**
     * Created on first use and then reused, with only its material and profile ids updated on
     * later calls.
     */
    private var mUnlockDialog: UnlockConfirmDialog? = null

    /**
     * Entry source passed to the pay dialogs; the value 1 also selects the alternative source
     * label for SubscribeAction.
     */
    private var mSourceFrom :Int? = null

    /**
     * Emits (order id, half-screen pay was open while resumed, continueMake). The id is null for
     * permission or unlock completions, and continueMake is false only after a package purchase.
     */
    val mPayFlowLiveData = UnStickyLiveData<Triple<String?, Boolean, Boolean?>>()

    /**
     * Posted with the constant 1 after every material reload; observers react to the event and
     * ignore the value.
     */
    val mUpdatePriceLiveData = UnStickyLiveData<Any>()

    /**
     * Created lazily from the current activity by acquireOrder or payPhotoConfirm and kept for
     * later order checks.
     */
    private var mProVipOrderHelper: ProVipOrderHelper? = null

    /**
     *  当用户点击确认支付时，支持获取一次orderId
     */
    var mSelectPayChannel: Boolean = false

    /**
     * 支付后轮询次数，-1 表示不轮询
     */
    private var mPaySuccPollingCount = -1

    /**
     * Non-null while a post-purchase refresh cycle is tracked; checkDiscountData uses it to decide
     * whether to count, stop or leave the loading indicator alone.
     */
    private var mPaySuccPollingJob: Job? = null

    /**
     * Example: a count of -1 gives false (disabled), a count of 3 gives true, and a count of 4
     * gives false.
     */
    private fun needPolling(): Boolean {
        return mPaySuccPollingCount != -1 && mPaySuccPollingCount <= MAX_PAY_SUCC_POLLING_COUNT
    }

    /**
     * Runs in viewModelScope on the background dispatcher, so it ends when the ViewModel is
     * cleared. It waits pollingTime before each action, so the first refresh comes 2 s after
     * start, and it stops when the counter leaves range or the job is cancelled.
     */
    private fun startPolling(pollingTime: Long = 2000L, tag: String = TAG, action: (() -> Unit)? = null): Job {
        return viewModelScope.launch(AppDispatchers.background) {
            while (isActive && needPolling()) {
                delay(pollingTime)
                if(ApplicationConfigure.isLogEnable()) Debug.c(tag, "轮询中...", null)
                action?.invoke()
            }
        }
    }


    private fun unlockAIMaterial(materialId: String?, profileId: String?) {
        // A null material id ends the call without dismissing the loading that the confirm click
        // showed.
        if (materialId == null) return
        BaseApplication.getApplication()
        // When offline no request is made; the error view replaces the loading started by the
        // confirm click.
        if (!NetworkState.isAvailable) {
            LoadingHelper.showNetworkError(mWeakReference?.get())
            dismissLoading()
            return
        }
        launch({
            val requester = object : BaseCoroutineApiRequester<BaseAbsNewApiResponse>(
                BaseAbsNewApiResponse::class.java
            ) {
                override fun createUrl(): String? {
                    return AIPhotoApiUrl.acquirePermission()
                }

                override fun addRequestParams(v: MutableMap<String, Any>?) {
                    v?.put("material_id", materialId)
                    profileId?.let {
                        v?.put("profile_id", it)
                    }
                }
            }

            // Only the failure branch switches to Main for UI work. The success branch leaves the
            // loading to the reload that payFlowCompleted starts.
            val result = requester.request()
            if (result != null && result.isSuccess()) {
                // Marking the local bean not unlockable stops sureClickCheckUnlock from offering
                // the unlock dialog again before the reload replaces the bean.
                mAIPhotoMaterialBean?.setUnlockable(false)
                payFlowCompleted(null)
                // Other tabs are reloaded so they reflect the used unlock; the current tab is
                // reloaded by payFlowCompleted through checkDiscountData.
                updateOtherTabUnlockStatus()
                StatisticsAgent.trackEvent(
                    "AIPhotography_unlock_success",
                    AIPhotographyStatics.materialParams(materialId)
                )
            } else {
                mAIPhotoMaterialBean?.setUnlockable(false)
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    ToastUtil.showText("解锁失败")
                }
            }
            if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "payflow：unlockable api result:${result?.isSuccess()?.toString()?:"null"}", null)
        })
    }

    /**
     * 获取支付时的TransferData参数
     */
    private fun getTransferData(needDiscount: Boolean = true): String {
        // Serialises the pay context as JSON for startPay. Profile ids come from the first
        // matching bean type among multi-face, same-style and custom, and are null for any other
        // type. Package purchases pass needDiscount=false, which sends an empty discount code.
        val data = AIPhotographyConfirmTransferData("", -1, -1, mAIPhotoMaterialBean?.getMaterialId(),
            if (needDiscount) mAIPhotoMaterialBean?.getDiscountCode() else "",
            (mAIPhotoMaterialBean as? AiPhotoMultiFaceBean)?.getProfileIds() ?: (mAIPhotoMaterialBean as? AIPhotoSameStyleBean)?.getProfileIds()
            ?: (mAIPhotoMaterialBean as? AIPhotoCustomBean)?.getProfileIds())
        return GsonManager.getInstance().getGson().toJson(data)
    }

    /**
     * 解锁前需要检测VIP权益配置
     */
    private fun sureClickCheckVIP(profileId: String? = null) {
        // Fetches the unlock config for the material (and profile, if given). Once the result is
        // on Main, it picks one dialog: the popup-style purchase dialog if
        // checkAndShowMtxxPayDialog accepts the data, else the package dialog for package
        // materials, else the normal custom dialog. Nothing is shown if the activity is already
        // destroyed.
        launch({
            val requester = object : BaseCoroutineApiRequester<AIPhotoUnLockConfigResponse>(AIPhotoUnLockConfigResponse::class.java) {
                override fun createUrl(): String? {
                    return AIPhotoApiUrl.unlockConfig()
                }

                override fun addRequestParams(v: MutableMap<String, Any>?) {
                    mAIPhotoMaterialBean?.getMaterialId()?.let {
                        v?.put("material_id", it)
                    }
                    profileId?.let {
                        v?.put("profile_id", it)
                    }
                }
            }

            val result = requester.request()

            withContext(Dispatchers.Main) {

                // The activity is checked on Main after the request, because the request can
                // outlive the screen.
                if (!ActivityUtil.checkActivityDestroy(mWeakReference?.get())) {
                    if (result != null && result.isSuccess()) {
                        if (!checkAndShowMtxxPayDialog(result.getData(), mAIPhotoMaterialBean?.getMaterialId())) {
                            when {
                                mAIPhotoMaterialBean?.isPackage() == true -> {
                                    showPackagePayDialog(result.getData(), mAIPhotoMaterialBean?.getMaterialId(), false)
                                }
                                else -> {
                                    showCustomNormalPayDialog(result.getData(), mAIPhotoMaterialBean?.getMaterialId())
                                }
                            }
                        }
                    } else {
                        // A failed or null response only removes the loading; no dialog or message
                        // follows.
                        dismissLoading()
                    }
                }

            }

        })
    }

    /**
     * 购买VIP解锁后回调
     */
    private fun onHandleVipPaySuccess() {
        // Resetting the counter to 0 switches needPolling on; if a polling job is already active,
        // only the counter restarts, which extends the running loop instead of starting a second
        // one.
        mPaySuccPollingCount = 0
        if(mPaySuccPollingJob?.isActive != true) {
            /** 更新material状态（此时已解锁），flow结束，发完刷新之后会dismiss loading */

            mPaySuccPollingJob = startPolling(tag = TAG) {
                checkDiscountData(true,mAIPhotoMaterialBean)
                // Each tick reloads the current material and every other tab, so unlock state
                // shows up everywhere once the server reflects the VIP purchase.
                updateOtherTabUnlockStatus()
            }
        }
    }

    private fun updateOtherTabUnlockStatus() {
        // Covers all tab configs except the one with the current material's biz type; a null
        // material matches no tab, so every tab is reloaded.
        AIConfigModel.getAIPhotoTabConfigExcludeNone().forEach { tabConfig ->
            // 避免重复loadOnlineData当前tab
            if (mAIPhotoMaterialBean?.getBizType() != tabConfig.getBizType()) {
                AIPhotoDataModel.loadOnlineData(tabConfig.getBizType())
            }
        }
    }

    /**
     * Called by PayResultConfirmDialog with clickSuccess (which of its buttons was pressed) and
     * checks the order status once. Status 2 completes the flow and runs mOnBuySuccess. Any other
     * status keeps the dialog with a toast when clickSuccess is true, and dismisses it when
     * clickSuccess is false.
     */
    private fun payPhotoConfirm(payResultConfirmDialog: PayResultConfirmDialog?, clickSuccess: Boolean) {
        if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, "click paid onPaySuccess", null)
        BaseApplication.getApplication()
        // When offline and not clickSuccess the dialog closes at once, but the status check below
        // still runs.
        if (!NetworkState.isAvailable && (!clickSuccess)) {
            payResultConfirmDialog?.dismissAllowingStateLoss()
        }
        if (mProVipOrderHelper == null) {
            mProVipOrderHelper = ProVipOrderHelper(mWeakReference?.get() as FragmentActivity?)
        }
        // Clearing the flags first stops a later onResume from starting acquireOrder while this
        // check runs.
        resetCheckPayStatus()
        mProVipOrderHelper?.checkOrderStatus { orderPayId, status ->
            if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, "click paid onPaySuccess outPayId = $orderPayId, status = $status", null)
            if (status == 2) {
                //支付成功
                payFlowCompleted(orderPayId)
                payResultConfirmDialog?.dismissAllowingStateLoss()
                mOnBuySuccess?.run()
            } else {
                if (clickSuccess) {
                    ToastUtil.showRes(R.string.pay_confirm_failed_tips)
                    return@checkOrderStatus
                } else {
                    payResultConfirmDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Package variant of payPhotoAlbum: the product comes from the dialog, not the bean, so a null
     * product only shows a toast on Main and returns.
     */
    private fun packagePayPhotoAlbum(product: PackageProduct?, onBuySuccess: Runnable? = null) {
        mOnBuySuccess = onBuySuccess
        if (product == null) {
            ThreadHelper.runOnMain {
                if (ApplicationConfigure.isTestEnvironment()) {
                    ToastUtil.showText("product is null")
                } else {
                    ToastUtil.showText(ResourceUtil.getString(R.string.ai_photo_pay_failed))
                }
            }
            return
        }
        // Product and purchase types are passed as strings here, unlike payPhotoAlbum, which
        // passes them unconverted.
        if (mPackageSubscribeAction == null) {
            mPackageSubscribeAction = SubscribeAction(
                mWeakReference?.get() as FragmentActivity?,
                product.getProductId(),
                product.getProductType().toString(),
                product.getPurchaseType().toString(),
                if (mSourceFrom == 1) "AI写真-更多主题推荐位" else "AI摄影",
                mAIPhotoMaterialBean?.getHomeCateId(),
                if (AiPhotography.getMOriginType() != 0) null else mapOf(
                    Pair("入口来源", "home_bottom_tab")
                ),
                object : PayCallback {
                    override fun onPaySuccess(outPayId: String?, product: IPayBean?) {
                        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "paySuccess orderPayId = $outPayId", null)
                        // false marks a package purchase: payFlowCompleted reports
                        // continueMake=false and acquireOrder shows the package success toast.
                        acquireOrder(false)
                    }

                    override fun onLoopOrder(outPayId: String?) {
                        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "onLoopOrder callback outPayId = $outPayId", null)
                    }

                    override fun onPayFail(code: Int, msg: String?) {
                        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "pay->onPayFail ", null)
                        // Resetting clears mShowHalfPayDialog, so returning from the payment page
                        // does not trigger an order check for a failed payment.
                        resetCheckPayStatus()
                        dismissLoading()
                    }

                    override fun hideLoading() {
                        // Restores the status bar and immersive mode that the payment UI may have
                        // changed.
                        StatusBarUtil.myStatusBar(mWeakReference?.get(), true)
                        NavigationUtils.useImmersiveMode(mWeakReference?.get(), true, false)
                    }

                }
            )
        }
        // The order helper is destroyed before startPay, but the field keeps the instance, so
        // acquireOrder and payPhotoConfirm do not rebuild it.
        val transferData = getTransferData(false)
        mShowHalfPayDialog = true
        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "transferData = ${transferData}", null)
        mProVipOrderHelper?.onDestroy()
        mPackageSubscribeAction?.startPay(transferData)
    }

    /**
     * Single purchase of the current material. It prefers the discount product and falls back to
     * the regular product. A null result reports stats and a toast on the UI thread and stops the
     * flow.
     */
    private fun payPhotoAlbum(onBuySuccess: Runnable? = null) {
        AiPhotography.getApp().onFuncLimitStatics(
            AIPhotographyStatics.funcLimitParams(
                "需单购", "单购后可生成",
                mAIPhotoMaterialBean?.getMaterialId()
            )
        )
        mOnBuySuccess = onBuySuccess
        val product = if (mAIPhotoMaterialBean?.getDiscountProduct() == null) {
            mAIPhotoMaterialBean?.getProduct()
        } else {
            mAIPhotoMaterialBean?.getDiscountProduct()
        }
        if (product == null) {
            UIHelper.runOnUiThread {
                AiPhotography.getApp().onFuncLimitStatics(
                    AIPhotographyStatics.funcLimitParams(
                        "其他数据异常终止product == null", "请联系相关产品与开发同学排查",
                        mAIPhotoMaterialBean?.getMaterialId()
                    )
                )
                if (ApplicationConfigure.isTestEnvironment()) {
                    ToastUtil.showText("product is null")
                } else {
                    ToastUtil.showText(ResourceUtil.getString(R.string.ai_photo_pay_failed))
                }
            }
            return
        }
        // Reused while non-null, so a second tap before any reset pays with the product captured
        // the first time.
        if (mSubscribeAction == null) {
            mSubscribeAction = SubscribeAction(
                mWeakReference?.get() as FragmentActivity?,
                product.getProductId(),
                product.getProductType(),
                product.getPurchaseType(),
                if (mSourceFrom == 1) "AI写真-更多主题推荐位" else "AI摄影",
                mAIPhotoMaterialBean?.getHomeCateId(),
                null,
                object : PayCallback {
                    override fun onPaySuccess(outPayId: String?, product: IPayBean?) {
                        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "paySuccess orderPayId = $outPayId", null)
                        acquireOrder()
                    }

                    override fun onLoopOrder(outPayId: String?) {
                        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "onLoopOrder callback outPayId = $outPayId", null)
                    }

                    override fun onPayFail(code: Int, msg: String?) {
                        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "pay->onPayFail ", null)
                        resetCheckPayStatus()
                        dismissLoading()
                    }

                    override fun hideLoading() {
                        StatusBarUtil.myStatusBar(mWeakReference?.get(), true)
                        NavigationUtils.useImmersiveMode(mWeakReference?.get(), true, false)
                    }

                }
            )
        }
        // Unlike the package path, this transfer data includes the material's discount code.
        val transferData = getTransferData()
        mShowHalfPayDialog = true
        if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "transferData = ${transferData}", null)
        mProVipOrderHelper?.onDestroy()
        mSubscribeAction?.startPay(transferData)

    }

    private fun acquireOrder(continueMake: Boolean = true) {
        // A running loop already delivers a result, so a repeat call does nothing.
        if (isLooping) {
            if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "acquireOrder trigger looping", null)
        } else {
            val activity = mWeakReference?.get()
            // A null activity still passes this check; only a non-fragment activity stops the
            // order check.
            if (activity != null && activity !is FragmentActivity) {
                return
            }
            // Sets these flags only for biz type 1 materials bought without a discount code.
            if (mAIPhotoMaterialBean?.getBizType() == 1 && mAIPhotoMaterialBean?.getDiscountCode() == null) {
                ApplicationConfigure.canShowHomeRecommendPendant = true
                PrefsHelper.putBoolean("AIPHOTOGRAPHY_CAMERA_TABLE", "KEY_RETAIN_DIALOG_SHOW", true)
            }
            if (mProVipOrderHelper == null) {
                mProVipOrderHelper = ProVipOrderHelper(mWeakReference?.get() as FragmentActivity?)
            }
            BaseApplication.getApplication()
            // When offline the loading is dismissed, but the loop below still starts and shows the
            // loading again.
            if (!NetworkState.isAvailable) {
                dismissLoading()
            }
            // While the confirm dialog is up, the user resolves the order through it, so no new
            // loop is started.
            if(mPayResultConfirmDialog?.isShowing() == true) {
                if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "had acquireOrder, mPayResultConfirmDialog is showing", null)
                dismissLoading()
                return
            }

            isLooping = true
            showLoading()
            if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "acquireOrderAftermakePhotoAlbum begin", null)
            // The callback fires once per loop. It clears isLooping and the loading before
            // branching, so every outcome leaves the flow ready for another check.
            mProVipOrderHelper?.loopOrderStatus { orderPayId, status ->
                if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "======= orderPayId = $orderPayId  status = $status", null)
                isLooping = false
                dismissLoading()
                // Status 2 is the only success case; the dialog is dismissed before completion so
                // a stale confirm cannot run payPhotoConfirm again.
                if (status == 2) {
                    mPayResultConfirmDialog?.dismissAllowingStateLoss()
                    mOnBuySuccess?.run()
                    payFlowCompleted(orderPayId, continueMake)
                    if (!continueMake) {
                        ToastUtil.showRes(R.string.aiphoto_package_pay_success)
                    }
                } else {
                    // A new dialog is built for each unconfirmed result. Its lambda reads the
                    // field when clicked, which by then holds this dialog.
                    mPayResultConfirmDialog = PayResultConfirmDialog {
                        payPhotoConfirm(mPayResultConfirmDialog, it)
                    }
                    // Shown only for a live fragment activity; otherwise the dialog is created but
                    // never displayed.
                    if (mWeakReference?.get() is FragmentActivity && !ActivityUtil.checkActivityDestroy(
                            mWeakReference?.get()
                        )
                    ) {
                        mPayResultConfirmDialog?.show(
                            (mWeakReference?.get() as FragmentActivity).supportFragmentManager,
                            "AiPhotography-PayResultConfirmDialog")
                    }
                }
            }
        }

    }

    /**
     * Every successful path ends here: unlock, existing permission, discount, order loop and
     * confirm dialog. It publishes the result through the LiveData, the event bus and
     * PayFlowHolder, then resets the per-purchase flags.
     */
    private fun payFlowCompleted(outPayId: String?, continueMake: Boolean = true) {
        mOrderPayId = outPayId
        // A null id, from a free unlock or existing permission, is not recorded in mPayedOrders.
        if (outPayId != null) {
            if (!mPayedOrders.contains(outPayId)) {
                mPayedOrders.add(outPayId)
            }
        }
        PayFlowHolder.outPayId = outPayId
        // The flags are read before resetCheckPayStatus below clears mShowHalfPayDialog; swapping
        // the order would always report false. Example: pay page open and screen resumed gives
        // true, while completing during onPause gives false.
        mPayFlowLiveData.postValue(Triple(mOrderPayId, mShowHalfPayDialog && mCurrentOnResume,continueMake))
        EventDispatcher.getDefault().post(PayFinishEvent(mShowHalfPayDialog && mCurrentOnResume))
        resetCheckPayStatus()
        // This scope is not viewModelScope, so the reload also runs after the ViewModel is
        // cleared. The 200 ms delay puts it after the posts above, and needDismissDilog=false
        // leaves the loading to the polling logic.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200L)
            checkDiscountData(false,mAIPhotoMaterialBean)
        }

    }

    /**
     * Clears every per-purchase flag and drops both cached SubscribeActions, so the next purchase
     * starts from scratch with the current product.
     */
    private fun resetCheckPayStatus() {
        mSinglePayFinish = true
        mShowHalfPayDialog = false
        mCurrentOnResume = true
        mSubscribeAction = null
        mPackageSubscribeAction = null
        mSelectPayChannel = false
    }

    /**
     * Setting the counter to -1 makes needPolling false even if a tick is already past its delay;
     * the job is then cancelled and the shared update flag cleared.
     */
    fun onDestroy() {
        mPaySuccPollingCount = -1
        mPaySuccPollingJob?.cancel(null)
        mPaySuccPollingJob = null
        mOnBuySuccess = null
        PayStateHolder.getInstance().updateFlag = null
    }

    fun onPause() {
        mCurrentOnResume = false
    }

    fun onResume() {
        mCurrentOnResume = true
        // Runs 500 ms after resume and only when onStop saw an open half-screen pay and a pay
        // channel was chosen. Both flags are cleared before acquireOrder, so a second resume does
        // not check again.
        UIHelper.runOnUiThreadDelay({
            if (!mSinglePayFinish && mSelectPayChannel) {
                mSelectPayChannel = false
                mSinglePayFinish = true
                if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "pay->check", null)
                acquireOrder()
            }
        }, 500L)
    }

    fun onStop() {
        // Marks that the app left the foreground while the pay UI was up, so onResume will check
        // the order.
        if (mShowHalfPayDialog) {
            mSinglePayFinish = false
        }
    }

    private fun showLoading() {
        LoadingHelper.show(mWeakReference?.get())
    }

    private fun dismissLoading() {
        LoadingHelper.dismiss(mWeakReference?.get())
    }

    /**
     * checkVip is true when reached from a failed discount check and false from the VIP config
     * path; it is passed straight to the dialog. A null data returns at once.
     */
    private fun showPackagePayDialog(
        data: AIPhotoUnLockConfigResponseData?,
        materialId: String?,
        checkVip: Boolean
    ) {
        data ?: return
        AiPhotography.getApp().onFuncLimitStatics(
            AIPhotographyStatics.funcLimitParams(
                "需购买会员or单购", "购买会员后获得解锁机会、或单购后解锁该主题",
                materialId
            )
        )
        // Single and package selections start a purchase. The subscribe choice only records a
        // click here, and VIP success starts the post-purchase polling.
        AiPhotography.getApp().showPackagePayDialog(
            checkVip,
            (mWeakReference?.get() as? FragmentActivity),
            data,
            mAIPhotoMaterialBean,
            mSourceFrom,
            object : PayDialogCallback {
                override fun onCustomProductSelected(productId: String?, onBuySuccess: Runnable?) {
                    if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, " clickStylePurchase", null)

                    AIPhotographyStatics.trackPurchaseClick(
                        materialId,
                        mAIPhotoMaterialBean?.getBizType(),
                        "单购",
                        0,
                        mAIPhotoMaterialBean?.isPro()
                    )

                    payPhotoAlbum(onBuySuccess)
                }

        // Only records the subscribe click; no purchase is started from this callback.
        override fun onCustomSubscribeSelected(productId: String?, onBuySuccess: Runnable?) {
                    if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, " onCustomSubscribeSelected", null)

                    AIPhotographyStatics.trackPurchaseClick(
                        materialId,
                        mAIPhotoMaterialBean?.getBizType(),
                        "订阅",
                        0,
                        mAIPhotoMaterialBean?.isPro()
                    )
                }

                override fun onPackageProductSelect(product: PackageProduct?, onBuySuccess: Runnable?) {
                    if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, " clickStylePurchase", null)

                    AIPhotographyStatics.trackPurchaseClick(
                        materialId,
                        mAIPhotoMaterialBean?.getBizType(),
                        "单购",
                        0,
                        mAIPhotoMaterialBean?.isPro()
                    )

                    packagePayPhotoAlbum(product, onBuySuccess)
                }

                override fun onVipPaySuccess(orderId: String?) {
                    onHandleVipPaySuccess()
                }

                override fun onVipPayFailed() {
                    if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "checkActivityDestroy==> onVipPayFailed", null)
                }

            }
        )
    }
    /**
     * Normal, non-package dialog. Except for biz type 6 it replaces the config title with the
     * material name (empty when the name is null). The click stats include the selected face count
     * for multi-face beans and 0 for other types.
     */
    private fun showCustomNormalPayDialog(data: AIPhotoUnLockConfigResponseData?, materialId: String?) {
        data ?: return

        if(mAIPhotoMaterialBean?.getBizType()!=6){
            data.setTitle(mAIPhotoMaterialBean?.getName()?:"")
        }
        AiPhotography.getApp().showCustomPayDialog(
            mWeakReference?.get() as? FragmentActivity,
            data,
            mAIPhotoMaterialBean,
            mSourceFrom,
            object : PayDialogCallback {
                override fun onCustomProductSelected(productId: String?, onBuySuccess: Runnable?) {
                    if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, " clickStylePurchase", null)

                    AIPhotographyStatics.trackPurchaseClick(
                        materialId,
                        mAIPhotoMaterialBean?.getBizType(),
                        "单购",
                        if (mAIPhotoMaterialBean is AiPhotoMultiFaceBean) (mAIPhotoMaterialBean as AiPhotoMultiFaceBean).getSelectEffectConfig()?.getFaceInfo()?.size else 0,
                        mAIPhotoMaterialBean?.isPro()
                    )

                    payPhotoAlbum(onBuySuccess)
                }

        override fun onCustomSubscribeSelected(productId: String?, onBuySuccess: Runnable?) {
                    if(ApplicationConfigure.isLogEnable()) Debug.j(TAG, " onCustomSubscribeSelected", null)

                    AIPhotographyStatics.trackPurchaseClick(
                        materialId,
                        mAIPhotoMaterialBean?.getBizType(),
                        "订阅",
                        if (mAIPhotoMaterialBean is AiPhotoMultiFaceBean) (mAIPhotoMaterialBean as AiPhotoMultiFaceBean).getSelectEffectConfig()?.getFaceInfo()?.size else 0,
                        mAIPhotoMaterialBean?.isPro()
                    )
                }

                // Package products do not apply to this dialog, so the selection is ignored.
                override fun onPackageProductSelect(product: PackageProduct?, onBuySuccess: Runnable?) {}

                override fun onVipPaySuccess(orderId: String?) {
                    onHandleVipPaySuccess()
                }

                override fun onVipPayFailed() {
                    if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "checkActivityDestroy==> onVipPayFailed", null)
                }

            }

        )
    }

    /**
     * Returns true when it handled the config itself: popup style 2 either opens the purchase
     * dialog or, with a destroyed activity, shows nothing. Callers then skip their own dialogs;
     * false means they should show one.
     */
    private fun checkAndShowMtxxPayDialog(data: AIPhotoUnLockConfigResponseData?, materialId: String?): Boolean {
        if (data != null && data.getPopupStyle() == 2) {
            if (ActivityUtil.checkActivityDestroy(mWeakReference?.get())) return true
            AiPhotography.getApp().onFuncLimitStatics(
                AIPhotographyStatics.funcLimitParams(
                    "需购买会员or单购", "购买会员后获得解锁机会、或单购后解锁该主题",
                    materialId
                )
            )
            // The second title joins the price with a resource string; a null price contributes an
            // empty string, leaving only the resource text.
            AiPhotography.getApp().showCustomPurchaseDialog(
                mWeakReference?.get() as? FragmentActivity, materialId, //素材ID
                mAIPhotoMaterialBean?.getName() ?: "",//素材名称
                data.getPurchaseTabConfig()?.getPrice(),//素材价格,
                "${data.getPurchaseTabConfig()?.getPrice() ?: ""}${ResourceUtil.getString(R.string.ai_purchase_vip_second_title)}",
                data.getEntranceBizCode(),
                mAIPhotoMaterialBean?.getPermissionId(),
                {
                    // The dialog's single-purchase action reuses payPhotoAlbum, passing the app's
                    // success hook as mOnBuySuccess.
                    payPhotoAlbum { AiPhotography.getApp().onCustomSinglePurchaseSuccess() }
                },
                object : PayDialogCallback {
                    override fun onCustomProductSelected(productId: String?, onBuySuccess: Runnable?) {}
                    override fun onCustomSubscribeSelected(productId: String?, onBuySuccess: Runnable?) {}
                    override fun onVipPaySuccess(orderId: String?) {
                        onHandleVipPaySuccess()
                    }

                    override fun onPackageProductSelect(product: PackageProduct?, onBuySuccess: Runnable?) {}
                    override fun onVipPayFailed() {}

                }
            )
            return true
        } else {
            return false
        }
    }

    /**
     * Blocking request used from inside launch. It returns the order id from the response data, or
     * null when the response or its data is missing; the caller passes this id to payFlowCompleted
     * either way.
     */
    private fun acquireDiscountPermissionSync(
        materialId: String?,
        discountCode: String?,
        profileId: String? = null,
        receiveType: Int? = null
    ): String? {
        val requester = object : BaseSyncApiRequester<AIPhotoAcquirePermissionResponse>(
            AIPhotoAcquirePermissionResponse::class.java
        ) {
            override fun createUrl(): String? {
                return AIPhotoApiUrl.acquirePermission()
            }

            override fun addRequestParams(v: MutableMap<String, Any>?) {
                materialId?.let {
                    v?.put("material_id", it)
                }
                discountCode?.let {
                    v?.put("discount_code", it)
                }
                profileId?.let {
                    v?.put("profile_id", it)
                }
                receiveType?.let {
                    v?.put("receive_type", it)
                }


            }
        }
        // Any null along the chain gives null, so a failed request and a missing id cannot be told
        // apart here.
        return requester.request()?.getData()?.outPayId
    }

    /**
     * Blocking discount check that returns the whole response, or null, so callers can read both
     * pass and the popup config from its data.
     */
    private fun checkDiscountSync(
        materialId: String?,
        discountCode: String?,
        profileId: String? = null
    ): AIPhotoCheckDiscountResponse? {
        val requester = object : BaseSyncApiRequester<AIPhotoCheckDiscountResponse>(
            AIPhotoCheckDiscountResponse::class.java
        ) {
            override fun createUrl(): String? {
                return AIPhotoApiUrl.checkDiscount()
            }

            override fun addRequestParams(v: MutableMap<String, Any>?) {
                materialId?.let {
                    v?.put("material_id", it)
                }
                discountCode?.let {
                    v?.put("discount_code", it)
                }
                profileId?.let {
                    v?.put("profile_id", it)
                }
            }
        }
        return requester.request()
    }

    /**
     * 免费使用，先判断是否能使用权益
     */
    private fun checkCanUseDiscount(profileId: String?) {
        // Discount path for free use. Without a code nothing happens. With a passing check, a free
        // material acquires permission and completes with the returned id. A paid material
        // restarts startPayFlow, which resets mSourceFrom to null. A failed check shows a purchase
        // dialog, but only for a successful response.
        if (mAIPhotoMaterialBean?.getDiscountCode() == null) {
            return
        }
        launch({
            val requestRet = checkDiscountSync(mAIPhotoMaterialBean?.getMaterialId(), mAIPhotoMaterialBean?.getDiscountCode(), profileId)
            if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "payflow：checkCanUseDiscount:${requestRet?.getData()?.getPass()}", null)
            val isPass = requestRet?.getData()?.getPass() == true
            if (isPass) {
                if (mAIPhotoMaterialBean?.isFreeType() == true) {
                    //免费使用
                    val outPayId = acquireDiscountPermissionSync(
                        mAIPhotoMaterialBean?.getMaterialId(),
                        mAIPhotoMaterialBean?.getDiscountCode(),
                        profileId
                    )
                    if(ApplicationConfigure.isLogEnable()) Debug.m(TAG, "acquireDiscountPermissionSync：${outPayId}", null)
                    payFlowCompleted(outPayId)
                } else {
                    // 需要单购但是可以用权益
                    withContext(Dispatchers.Main) {
                        startPayFlow(mWeakReference?.get(), mAIPhotoMaterialBean)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    if (!checkAndShowMtxxPayDialog(requestRet?.getData(), mAIPhotoMaterialBean?.getMaterialId())) {
                        if (requestRet != null && requestRet.isSuccess()) {
                            when {
                                mAIPhotoMaterialBean?.isPackage() == true -> {
                                    showPackagePayDialog(requestRet.getData(),mAIPhotoMaterialBean?.getMaterialId(),true)
                                }
                                else -> {
                                    showCustomNormalPayDialog(requestRet.getData(),mAIPhotoMaterialBean?.getMaterialId())
                                }
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * Public refresh entry, also used as the polling action. It stores the bean, reloads its biz
     * and sub-biz list, and also reloads the home themes. needDismissDilog=false (from
     * payFlowCompleted) keeps the loading visible.
     */
    fun checkDiscountData(needDismissDilog: Boolean = true, aiPhotoMaterialBean: IAIPhotoMaterialBean?) {
        mAIPhotoMaterialBean = aiPhotoMaterialBean
        AIPhotoDataModel.loadOnlineData(aiPhotoMaterialBean?.getBizType(), mAIPhotoMaterialBean?.getSubBizType(),
            object : AIPhotoDataModel.ILoadCallBack<PortrayMergeListBean?> {
                override fun onLoaded(data: PortrayMergeListBean?) {
                    // A reload that finishes after the screen is destroyed is ignored entirely,
                    // including the polling bookkeeping.
                    if(ActivityUtil.checkActivityDestroy(mWeakReference?.get())) return

                    // While a polling job is active the loading stays up; the polling branch below
                    // decides when to dismiss it.
                    if(mPaySuccPollingJob?.isActive != true && needDismissDilog) dismissLoading()

                    // The list copy replaces the stored bean so later checks see server state, for
                    // example isUnlockable, and the portray selection follows it.
                    AIPhotoDataModel.findAIPhotoBeanFromList(data?.getPortrayList(), mAIPhotoMaterialBean)?.run {
                        mAIPhotoMaterialBean = this
                        AIPhotoPortrayHelper.setSelectPortrayManul(this)
                    }
                    // Counting happens only while a job is tracked, so plain reloads after
                    // payFlowCompleted do not touch the counter.
                    if (mPaySuccPollingJob != null) {
                        /** 素材可解锁时停止轮询，或超过轮询最大次数则不再轮询 */
                        if (mAIPhotoMaterialBean?.isUnlockable() == true) {
                            mPaySuccPollingCount = -1
                            mPaySuccPollingJob?.cancel(null)
                            mPaySuccPollingJob = null
                            if(needDismissDilog) {
                                dismissLoading()
                            }
                        } else {
                            // Example: the counter reaches 4 after the fourth reload, which
                            // exceeds 3, so the loading is dismissed and needPolling ends the loop
                            // at its next check.
                            mPaySuccPollingCount++
                            if((mPaySuccPollingCount > MAX_PAY_SUCC_POLLING_COUNT || mPaySuccPollingJob?.isActive != true) && needDismissDilog) {
                                dismissLoading()
                            }
                        }
                    }
                    // Posted on every reload, including when the bean was not found in the list.
                    mUpdatePriceLiveData.postValue(1)
                }

            })
        AiPhotoHomeThemeViewModel.loadHomeThemeFromNet()
    }

    /**
     * 可解锁时弹出解锁确认弹窗，返回是否已处理
     */
    private fun sureClickCheckUnlock(profileId: String?): Boolean {
        // Returns true when the caller must stop: an empty material id (toast and stats) or an
        // unlockable material, where the confirm dialog takes over. It returns false to continue
        // with the discount and VIP checks.
        val materialId = mAIPhotoMaterialBean?.getMaterialId()
        if (TextUtils.isEmpty(materialId)) {
            if (ApplicationConfigure.isTestEnvironment()) {
                ToastUtil.showText("materialId is null:${mAIPhotoMaterialBean == null}")
            } else {
                ToastUtil.showText(ResourceUtil.getString(R.string.ai_photo_pay_failed))
            }
            AiPhotography.getApp().onFuncLimitStatics(
                AIPhotographyStatics.funcLimitParams(
                    "其他数据异常终止", "请联系相关产品与开发同学排查",
                    materialId
                )
            )
            return true
        }
        if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "payflow：check user unlockable:${mAIPhotoMaterialBean?.isUnlockable()}", null)
        if (mAIPhotoMaterialBean?.isUnlockable() == true) {
            val unlockDialog = mUnlockDialog
            // The dialog is created once per ViewModel; later calls only update its ids, so the
            // listener always sees the latest material and profile.
            if (unlockDialog == null) {
                mUnlockDialog = UnlockConfirmDialog(mWeakReference?.get(),
                    materialId,
                    profileId,
                    object : UnlockConfirmDialog.OnUnlockListener {
                        override fun onCancelClick() {}

                        override fun onConfirmClick(materialId: String?, profileId: String?) {
                            // The loading is dismissed by the reload after a successful unlock, or
                            // by unlockAIMaterial on failure.
                            showLoading()
                            unlockAIMaterial(materialId, profileId)
                        }
                    })
            } else {
                unlockDialog.materialId = materialId
                unlockDialog.profileId = profileId
            }
            mUnlockDialog?.show()
            StatisticsAgent.trackEvent(
                "AIPhotography_unlock_click",
                AIPhotographyStatics.materialParams(materialId)
            )
            AiPhotography.getApp().onFuncLimitStatics(
                AIPhotographyStatics.funcLimitParams(
                    "解锁弹窗需要确认", "点击确认解锁，消耗1次解锁机会后可生成",
                    materialId
                )
            )
            return true
        }
        return false
    }

    /**
     * 先判断是否可使用权益
     */
    private fun checkLimitDiscount(profileId: String?) {
        // Without a discount code the flow goes straight to the VIP config check. With a code it
        // checks the code first: a pass also leads to the VIP check, while a failure shows a
        // purchase dialog with checkVip=true, but only for a successful response.
        if (mAIPhotoMaterialBean?.getDiscountCode() == null) {
            sureClickCheckVIP(profileId)
            return
        }
        //需要判定能不能使用会员权益
        launch({
            val requestRet = checkDiscountSync(mAIPhotoMaterialBean?.getMaterialId(), mAIPhotoMaterialBean?.getDiscountCode(), profileId)
            if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "payflow：checkLimitDiscount:${requestRet?.getData()?.getPass()}", null)
            val isPass = requestRet?.getData()?.getPass() == true
            if (isPass) {
                // sureClickCheckVIP launches its own request, so this returns without waiting for
                // it.
                sureClickCheckVIP(profileId)
            } else {
                withContext(Dispatchers.Main) {
                    if (!checkAndShowMtxxPayDialog(requestRet?.getData(), mAIPhotoMaterialBean?.getMaterialId())) {
                        if (requestRet != null && requestRet.isSuccess()) {
                            when {
                                mAIPhotoMaterialBean?.isPackage() == true -> {
                                    showPackagePayDialog(requestRet.getData(),mAIPhotoMaterialBean?.getMaterialId(),true)
                                }
                                else -> {
                                    showCustomNormalPayDialog(requestRet.getData(),mAIPhotoMaterialBean?.getMaterialId())
                                }
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * Flow for custom beans only. The activity and bean are stored before the type check, so a
     * non-custom bean returns early with both set and no loading shown. mSourceFrom keeps its
     * previous value.
     */
    fun startCustomPayFlow(activity: Activity?, aiPhotoMaterialBean: IAIPhotoMaterialBean?) {
        NavigationUtils.useImmersiveMode(activity, true, true)
        mWeakReference = WeakReference(activity)
        mAIPhotoMaterialBean = aiPhotoMaterialBean
        val customBean = aiPhotoMaterialBean as? AIPhotoCustomBean ?: return
        PayFlowHolder.materialBean = aiPhotoMaterialBean
        val profileIds = (aiPhotoMaterialBean as? AIPhotoCustomBean)?.getProfileIds()
        showLoading()
        launch({
            val requester = object : BaseCoroutineApiRequester<AIPhotoAcquirePermissionResponse>(
                AIPhotoAcquirePermissionResponse::class.java
            ) {
                override fun createUrl(): String? {
                    return AIPhotoApiUrl.acquirePermission()
                }

                override fun addRequestParams(v: MutableMap<String, Any>?) {
                    customBean.getMaterialId()?.let {
                        v?.put("material_id", it)
                    }
                    profileIds?.let {
                        v?.put("profile_id", it)
                    }
                }
            }
            val ret = requester.request()

            // Success does not call payFlowCompleted; it starts the 2 s reload polling, and
            // checkDiscountData stops it once the material reports unlockable or the counter
            // passes the limit.
            if (ret != null && ret.isSuccess()) {
                mPaySuccPollingCount = 0
                if (mPaySuccPollingJob == null || mPaySuccPollingJob?.isActive != true) {
                    mPaySuccPollingJob = startPolling(2000L, TAG) {
                        checkDiscountData(true,mAIPhotoMaterialBean)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    ToastUtil.showText(ResourceUtil.getString(R.string.ai_photo_pay_failed))
                }
            }
        })
    }

    /**
     * Main entry. It stores the activity, bean and source, and sends a profile id only for
     * same-style beans. It then asks the server for the user's permissions on this material.
     */
    fun startPayFlow(activity: Activity?, aiPhotoMaterialBean: IAIPhotoMaterialBean?, from: Int? = null) {
        NavigationUtils.useImmersiveMode(activity, true, true)
        mWeakReference = WeakReference(activity)
        mAIPhotoMaterialBean = aiPhotoMaterialBean
        mSourceFrom = from
        PayFlowHolder.materialBean = aiPhotoMaterialBean
        val profileId: String? = (aiPhotoMaterialBean as? AIPhotoSameStyleBean)?.getProfileIds()

        showLoading()
        launch({
            val requester = object : BaseCoroutineApiRequester<AIPhotoUserPermissionResponse>(
                AIPhotoUserPermissionResponse::class.java
            ) {
                override fun createUrl(): String? {
                    return AIPhotoApiUrl.permission()
                }

                override fun addRequestParams(v: MutableMap<String, Any>?) {
                    mAIPhotoMaterialBean?.getMaterialId()?.let {
                        v?.put("material_id", it)
                    }
                    profileId?.let {
                        v?.put("profile_id", it)
                    }
                }

            }

            val result = requester.request()
            if (result != null && result.isSuccess()) {
                // Only the entry whose material id equals the current bean's counts; an empty list
                // or no match is treated as no permission.
                val permission = result.getData()?.getPermissionList()?.firstOrNull {
                    it.getMaterialId() == mAIPhotoMaterialBean?.getMaterialId()
                }
                if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "payflow：check user permission available:${permission?.available()}", null)
                if (permission != null && permission.available()) {
                    if(ApplicationConfigure.isLogEnable()) Debug.c(TAG, "permission is available", null)
                    //用户已经拥有使用权益
                    AIPhotographyStatics.trackMaterialEvent(
                        AIPhotographyStatics.EVENT_PAY_FLOW,
                        mAIPhotoMaterialBean
                    )
                    // A null order id marks completion without a purchase.
                    payFlowCompleted(null)
                } else {
                    withContext(Dispatchers.Main) {
                        // Runs on Main because both branches may open dialogs: the unlock dialog
                        // first, then the discount and VIP checks.
                        if (!sureClickCheckUnlock(profileId)) {
                            checkLimitDiscount(profileId)
                        }
                    }
                }
            } else {
                AIPhotographyStatics.trackMaterialEvent(
                    AIPhotographyStatics.EVENT_PAY_FLOW,
                    mAIPhotoMaterialBean
                )
                // A failed permission request ends the flow with a generic failure toast; no retry
                // is attempted.
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    ToastUtil.showText(ResourceUtil.getString(R.string.ai_photo_pay_failed))
                }
            }

        })
    }

}
