/*
 * Runs the adjust panel of the apple camera mode: a horizontal list of beauty palette items with a
 * two-direction seek bar under it. onViewCreated binds the views and listeners, fits the layout to
 * the screen and aspect ratio, then asks the presenter for the list. The presenter answers through
 * showPaletteList, which builds the list on its first call, fills it and selects an item. Seek bar
 * moves flow through applyIntensity into the shared AppleBeautyModel singleton and back to the
 * presenter, and every change refreshes the reset button.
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
import beautyevent.BeautyEvent
import com.renvozo.library.util.Debug.Debug
import com.renvozo.meiyancamera.bean.AppleBeautyPaletteBean
import com.renvozo.meiyancamera.bean.BeautyPaletteBean
import com.renvozo.mvp.base.view.MvpBaseFragment
import com.renvozo.mvp.base.view.MvpBasePresenter
import com.renvozo.myxj.applecamera.adapter.AppleAdjustAdapter
import com.renvozo.myxj.applecamera.contract.IAppleAdjustItemContract
import com.renvozo.myxj.applecamera.model.AppleBeautyModel
import com.renvozo.myxj.applecamera.model.AppleSettingsModel
import com.renvozo.myxj.applecamera.presenter.AppleAdjustItemPresenter
import com.renvozo.myxj.camera.R
import com.renvozo.myxj.common.activity.BaseActivity
import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater
import com.renvozo.myxj.common.component.camera.simplecamera.CameraModeHelper
import com.renvozo.myxj.common.component.camera.simplecamera.SimpleCameraFragment
import com.renvozo.myxj.common.util.DebugUtil
import com.renvozo.myxj.common.util.RecyclerScrollUtil
import com.renvozo.myxj.common.util.ThreadUtil
import com.renvozo.myxj.common.widget.bubbleseekbar.BaseSeekBar
import com.renvozo.myxj.common.widget.bubbleseekbar.TwoDirSeekBar
import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog
import com.renvozo.myxj.common.widget.recylerUtil.FixedFastLinearLayoutManager
import com.renvozo.myxj.selfie.util.SelfieUtil
import com.renvozo.myxj.util.ScreenUtil
import com.renvozo.myxj.util.download.group.DownloadGroupItem
import com.renvozo.myxj.vip.bean.IPayBean
import com.renvozo.sencecamera.R as SenceR
import com.renvozo.myxj.applecamera.helper.AppleSelfieHelper
import display.DensityUtil
import eventreport.AdjustEventReporter
import palettetype.PaletteTypeChecker
import ratiolayout.AspectRatioLayoutHelper
import recyclerutil.RecyclerCenterUtil
import resetdialog.ResetDialogInitializer
import statistics.ReportLogger
import vipcenter.VipManager

class AppleAdjustItemFragment :
    MvpBaseFragment<IAppleAdjustItemContract.IAppleAdjustItemView, IAppleAdjustItemContract.AbsIAppleAdjustItemPresenter>(),
    IAppleAdjustItemContract.IAppleAdjustItemView,
    AppleAdjustAdapter.AdjustItemCallback,
    View.OnClickListener,
    BaseSeekBar.OnProgressChangedListener,
    AppleSelfieHelper.AppleSelfieHelperCallback {

    /**
     * Set in onAttach only when the activity implements AdjustItemHost, and cleared in onDetach;
     * onClick ignores every click while it is null.
     */
    private var host: AdjustItemHost? = null
    private var adapter: AppleAdjustAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var parentLayout: ViewGroup? = null
    private var layoutManager: FixedFastLinearLayoutManager? = null
    private var seekBar: TwoDirSeekBar? = null
    private var seekBarContainer: RelativeLayout? = null
    private var resetLayout: View? = null
    private var resetText: TextView? = null
    private var resetIconText: TextView? = null
    private var backButton: ImageView? = null
    private var beforeAfterView: View? = null
    private var selfieHelper: AppleSelfieHelper? = null
    /**
     * Type ids used by showPaletteList to choose which row to select; -1 means no type, and a
     * pendingTypeId of -1 skips the pending match.
     */
    private var selectedTypeId: Int = -1
    private var pendingTypeId: Int = -1
    /**
     * The dialog is built on the first read of value in onClick, not when the fragment is created.
     */
    private val resetDialog: Lazy<ResetConfirmDialog> = lazy(ResetDialogInitializer(this, 1))

    /**
     * Only beans flagged to show download progress go on; the selection is posted to the UI thread
     * because it touches the adapter and views.
     */
    override fun onDownloadProgress(item: DownloadGroupItem) {
        val bean = item as AppleBeautyPaletteBean
        if (!bean.isShowDownloadProgress) {
            return
        }
        ThreadUtil.runOnUiThread {
            applyEffectIfVisible(bean)
        }
    }

    /**
     * The cast throws if the adapter passes anything other than an AppleBeautyPaletteBean.
     */
    override fun onEffectChanged(item: Any?, byUser: Boolean) {
        applyEffectIfVisible(item as AppleBeautyPaletteBean)
    }

    /**
     * Only the decoration at index 0 is removed before adding, so repeated calls do not stack
     * spacing as long as this is the only decoration on the list.
     */
    fun addSpacingDecoration() {
        val rv = recyclerView ?: return
        if (rv.itemDecorationCount > 0) {
            rv.removeItemDecorationAt(0)
        }
        rv.addItemDecoration(
            AppleAdjustAdapter.AdjustItemDecoration(rv, adapter?.dataList, SelfieUtil.isNewStyle())
        )
    }

    override fun onHelperDismissed() {}

    /**
     * Sends an exposure report for the rows that are completely on screen once scrolling stops or
     * the list is refilled.
     */
    fun reportVisibleItems() {
        val rv = recyclerView ?: return
        val lm = rv.layoutManager ?: return
        if (lm !is LinearLayoutManager) return
        val first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        // Either position is -1 when no row is fully visible, for example on an empty list, and
        // then nothing is reported.
        if (first == -1 || last == -1) return
        val data = adapter?.dataList ?: return
        // Sized to the visible span, e.g. first 2 and last 6 give room for 5 items.
        val visible = ArrayList<BeautyPaletteBean>(last - first + 1)
        var i = first
        while (i <= last) {
            // Positions outside the adapter data are skipped rather than indexed.
            if (i in data.indices) {
                val item = data[i] as AppleBeautyPaletteBean
                // type -5 is the placeholder item and is not reported
                if (item.type != -5L) visible.add(item)
            }
            i++
        }
        val items = visible.joinToString(",") { it.toString() }
        // Any mode other than snapshot video or long video is reported with the photo label.
        val mode = when (CameraModeResolver.getMode(activity)) {
            CameraModeHelper.ModeEnum.MODE_SNAPSHOT_VIDEO -> "抓拍"
            CameraModeHelper.ModeEnum.MODE_LONG_VIDEO -> "长视频"
            else -> "拍照"
        }
        ReportLogger.reportExposure(items, mode, "苹果模式")
    }

    /**
     * Writes the progress both to the model's current bean and to the bean of the same type inside
     * the current palette, so both copies hold the same value; e.g. type 3 at -20 sets -20 in
     * both.
     */
    fun applyIntensity(progress: Int) {
        AppleBeautyModel.instance().currentBean?.cur_value = progress
        val paletteBean = AppleBeautyModel.instance().currentPaletteBean()
        if (paletteBean != null) {
            var matched: AppleBeautyPaletteBean? = null
            if (paletteBean.beautyPaletteBeans != null) {
                for (it in paletteBean.beautyPaletteBeans) {
                    val current = AppleBeautyModel.instance().currentBean
                    if (current != null && it.type == current.type) {
                        matched = it
                        break
                    }
                }
            }
            matched?.cur_value = progress
        }

        // A null current bean is checked as type 0; intensity types only update strength, other
        // types re-apply the whole effect.
        if (PaletteTypeChecker.isIntensityType(
                AppleBeautyModel.instance().currentBean?.type ?: 0L
            )
        ) {
            presenter.updateIntensity(progress)
        } else {
            presenter.applyEffect()
        }
        refreshResetState()
    }

    /**
     * Rebinds every row with payload 1, then enables reset in palette mode only when some
     * palette's cur_value differs from def_value; other adapter types always enable it.
     */
    override fun refreshResetState() {
        var enabled = false
        adapter?.apply {
            notifyItemRangeChanged(0, dataList.size, 1)
            if (adapterType == AppleAdjustAdapter.TYPE_PALETTE) {
                val palettes = AppleBeautyModel.instance().paletteList()
                if (palettes != null) {
                    for (it in palettes) {
                        if (it.cur_value != it.def_value) enabled = true
                    }
                }
            } else {
                enabled = true
            }
        }
        // With no adapter, enabled stays false and the reset controls are dimmed to 0.6 alpha.
        resetLayout?.isEnabled = enabled
        resetIconText?.alpha = if (enabled) 1f else 0.6f
        resetText?.alpha = if (enabled) 1f else 0.6f
    }

    override fun createPresenter(): MvpBasePresenter<*> = AppleAdjustItemPresenter()

    override fun getCurrentRatio(): CameraDelegater.AspectRatioEnum? = host?.getCurrentRatio()

    /**
     * A null list changes nothing, not even the seek bar.
     */
    override fun showPaletteList(list: List<AppleBeautyPaletteBean>?) {
        if (list != null) {
            bindSeekBar(AppleBeautyModel.instance().currentBean, true)

            // The views, adapter and listeners are built once per view, on the first non-null list. Later
            // calls only refill the adapter's data.
            if (recyclerView == null) {
                recyclerView = parentLayout?.findViewById(SenceR.id.rv_apple_adjust)
                recyclerView?.itemAnimator = null
                RecyclerCenterUtil.attach(recyclerView)
                recyclerView?.setHasFixedSize(true)
                layoutManager = FixedFastLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL)
                recyclerView?.layoutManager = layoutManager
                adapter = AppleAdjustAdapter(recyclerView, layoutManager)
                addSpacingDecoration()
                adapter?.callback = this
                recyclerView?.adapter = adapter
                recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            reportVisibleItems()
                        }
                    }
                })
            }

            // The data becomes extraItems, then the placeholder, then the list; e.g. 2 extras and
            // 5 items give extras at 0–1, the placeholder at 2 and items at 3–7.
            adapter?.apply {
                val prevTypeId = selectedTypeId
                val pendingType = pendingTypeId
                val data = dataList
                data.clear()
                data.addAll(list)
                data.addAll(0, extraItems)
                // Type -5 marks the placeholder, which reportVisibleItems leaves out.
                val place = AppleBeautyPaletteBean(-5, 0, 0, 0)
                data.add(extraItems.size, place)

                data.forEachIndexed { index, o ->
                    val item = o as AppleBeautyPaletteBean
                    // A pending type selects its row without scrolling; otherwise a row matching
                    // the model's mode type or the previous selection is selected and scrolled to.
                    // selectItem is called for each match, in order.
                    if (pendingType != -1 && item.type.toInt() == pendingType) {
                        selectItem(item, index, false)
                        callback?.refreshResetState()
                    } else {
                        val itemType = item.type.toInt()
                        val model = AppleBeautyModel.instance()
                        // Defaults are loaded only while the cache is empty, before the mode type
                        // is read.
                        if (model.paletteCache.isEmpty()) {
                            model.loadDefaults()
                        }
                        if (itemType == model.modeState.value.modeType || item.type == prevTypeId.toLong()) {
                            selectItem(item, index, false)
                            recyclerView?.scrollToPosition(index)
                            callback?.refreshResetState()
                        }
                    }
                }
            }

            // Full refresh after the data swap; the exposure report is posted so it runs after the
            // new layout.
            adapter?.notifyDataSetChanged()
            recyclerView?.post { reportVisibleItems() }
        }
    }

    override fun onProgressChanged(value: Float, progress: Int, fromUser: Boolean) {
        applyIntensity(progress)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is AdjustItemHost) host = activity
    }

    override fun onClick(view: View) {
        // Clicks within 500 ms of the last processed action are dropped.
        if (BaseActivity.isProcessing(500L) || host == null) return
        when (view.id) {
            SenceR.id.ll_apple_adjust_reset -> {
                if (!resetDialog.value.isShowing) resetDialog.value.show()
            }
            SenceR.id.iv_apple_adjust_back -> host?.hideAdjustItemFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(SenceR.layout.fragment_apple_adjust_item, container, false)

    override fun onDetach() {
        super.onDetach()
        this.host = null
    }

    /**
     * recyclerView is cleared so the next showPaletteList builds the list again for this new view
     * hierarchy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentLayout = view.findViewById(SenceR.id.rv_parent)
        recyclerView = null

        if (SelfieUtil.isNewStyle()) {
            selfieHelper = AppleSelfieHelper(view, AppleSelfieHelper.MODE_ADJUST, this)
            selfieHelper?.setup()
        }

        resetLayout = view.findViewById(SenceR.id.ll_apple_adjust_reset)
        resetIconText = view.findViewById(SenceR.id.if_apple_adjust_reset)
        resetText = view.findViewById(SenceR.id.tv_apple_adjust_reset)
        backButton = view.findViewById(SenceR.id.iv_apple_adjust_back)
        resetLayout?.setOnClickListener(this)
        backButton?.setOnClickListener(this)

        seekBar = view.findViewById(SenceR.id.sb_selfie_alpha)
        seekBar?.setOnProgressChangedListener(this)
        seekBarContainer = view.findViewById(SenceR.id.rl_seekbar_container)

        beforeAfterView = view.findViewById(SenceR.id.iv_selfie_before_after)
        beforeAfterView?.setOnTouchListener(AppleAdjustItemTouchListener(this))

        // The height gets 0.5 added before truncation, rounding to the nearest pixel, e.g. 180.6
        // becomes 181.
        if (ScreenUtil.isFullScreen()) {
            val layoutParams = parentLayout?.layoutParams
            layoutParams?.apply {
                height =
                    ((if (ScreenUtil.isFullScreen()) ResUtil.getDimension(R.dimen.apple_body_bottom_part_height_full)
                    else ResUtil.getDimension(R.dimen.apple_bottom_part_height))
                            + 0.5f).toInt()
            }
            parentLayout?.layoutParams = layoutParams
            parentLayout?.setPadding(
                0, DensityUtil.dp2px(9f), 0, DensityUtil.dp2px(
                    35f
                )
            )
        }

        // Applies the host's current ratio before any list data exists.
        host?.getCurrentRatio()?.let {
            showOnCameraRatioChange(it)
        }

        refreshResetState()

        // Loaded last, after every view is bound, because the result arrives in showPaletteList,
        // which needs parentLayout.
        presenter.loadPaletteList()
    }

    override fun onSeekStart(value: Float, progress: Int) {}

    /**
     * After applying the final value it reports the adjustment; for a non-VIP user on a bean
     * marked isChangeBean it also refreshes the camera mode and the selfie helper.
     */
    override fun onSeekFinished(value: Float, progress: Int) {
        applyIntensity(progress)
        val bean = AppleBeautyModel.instance().currentBean
        if (bean != null) {
            AdjustEventReporter.reportAdjust(bean.type.toInt(), false)
        }
        if (bean != null && bean.isChangeBean) {
            val vip = VipManager.instance().isVip
            if (!vip) {
                CameraModeRefresher.refresh(activity)
                selfieHelper?.refresh()
            }
        }
    }

    /**
     * A null bean hides the seek bar. Folder-type beans leave it untouched; other beans get a
     * centered range of -50 to 50 and the current bean's value, and showSeekBar false keeps the
     * current visibility.
     */
    fun bindSeekBar(bean: AppleBeautyPaletteBean?, showSeekBar: Boolean) {
        bean ?: let {
            seekBar?.visibility = View.GONE
            return
        }

        if (!bean.isFolderType) {
            if (showSeekBar) seekBar?.visibility = View.VISIBLE
            seekBar?.apply {
                reset()
                setCenterRange(0.5f, -50, 50)
                setSeekEnabled(true)
                setProgress(AppleBeautyModel.instance().currentBean?.cur_value?.toFloat() ?: 0f)
            }
        }

        refreshResetState()
    }

    interface AdjustItemHost : SimpleCameraFragment.CameraHost {
        fun hideAdjustItemFragment()
        fun isApplyEffectEnable(): Boolean
    }

    /**
     * Does nothing until the views are bound (resetLayout set) and the fragment is added.
     */
    fun showOnCameraRatioChange(are: CameraDelegater.AspectRatioEnum) {
        if (resetLayout == null || !isAdded) return

        seekBarContainer?.let { container ->
            parentLayout?.let { parent ->
                AspectRatioLayoutHelper.adjustLayout(
                    are,
                    container,
                    parent,
                    AspectRatioLayoutHelper.defaultConfig()
                )
                container.requestLayout()
            }
        }

        // The do/while(false) acts as a breakable block: full screen always gets black_50, other
        // ratios get black_50 when the settings model is enabled and solid black otherwise.
        do {
            if (are == CameraDelegater.AspectRatioEnum.FULL_SCREEN) {
                parentLayout?.setBackgroundColor(
                    ResUtil.getColor(
                        SenceR.color.black_50
                    )
                )
                break
            }

            parentLayout?.setBackgroundColor(
                if (AppleSettingsModel.instance().isEnabled) ResUtil.getColor(
                    SenceR.color.black_50
                ) else ResUtil.getColor(SenceR.color.black)
            )
        } while (false)

        adapter?.notifyDataSetChanged()
    }

    /**
     * A null bean does nothing. When the host reports effect application disabled, only a debug
     * line is logged; otherwise the row is selected only if this fragment and its parent are both
     * visible, so a null parent selects nothing.
     */
    fun applyEffectIfVisible(bean: AppleBeautyPaletteBean?) {
        bean?.let {
            val host = host
            if (host != null && !host.isApplyEffectEnable()) {
                if (DebugUtil.isDebug()) Debug.c(
                    "AppleAdjustItemFragment",
                    "已经开始录制或倒计时，不响应下载完成的效果应用",
                    null
                )
            } else if (isVisible) {
                val parent = parentFragment
                if (parent != null && parent.isVisible) {
                    adapter?.apply {
                        selectItem(it, positionOfType(it.type.toInt()), false)
                    }
                }
            }
        }
    }

    override fun onPaletteEvent(item: Any?, event: BeautyEvent) {
        item as AppleBeautyPaletteBean
    }

    /**
     * Applies the selected bean, shows the seek bar for it and scrolls its row to the center of
     * the list.
     */
    override fun onPaletteBeanSelected(partBean: IPayBean) {
        if (partBean is AppleBeautyPaletteBean) {
            adapter?.apply {
                val position = positionOfType(partBean.type.toInt())
                applyEffectIfVisible(partBean)
                bindSeekBar(partBean, true)
                this@AppleAdjustItemFragment.recyclerView?.let {
                    RecyclerScrollUtil.scrollToCenter(
                        it,
                        position
                    )
                }
            }
        }
    }

}
