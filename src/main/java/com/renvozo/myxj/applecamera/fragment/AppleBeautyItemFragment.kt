/*
 * Hosts the beauty item strip of the camera mode: a horizontal list of beauty items, a
 * two-direction seek bar for the selected item's strength, a reset button with a confirm dialog
 * and an optional before/after compare helper. The presenter pushes item lists through showItems.
 * Seek bar changes are written into the current item of the AppleBeautyManager singleton and
 * passed back to the presenter, and that same singleton decides what is selected and whether reset
 * is allowed. The host activity, attached in onAttach, supplies the aspect ratio, can block effect
 * changes and hides the fragment. onViewCreated registers on EventBus and the presenter's data
 * listener; onDestroy unregisters from EventBus and onDetach drops the host.
 */
package com.renvozo.myxj.applecamera.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import camerahelper.CameraModeRefresher
import camerautil.CameraModeResolver
import camerautil.ResUtil
import recyclerutil.RecyclerCenterUtil
import display.DensityUtil
import eventbus.EventBusHelper
import com.renvozo.library.util.Debug.Debug
import com.renvozo.meiyancamera.bean.AppleBeautyItemBean
import com.renvozo.mvp.base.view.MvpBaseFragment
import com.renvozo.myxj.applecamera.adapter.AppleBeautyItemAdapter
import com.renvozo.myxj.applecamera.adapter.AppleBeautyItemAdapter.ItemSpacingDecoration
import com.renvozo.myxj.applecamera.contract.IAppleBeautyItemContract
import com.renvozo.myxj.applecamera.helper.AppleSelfieHelper
import com.renvozo.myxj.applecamera.model.AppleBeautyManager
import com.renvozo.myxj.applecamera.model.AppleModeState
import com.renvozo.myxj.applecamera.model.AppleSettingsModel
import com.renvozo.myxj.applecamera.presenter.AppleBeautyItemPresenter
import com.renvozo.myxj.common.activity.BaseActivity
import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater
import com.renvozo.myxj.common.component.camera.simplecamera.CameraModeHelper
import com.renvozo.myxj.common.component.camera.simplecamera.SimpleCameraFragment
import com.renvozo.myxj.common.util.AnalyticsUtil
import com.renvozo.myxj.common.util.DebugUtil
import com.renvozo.myxj.common.util.RecyclerScrollUtil
import com.renvozo.myxj.common.util.ThreadUtil
import com.renvozo.myxj.common.widget.bubbleseekbar.BaseSeekBar
import com.renvozo.myxj.common.widget.bubbleseekbar.TwoDirSeekBar
import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog
import com.renvozo.myxj.common.widget.recylerUtil.FixedFastLinearLayoutManager
import com.renvozo.myxj.event.VipEvent
import com.renvozo.myxj.selfie.util.SelfieUtil
import com.renvozo.myxj.util.ScreenUtil
import com.renvozo.myxj.util.SeekBarUtil
import com.renvozo.myxj.util.download.group.DownloadGroupItem
import com.renvozo.myxj.vip.bean.IPayBean
import com.renvozo.sencecamera.R
import com.renvozo.myxj.camera.R as CameraR
import com.renvozo.aiphoto.aiphotography.dialog.StatDialogUtil
import com.renvozo.aiphoto.aiphotography.fragment.StatParamUtil
import logging.Logger
import beautyevent.BeautyEvent
import ratiolayout.AspectRatioLayoutHelper
import beautystat.BeautyStatHelper
import itemtype.ItemTypeUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 美化子项
 *
 */
class AppleBeautyItemFragment :
    MvpBaseFragment<IAppleBeautyItemContract.IAppleBeautyItemView, IAppleBeautyItemContract.AbsIAppleBeautyItemPresenter>(),
    IAppleBeautyItemContract.IAppleBeautyItemView, View.OnClickListener, BaseSeekBar.OnProgressChangedListener,
    AppleSelfieHelper.AppleSelfieHelperCallback {
    //列表
    private var mRecyclerView: RecyclerView? = null

    /**
     * Back button; a click asks the host to hide this fragment.
     */
    private var mBackImageView: ImageView? = null
    //重置
    private var mResetView: View? = null
    /**
     * The reset icon and label are dimmed to alpha 0.6 by refreshResetButtons when nothing can be
     * reset.
     */
    private var mResetIconView: TextView? = null
    private var mResetTextView: TextView? = null
    //列表曝光上报
    private val mExposureRunnable by lazy { Runnable { reportItemExposure() } }
    /**
     * Created lazily on the first reset click. On confirm it resets the effect data of the
     * adapter's items and rebinds the seek bar to the manager's current item. It then redraws the
     * list and, if something is selected, scrolls back to it 250 ms later.
     */
    private val mResetDialog by lazy {
        ResetConfirmDialog(context,
            ResetConfirmDialog.OnConfirmListener {
                getPresenter().resetAllApplyEffectData(adapter?.items)
                bindSeekBar(AppleBeautyManager.getInstance().currentItem)
                adapter?.apply {
                    notifyDataSetChanged() }?.let { itemAdapter ->
                    if (itemAdapter.selectedPosition != -1) {
                        mRecyclerView?.postDelayed(Runnable {
                            mRecyclerView?.let {
                                RecyclerScrollUtil.scrollToPosition(
                                    it,
                                    itemAdapter.selectedPosition
                                )
                            }
                        }, 250)
                    }
                    // Inside the adapter's let block, so the reset is reported only when an
                    // adapter exists.
                    BeautyStatHelper.reportReset(CameraModeResolver.getCameraMode(activity))
                } })
    }

    //列表adapter
    private var adapter: AppleBeautyItemAdapter? = null
    /**
     * The range and value are set per item in bindSeekBar, and every change goes through
     * onSeekValueChanged to applyItemValue.
     */
    private var mTwoDirSeekBar: TwoDirSeekBar? = null
    private var mSeekBarContainer: RelativeLayout? = null
    //宿主Activity
    private var host: BeautyItemHost? = null
    private var mContainer: ViewGroup? = null
    private var mBeforeAfterView: View? = null
    private var mLayoutManager: FixedFastLinearLayoutManager? = null
    //美颜对比功能
    private var mBeforeAfterSelfieHelper: AppleSelfieHelper? = null

    override fun createPresenter(): IAppleBeautyItemContract.AbsIAppleBeautyItemPresenter {
        return AppleBeautyItemPresenter()
    }

    /**
     * Returns null when no host is attached.
     */
    override fun getCurrentRatio(): CameraDelegater.AspectRatioEnum? {
        return host?.getCurrentRatio()
    }

    /**
     * Replaces the adapter's list and rebuilds the spacing decoration, then chooses which item to
     * select and center. A choice is made only when the manager has no current item yet. In that
     * case the pending type string is first mapped to a type code.
     */
    override fun showItems(items: List<AppleBeautyItemBean>?) {
        // 根据当前选中模式刷新
        adapter?.let {
            it.items = items as ArrayList<AppleBeautyItemBean>?
            it.notifyDataSetChanged()
        }
        refreshItemDecoration()

        // 根据当前选中模式刷新seekbar等上方菜单
        val beautyManager = AppleBeautyManager.getInstance()
        // Stays null when the manager already has a current item, so no selection or scroll
        // happens for a refresh of an existing state.
        var curItem: AppleBeautyItemBean? = null
        if (beautyManager.currentItem == null) {
            // 防止跳转到美化界面之后，不显示目标美化项
            val pendingType = when (AppleBeautyManager.pendingType) {
                "facialfilling" -> 60
                "smoothface" -> 154
                "eyelids" -> 43
                "narrowface" -> 20
                "smooth" -> 1001
                "catchlight" -> 57
                "iPhone_contours" -> 97
                "pupilla" -> 145
                "hairline" -> 15
                "bigeyes" -> 5
                "eyesmiles" -> 18
                "lowercourt" -> 41
                "cheekbones" -> 40
                "iPhone_jawline" -> 98
                else -> -1
            }
            // Worked case: pendingType "bigeyes" maps to 5. If an item of type 5 exists it is
            // chosen and pendingType is cleared, so it applies only once; otherwise the item of
            // targetType is chosen and stored as the current item.
            curItem = beautyManager.beautyItems.find { it.type == pendingType }
            if (curItem != null) {
                AppleBeautyManager.pendingType = null
            } else {
                curItem = beautyManager.beautyItems.find { it.type == AppleBeautyManager.targetType }
                    ?.also { beautyManager.currentItem = it }
            }
        }
        curItem?.let { item ->
            val curItem = if (item.type != AppleBeautyManager.targetType && !getPresenter().isItemEnabled(item)) {
                adapter?.items?.find { it.type == AppleBeautyManager.targetType } ?: item
            } else {
                item
            }
            adapter?.selectItem(curItem)
            val position = adapter?.findPosition(curItem.type) ?: -1
            // No scroll is posted when the item is not found (-1) or sits at position 1.
            if (position != -1 && position != 1) {
                val realTarget = RecyclerCenterUtil.getCenterPosition(position, mRecyclerView)
                // Returning here also skips the delayed decoration refresh at the end of the
                // method.
                if (realTarget == -1) {
                    return
                }
                mRecyclerView?.post(ScrollToPositionRunnable(realTarget, 0, this))
            }
        }
        // The decoration is built a second time 250 ms later, after the list has had time to lay
        // out the new items.
        mRecyclerView?.postDelayed({ refreshItemDecoration() }, 250)
    }

    /**
     * Only items flagged to show download progress are updated. The update runs through
     * ThreadUtil.runOnUiThread.
     */
    override fun onItemDownloadProgress(item: DownloadGroupItem) {
        val beautyItem = item as AppleBeautyItemBean
        if (!beautyItem.isShowDownloadProgress) {
            return
        }
        ThreadUtil.runOnUiThread(DownloadProgressRunnable(0, this, beautyItem))
    }

    /**
     * Refreshes the finished item in place only when the host allows effect changes and both this
     * fragment and its parent are visible. When the host blocks effects, nothing is refreshed in
     * either debug or release builds.
     */
    override fun onItemDownloadSuccess(item: Any?, animDismiss: Boolean) {
        val bean = item as AppleBeautyItemBean?
        if (bean != null) {
            val host = host
            if (host != null && !host.isApplyEffectEnable()) {
                if (DebugUtil.isDebug()) {
                    Debug.c("AppleBeautyItemFragment", "已经开始录制或倒计时，不响应下载完成的效果应用", null)
                    return
                }
            } else if (isVisible && parentFragment?.isVisible == true) {
                adapter?.let {
                    it.refreshItem(bean, it.findPosition(bean.type), animDismiss)
                }
            }
        }
    }

    /**
     * Only one decoration is kept: the one at index 0 is removed before a fresh one is added. The
     * fresh one uses a copy of the current items and the current compare setting.
     */
    fun refreshItemDecoration() {
        mRecyclerView?.let { recyclerView ->
            if (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            val items = adapter?.items?.toList()
            recyclerView.addItemDecoration(ItemSpacingDecoration(recyclerView, items, SelfieUtil.isCompareEnabled()))
        }
    }

    override fun onDataChanged() {
    }

    /**
     * 上报当前完整可见的美化项曝光
     */
    fun reportItemExposure() {
        val recyclerView = mRecyclerView ?: return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        if (first == -1 || last == -1) {
            return
        }
        val items = adapter?.items ?: return
        val visibleItems = ArrayList<AppleBeautyItemBean>(last - first + 1)
        for (position in first..last) {
            // Positions outside the adapter's list are skipped.
            if (position >= 0 && position < items.size) {
                visibleItems.add(items[position])
            }
        }
        val mode = CameraModeResolver.getCameraMode(activity)
        if (visibleItems.isNotEmpty()) {
            val names = ArrayList<String>()
            for (bean in visibleItems) {
                // Excluded types are left out of the names. If every visible item is excluded, the
                // event is still sent with an empty item string.
                if (!ItemTypeUtil.isExcluded(bean.type)) {
                    names.add(BeautyStatHelper.getStatName(bean.type))
                }
            }
            val itemNames = names.joinToString(",")
            val params = ArrayList<Any>(3)
            // The shooting_mode parameter is added only when the camera mode resolves. Long video
            // and snapshot video get their own values, and every other mode counts as photo.
            if (mode != null) {
                when (mode) {
                    CameraModeHelper.ModeEnum.MODE_LONG_VIDEO -> StatParamUtil.addParam("shooting_mode", "视频", params)
                    CameraModeHelper.ModeEnum.MODE_SNAPSHOT_VIDEO -> StatParamUtil.addParam("shooting_mode", "抓拍", params)
                    else -> StatParamUtil.addParam("shooting_mode", "照片", params)
                }
            }
            StatDialogUtil.addParams("item", itemNames, "function_module", "苹果模式", params)
            // Sends beauty_item_exp with the joined item names, the module parameter and the
            // optional shooting mode.
            AnalyticsUtil.trackEvent("beauty_item_exp", params)
        }
    }

    /**
     * Rebinds the seek bar to an item and does nothing for null. After setting the value, it
     * refreshes the reset state and the camera mode and resets the compare helper, the same steps
     * applyItemValue ends with.
     */
    fun bindSeekBar(bean: AppleBeautyItemBean?) {
        bean?.also {
            mTwoDirSeekBar?.also { SeekBarUtil.setVisibility(it, View.VISIBLE) }
            // Two-sided items start from 0.5, the middle of the bar, and others from 0. Both use
            // the item's own min and max values.
            mTwoDirSeekBar?.setRange(if (it.isTwoSeekbar) 0.5F else 0F, it.minValue, it.maxValue)
            mTwoDirSeekBar?.setShowSectionMark(false)
            mTwoDirSeekBar?.refreshConfig()
            mTwoDirSeekBar?.setProgressEnabled(true)
            if(DebugUtil.isDebug()){
                Logger.i("测试 滑竿值:${it.getCurrentValueByMode()}")
            }
            // Uses setProgressNoListener instead of applyItemValue, so binding only shows the
            // stored value for the current mode.
            mTwoDirSeekBar?.setProgressNoListener(it.getCurrentValueByMode())
            refreshResetButtons()
            CameraModeRefresher.refresh(activity)
            mBeforeAfterSelfieHelper?.reset()
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BeautyItemHost) {
            host = activity
        }
    }

    override fun onClick(view: View) {
        // Drops clicks that come within 500 ms of a previous one, and all clicks while no host is
        // attached.
        if (BaseActivity.isProcessing(500) || host == null) {
            return
        }
        when {
            R.id.ll_apple_parts_reset == view.id -> {
                // Guards against showing the reset dialog twice.
                if (!mResetDialog.isShowing) {
                    mResetDialog.show()
                }
            }
            R.id.iv_apple_parts_back == view.id -> host?.hideBeautyItemFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_apple_beauty_item, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the EventBus register in onViewCreated.
        EventBusHelper.unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    /**
     * Delivered on the main thread. A VIP change can alter how items are drawn, so the decoration
     * is rebuilt and every row rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VipEvent?) {
        if (DebugUtil.isDebug()) {
            Logger.i("获取到所有的vip 权益")
        }
        refreshItemDecoration()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Wires the views in order and calls registerDataListener last, so the adapter and recycler
     * that showItems uses already exist when the presenter delivers data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
        mContainer = view.findViewById(R.id.rv_parent)
        if(SelfieUtil.isCompareEnabled()){
            mBeforeAfterSelfieHelper = AppleSelfieHelper(view, AppleSelfieHelper.MODE_BEAUTY, this)
            mBeforeAfterSelfieHelper?.init()
        }
        mRecyclerView = view.findViewById(R.id.rv_apple_parts)
        RecyclerCenterUtil.setup(mRecyclerView)
        mRecyclerView?.setHasFixedSize(true)
        mLayoutManager = FixedFastLinearLayoutManager(context, RecyclerView.HORIZONTAL)
        mRecyclerView?.layoutManager = mLayoutManager

        // Starts with no selection (-1); showItems selects an item later.
        adapter = AppleBeautyItemAdapter().apply { this.selectedPosition = -1 }.also {
            it.listener = this
            mRecyclerView?.adapter = it
        }
        mResetView = view.findViewById(R.id.ll_apple_parts_reset)
        mResetIconView = view.findViewById(R.id.if_apple_parts_reset)
        mResetTextView = view.findViewById(R.id.tv_apple_parts_reset)
        mBackImageView = view.findViewById(R.id.iv_apple_parts_back)
        mResetView?.setOnClickListener(this)
        mBackImageView?.setOnClickListener(this)
        mTwoDirSeekBar = view.findViewById(R.id.sb_selfie_alpha)
        mTwoDirSeekBar?.setOnProgressChangedListener(this)
        mSeekBarContainer = view.findViewById(R.id.rl_seekbar_container)
        mBeforeAfterView = view.findViewById(R.id.iv_selfie_before_after)
        mBeforeAfterView?.setOnTouchListener(BeforeAfterTouchListener(this))
        // 适配刘海屏全面屏
        if (ScreenUtil.isFullScreen()) {
            val layoutParams = mContainer?.layoutParams
            // Adding 0.5 before truncating rounds to the nearest pixel, for example 123.6 becomes
            // 124.
            layoutParams?.height = ((if (ScreenUtil.isFullScreen())
                ResUtil.getDimension(CameraR.dimen.apple_body_bottom_part_height_full)
            else
                ResUtil.getDimension(CameraR.dimen.apple_bottom_part_height)) + 0.5F).toInt()
            mContainer?.layoutParams = layoutParams
            mContainer?.setPadding(0, DensityUtil.dp2px(9.0F), 0, DensityUtil.dp2px(35.0F))
        }
        //适配分屏
        host?.getCurrentRatio()?.let {
            showOnCameraRatioChange(it)
        }
        activity?.intent?.getStringExtra("module")
        mRecyclerView?.addOnScrollListener(ItemScrollListener(this))

        // From here the presenter can call showItems and the download callbacks.
        getPresenter().registerDataListener()
    }

    /**
     * Does nothing before the views are bound or while the fragment is not added. Otherwise it
     * repositions the seek bar against the container for the ratio. The background is solid black
     * for a ratio other than FULL_SCREEN when blur is off. FULL_SCREEN, or any ratio with blur on,
     * gets black_50.
     */
    override fun showOnCameraRatioChange(currentAspectRatio: CameraDelegater.AspectRatioEnum) {
        if (mResetView == null || !isAdded) {
            return
        }
        mSeekBarContainer?.also { seekBarLayout ->
            mContainer?.also {
                AspectRatioLayoutHelper.adjustLayout(currentAspectRatio, seekBarLayout, it, AspectRatioLayoutHelper.getBottomMargin())
                seekBarLayout.requestLayout()
            }
        }
        var defaultColorSet = false
        if (currentAspectRatio != CameraDelegater.AspectRatioEnum.FULL_SCREEN && !AppleSettingsModel.getInstance().isBlurEnabled()) {
            mContainer?.setBackgroundColor(ResUtil.getColor(R.color.black))
            defaultColorSet = true
        }
        //1:1的全屏 或者4:3带虚化 后面都是半透明黑色背景
        if (!defaultColorSet) {
            mContainer?.setBackgroundColor(ResUtil.getColor(R.color.black_50))
        }
        //刷新item列表
        adapter?.notifyDataSetChanged()
    }

    /**
     * Implemented by the hosting activity; adds hiding and an effect gate to the camera ratio
     * provider.
     */
    interface BeautyItemHost : SimpleCameraFragment.CameraRatioProvider {
        /**
         * 隐藏美化子选项fragment
         */
        fun hideBeautyItemFragment()

        /**
         * 是否允许应用效果
         */
        fun isApplyEffectEnable(): Boolean
    }

    /**
     * Every change, whether from the user or not, is applied at once through applyItemValue.
     */
    override fun onSeekValueChanged(progress: Float, value: Int, fromUser: Boolean) {
        applyItemValue(value)
    }

    /**
     * Stores the value on the manager's current item for the current mode, then hands it to the
     * presenter. If there is no current item, the value is not stored but is still passed to the
     * presenter.
     */
    fun applyItemValue(progress: Int) {
        AppleBeautyManager.getInstance().currentItem?.setCurrentValueByMode(progress)
        getPresenter().applyMteeValue(progress, true)
        refreshResetButtons()
        CameraModeRefresher.refresh(activity)
        mBeforeAfterSelfieHelper?.reset()
    }

    /**
     * With AppleModeState enabled, reset is allowed only if some item's current value differs from
     * its default. Example: all items at default disables the button and dims it to 0.6. With the
     * state disabled, reset is always allowed.
     */
    fun refreshResetButtons() {
        AppleBeautyManager.getInstance().let {
            val canReset = if (AppleModeState.isEnabled()) {
                it.beautyItems.find { it.currentValueByMode != it.defaultValueByMode } != null
            } else {
                true
            }
            mResetView?.isEnabled = canReset
            mResetIconView?.alpha = if (canReset) 1F else 0.6F
            mResetTextView?.alpha = if (canReset) 1F else 0.6F
        }
    }

    /**
     * Applies the final value once more, then marks the item as adjusted and reports its value for
     * the current camera mode.
     */
    override fun onSeekTouchUp(progress: Float, value: Int) {
        applyItemValue(value)
        AppleBeautyManager.getInstance().currentItem?.let {
            BeautyStatHelper.setItemAdjusted(it.type, true)
        }
        AppleBeautyManager.getInstance().currentItem?.let {
            BeautyStatHelper.reportItemValue(it, CameraModeResolver.getCameraMode(activity))
        }
    }

    override fun onSeekProgressIgnored(progress: Float, value: Int) {
    }

    override fun onPartBound(selectedParts: Any?, event: BeautyEvent) {
        val bean = selectedParts as AppleBeautyItemBean?
    }

    /**
     * Ignores beans that are not AppleBeautyItemBean. The row is refreshed only while both
     * fragments are visible, but the list scrolls to the purchased item in any case.
     */
    override fun onItemPurchased(partBean: IPayBean) {
        val bean = partBean as? AppleBeautyItemBean ?: return
        adapter?.let {
            val position = it.findPosition(bean.type)
            if (isVisible && parentFragment?.isVisible == true) {
                adapter?.refreshItem(bean, adapter?.findPosition(bean.getType()) ?: -1, true)
            }
            mRecyclerView?.let { RecyclerScrollUtil.scrollToPosition(it, position) }
        }
    }
}
