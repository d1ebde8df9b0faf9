/*
 * Shows one category of AI photo material as a row of tabs over a ViewPager2, with each tab paging
 * through the materials of one category. Data arrives through the AIPhotoDataModel callbacks:
 * onLocalDataCompleted rebuilds tabs and pages from a PortrayMergeListBean, and
 * onServerDataCompleted passes its non-null results into the same path. initData asks for a reload
 * on resume, after login and from the retry button. An activity-scoped view model lets other
 * screens pick a tab by category id or by material id, resolved through the last merge list kept
 * in mergeListBean. Lifecycle and visibility callbacks also drive page-duration statistics and
 * one-time example dialogs for particular type values.
 */
package com.renvozo.aiphoto.aiphotography.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import adapter.ThemePagerAdapter
import base.BaseFragment
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoPortrayTransData
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoPushDataInfo
import com.renvozo.aiphoto.aiphotography.bean.PortrayMergeListBean
import com.renvozo.aiphoto.aiphotography.model.AIPhotoDataModel
import com.renvozo.aiphoto.aiphotography.model.AiPhotoHomeThemeViewModel
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics
import com.renvozo.aiphoto.bean.AIPhotoMovieBean
import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean
import com.renvozo.aiphoto.bean.IAIPhotoCateBean
import com.renvozo.aiphoto.common.util.ApplicationConfigure
import com.renvozo.aiphoto.common.util.CommonSPManager
import com.renvozo.aiphoto.common.util.StatisticsAgent
import com.renvozo.aiphoto.common.util.StatusBarUtil
import com.renvozo.aiphoto.util.gone
import com.renvozo.aiphoto.util.onClick
import com.renvozo.aiphoto.util.visible
import com.renvozo.aiphoto.widget.tab.MTTabLayout
import com.renvozo.library.util.Debug.Debug
import dialog.PetExampleDialog
import dialog.VideoExampleDialog
import eventbus.EventBusHelper
import login.LoginSuccessEvent
import net.NetworkState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pager.ViewPagerHelper
import res.ResUtil

class AIPhotoThemeFragment : BaseFragment(), MTTabLayout.OnTabClickListener,
    AIPhotoDataModel.OnAIPhotoPortrayCallBack {

    /**
     * Scoped to the activity, so tab or material ids posted elsewhere in the same activity reach
     * the observers this fragment binds.
     */
    private val homeThemeViewModel: AiPhotoHomeThemeViewModel by activityViewModels()

    private var viewPager: ViewPager2? = null
    private var tabLayout: MTTabLayout? = null
    private var unlockTitle: TextView? = null
    /**
     * Holds one entry per tab in the same order, so a selected tab index also indexes this list;
     * each rebuild replaces it as a whole.
     */
    private var portrayTransDataList: ArrayList<AIPhotoPortrayTransData>? = null
    private var pagerAdapter: ThemePagerAdapter? = null
    /**
     * Set by every matching data callback and consumed by the next onResume to reapply the current
     * selection.
     */
    private var needSelectTabOnResume = false
    /**
     * Reset together with pagerAdapter in onViewCreated, so a recreated view gets a fresh adapter
     * and observers bound to its own viewLifecycleOwner.
     */
    private var observersBound = false
    /**
     * Kept so the material observer, which is bound only once, searches the latest list rather
     * than the one present when it was bound.
     */
    private var mergeListBean: PortrayMergeListBean? = null

    /**
     * Read from the arguments; data callbacks carrying any other type and subType pair are
     * ignored.
     */
    private var type: Int? = null
    private var subType: Int? = null
    private var pushDataInfo: AIPhotoPushDataInfo? = null

    private var visibilityState = 0 // 0:initial, 1:visible, 2:invisible

    private var emptyContainer: View? = null

    /**
     * Lazy, so an instance is built only when first checked or shown; onDestroy touches
     * videoExampleDialog and so creates it even if it was never shown.
     */
    private val videoExampleDialog by lazy { VideoExampleDialog() }
    private val petExampleDialog by lazy { PetExampleDialog() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_aiphoto_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.adjustStatusView(view)
        // From here on the model reports every data result to this fragment, which filters by type
        // and subType; unregistered in onDestroy.
        AIPhotoDataModel.registPortrayCallBack(this)

        // Bundle.getInt returns 0 for a missing key, so these are null only when the fragment has
        // no arguments at all.
        type = arguments?.getInt("TYPE")
        subType = arguments?.getInt("SUB_TYPE")
        pushDataInfo = arguments?.getSerializable("PUSH_DATA_INFO") as AIPhotoPushDataInfo?

        emptyContainer = view.findViewById(R.id.ll_empty_container)
        // The retry button in the empty state repeats the same load that onResume starts.
        view.findViewById<View?>(R.id.tv_net_error_try)
            ?.onClick {
                initData()
            }

        tabLayout = view.findViewById(R.id.tab_portray_rv)
        viewPager = view.findViewById(R.id.vp_content)
        // Clears view-bound state from an earlier view of this fragment instance, so the first
        // data callback creates a new adapter and binds new observers.
        pagerAdapter = null
        observersBound = false

        tabLayout?.run {
            setHandlerScrollWhenNoAnim(false)
            setOnTabClickListener(this@AIPhotoThemeFragment)
        }

        unlockTitle = view.findViewById(R.id.rtv_permission_unlock_title)

        // Subscribes onLoginSuccess; unregistered in onDestroy.
        EventBusHelper.register(this)

        // The checks inside decide whether anything appears; the same calls repeat in onResume and
        // onHiddenChanged, so a dialog skipped here can still show later.
        showVideoExampleDialog()
        showPetExampleDialog()
    }

    private fun initData() {
        // Only the choice of model call depends on connectivity; the fragment handles results only
        // in its callback methods.
        if (NetworkState.canObtainNetworkData) {
            AIPhotoDataModel.getLocalAndServerDatas(type, subType)
        } else {
            AIPhotoDataModel.getLocalDatas(type, subType)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the current selection 200 ms after resuming, once per data delivery; an index
        // of -1, meaning no tab is selected, is skipped.
        if (needSelectTabOnResume) {
            needSelectTabOnResume = false
            tabLayout?.postDelayed({
                val index = tabLayout?.getSelectedTabIndex() ?: -1
                if (index >= 0) tabLayout?.setCurrentTab(index)
            }, 200)
        }
        // Reloads on every resume; onLocalDataCompleted keeps the selected tab by category id
        // across the rebuild.
        initData()
        trackPageVisibility(true)
        showVideoExampleDialog()
        showPetExampleDialog()
    }

    override fun onPause() {
        super.onPause()
        trackPageVisibility(false)
    }

    private fun showVideoExampleDialog() {
        // Every guard must pass: attached and visible, activity not destroyed, feature enabled
        // with a non-empty URL, type equal to 3, dialog not showing, not shown yet in this process
        // (static isVideoShown) nor recorded in CommonSPManager, and network available. Both flags
        // are set right after showing, so later calls return early.
        if (!isAdded) return
        val activity = activity
        if ((activity != null && activity.isDestroyed) || !isVisible) {
            return
        }
        if (!VideoExampleDialog.isVideoEnabled) {
            return
        }
        if (VideoExampleDialog.videoUrl.isEmpty()) {
            return
        }
        if (type == null || type != 3) return
        if (videoExampleDialog.isShowing()) return
        if (VideoExampleDialog.isVideoShown) return
        if (CommonSPManager.isAIVideoExampleDialogShowed()) return
        if (!NetworkState.canObtainNetworkData) return
        videoExampleDialog.showDialog(childFragmentManager, "c")
        VideoExampleDialog.isVideoShown = true
        CommonSPManager.setAIVideoExampleDialogShowed(true)
    }

    /**
     * Same chain as showVideoExampleDialog, using the pet flags, the pet preference and type 8.
     */
    private fun showPetExampleDialog() {
        if (!isAdded) return
        val activity = activity
        if ((activity != null && activity.isDestroyed) || !isVisible) {
            return
        }
        if (!PetExampleDialog.isPetEnabled) {
            return
        }
        if (PetExampleDialog.petUrl.isEmpty()) {
            return
        }
        if (type == null || type != 8) return
        if (petExampleDialog.isShowing()) return
        if (PetExampleDialog.isPetShown) return
        if (CommonSPManager.isAIPetExampleDialogShowed()) return
        if (!NetworkState.canObtainNetworkData) return
        petExampleDialog.showDialog(childFragmentManager, "b")
        PetExampleDialog.isPetShown = true
        CommonSPManager.setAIPetExampleDialogShowed(true)
    }

    /**
     * visibilityState makes start and stop idempotent: onResume, setUserVisibleHint and
     * onHiddenChanged can all report the same change, and only the first report starts or stops a
     * record. Example: onResume gives true, so a record starts; a later onHiddenChanged(false)
     * also gives true and does nothing; onPause then stops it once. The start handle goes into a
     * static AIPhotographyStatics field chosen by type, and the stop reads the same field back.
     */
    private fun trackPageVisibility(visible: Boolean) {
        if (visible) {
            if (visibilityState != 1) {
                visibilityState = 1
                when (type) {
                    4 -> {
                        AIPhotographyStatics.groupPageStat = StatisticsAgent.trackPageStartNew(
                            "AIPhotography_group_page",
                            null
                        )
                    }

                    3 -> {
                        AIPhotographyStatics.videoPageStat = StatisticsAgent.trackPageStartNew(
                            "AIPhotography_video_page",
                            null
                        )
                    }

                    2 -> {
                        AIPhotographyStatics.artPhotoPageStat = StatisticsAgent.trackPageStartNew(
                            "AIPhotography_art_photo_page",
                            null
                        )
                    }

                    5 -> {
                        AIPhotographyStatics.cuteMePageStat = StatisticsAgent.trackPageStartNew(
                            "AIPhotography_cute_me_page",
                            null
                        )
                    }

                    8 -> {
                        AIPhotographyStatics.petPageStat =
                            StatisticsAgent.trackPageStartNew("AIPhotography_pet_page", null)
                    }

                    else -> {
                        AIPhotographyStatics.anthologyPageStat = StatisticsAgent.trackPageStartNew(
                            "AIPhotography_anthology_page",
                            null
                        )
                    }
                }
            }
        } else {
            if (visibilityState != 2) {
                visibilityState = 2
                when (type) {
                    4 -> {
                        StatisticsAgent.trackPageStopNew(
                            AIPhotographyStatics.groupPageStat,
                            null
                        )
                    }

                    3 -> {
                        StatisticsAgent.trackPageStopNew(
                            AIPhotographyStatics.videoPageStat,
                            null
                        )
                    }

                    2 -> {
                        StatisticsAgent.trackPageStopNew(
                            AIPhotographyStatics.artPhotoPageStat,
                            null
                        )
                    }

                    5 -> {
                        StatisticsAgent.trackPageStopNew(
                            AIPhotographyStatics.cuteMePageStat,
                            null
                        )
                    }

                    8 -> {
                        StatisticsAgent.trackPageStopNew(AIPhotographyStatics.petPageStat, null)
                    }

                    else -> {
                        StatisticsAgent.trackPageStopNew(
                            AIPhotographyStatics.anthologyPageStat,
                            null
                        )
                    }
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards visibility from hosts that use user-visible hints; the state guard drops
        // repeats of what onResume or onPause already reported.
        trackPageVisibility(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing or hiding through a FragmentTransaction does not call onResume or onPause, so
        // this covers show and hide switches.
        trackPageVisibility(!hidden)
        if (!hidden) {
            showVideoExampleDialog()
            showPetExampleDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AIPhotoDataModel.unregistPortrayCallBack(this)
        EventBusHelper.unregister(this)
        videoExampleDialog.onDestroy()
    }

    override fun onTabClick(position: Int) {
        // Re-reads the categories from the model instead of portrayTransDataList; the bounds check
        // drops clicks whose position has no category there, such as the placeholder tab when the
        // model has none.
        val aiPhotoCates = AIPhotoDataModel.getAIPhotoCateBeans(type, subType)
        if (aiPhotoCates.isNullOrEmpty() || position < 0 || position >= aiPhotoCates.size) return
        AIPhotographyStatics.trackTabClick(type, aiPhotoCates[position].getName())
    }

    override fun onLocalDataCompleted(
        type: Int?,
        subType: Int?,
        portrayMergeListBean: PortrayMergeListBean?
    ) {
        // The callback is registered for all results, so results for another type pair are dropped
        // here, as are results that arrive after detaching.
        if (type != this.type || subType != this.subType) return
        if (isDetached) return
        needSelectTabOnResume = true
        if (ApplicationConfigure.isLogEnable()) {
            Debug.c(
                "AiPhotography-AIPhotoThemeFragment",
                "onLocalDataCompleted type:$type subBizType:$subType",
                null
            )
        }
        // With network, a null bean returns without changes and waits for a later non-null result.
        // Without network, a single placeholder tab with an empty id and name is shown together
        // with the empty state and its retry button.
        if (portrayMergeListBean == null) {
            if (NetworkState.canObtainNetworkData) {
                return
            }
            // 生成无网络时的占位数据
            val dataList: MutableList<Any> = ArrayList()
            for (i in 0..3) {
                if (type != null && type == 1) {
                    dataList.add(AiPhotoSelectPortrayBean())
                } else {
                    dataList.add(AIPhotoMovieBean())
                }
            }

            // 生成无网络时的 Tab
            tabLayout?.let {
                val mtTabLayout = it
                mtTabLayout.clearTabs()
                val tabBean: IAIPhotoCateBean = object : IAIPhotoCateBean {
                    override fun getId(): String = ""
                    override fun getName(): String = ""
                }
                val tab = mtTabLayout.newTab()
                tab.title = tabBean.getName()
                mtTabLayout.addTab(tab.build())
                tabLayout?.setCurrentTab(0)
                if (ApplicationConfigure.isLogEnable()) {
                    Debug.a("AiPhotography-AIPhotoThemeFragment generateDateWhenNetError  0")
                }
                mtTabLayout.commitTabs()
                emptyContainer?.visible()
            }
            return
        }

        // Any non-null data hides the empty state, even when the rest of the method returns early.
        emptyContainer?.gone()

        // Example: an unlock count of 3 is passed as the string "3" into
        // aiphoto_unlock_title_format and the title becomes visible.
        if (portrayMergeListBean.getUnlockCount() > 0) {
            unlockTitle?.visible()
            unlockTitle?.text = String.format(
                ResUtil.getString(R.string.aiphoto_unlock_title_format),
                portrayMergeListBean.getUnlockCount().toString()
            )
        } else {
            unlockTitle?.gone()
        }

        // The unlock title is updated before this check, so count changes apply even when tabs and
        // pages stay as they are.
        if (!portrayMergeListBean.isUpdateCateList() && !portrayMergeListBean.isUpdateMaterialList()) return

        // 记录当前的tab选中info
        var currentTabInfo: IAIPhotoCateBean? = null
        // The selected category is saved before the tabs are cleared, so it can be found again by
        // id even if its position changes.
        if (portrayTransDataList != null && !portrayTransDataList!!.isEmpty()) {
            val currentIndex = if (tabLayout != null) tabLayout!!.getSelectedTabIndex() else -1
            if (currentIndex != -1 && portrayTransDataList!!.size > currentIndex && portrayTransDataList!![currentIndex] != null) {
                currentTabInfo = portrayTransDataList!![currentIndex].tabInfo
            }
        }
        if (ApplicationConfigure.isLogEnable()) {
            Debug.m(
                "AiPhotography-AIPhotoThemeFragment",
                "initPortrayDatas updateData currentTabInfo = " + currentTabInfo
                        + "  type:" + type
                        + ", subType:" + subType,
                null
            )
        }

        val cateBeanList = portrayMergeListBean.getPortrayCateList()
        // A null category list leaves tabs, pages and observers as they were.
        if (cateBeanList == null) return
        val mtTabLayout = tabLayout ?: return

        // 处理tabLayout
        mtTabLayout.clearTabs()
        val dataList = ArrayList<AIPhotoPortrayTransData>()
        // Tabs and dataList are filled in the same loop, so tab i and page i always describe the
        // same category.
        for (cateBean in cateBeanList) {
            val tab = mtTabLayout.newTab()
            tab.title = cateBean.getName()
            tab.tabId = cateBean.getId()
            mtTabLayout.addTab(tab.build())

            // The material list is scanned once per category. Example: categories A and B with
            // materials p1(A), p2(B) and p3(A) give pages [p1, p3] and [p2]; a material whose cate
            // id matches no category appears on no page, and a null material list gives a null
            // page list for every category.
            val portrayList = portrayMergeListBean.getPortrayList()
            var specifyCatePageList: MutableList<Any>? = null
            if (portrayList != null) {
                specifyCatePageList = ArrayList()
                for (portRayBean in portrayList) {
                    if (portRayBean.getCateId() == cateBean.getId()) {
                        specifyCatePageList.add(portRayBean)
                    }
                }
            }
            // A null type is stored as 1, and the model turns subType into a non-null value.
            dataList.add(
                AIPhotoPortrayTransData(
                    type ?: 1,
                    AIPhotoDataModel.getSubBizTypeNotNull(subType),
                    cateBean,
                    specifyCatePageList
                )
            )
        }
        mtTabLayout.commitTabs()
        portrayTransDataList = dataList

        //处理ViewPager
        if (pagerAdapter == null) {
            if (ApplicationConfigure.isLogEnable()) Debug.a("AiPhotography-AIPhotoThemeFragment initViewPager is null")
            pagerAdapter = ThemePagerAdapter(this, type, pushDataInfo)
            viewPager?.setAdapter(pagerAdapter)
            viewPager?.setPageTransformer(TabPageTransformer())
            viewPager?.setOffscreenPageLimit(1)
            viewPager?.let { ViewPagerHelper.apply(it) }
            tabLayout?.setupWithViewPager2(viewPager)
            pagerAdapter?.setItems(dataList)
            tabLayout?.setCurrentTab(0)
        } else {
            if (ApplicationConfigure.isLogEnable()) Debug.a("AiPhotography-AIPhotoThemeFragment initViewPager not null")
            pagerAdapter?.setItems(dataList)
        }

        // 如果之前的tab选中，则刷新后，定位到这个选中tab
        if (currentTabInfo != null) {
            // Looks up the saved category id in the new list; if that category is gone, position
            // stays -1 and is passed on unchanged.
            var position = -1
            if (portrayTransDataList != null) {
                var i = 0
                for (data: AIPhotoPortrayTransData in portrayTransDataList!!) {
                    if (data.tabInfo?.getId() == currentTabInfo.getId()) {
                        position = i
                        break
                    }
                    i++
                }
            }
            tabLayout?.setCurrentTab(position)
            if (ApplicationConfigure.isLogEnable()) {
                Debug.c(
                    "AiPhotography-AIPhotoThemeFragment",
                    "initPortrayDatas updateData notifySelectTab position = $position",
                    null
                )
            }
        }

        // Bind LiveData observers once per view; they read the latest data set
        mergeListBean = portrayMergeListBean
        // The view check matters because viewLifecycleOwner throws when the fragment has no view.
        if (!observersBound && view != null) {
            homeThemeViewModel.tabData.observe(viewLifecycleOwner) { tabId ->
                selectTabById(tabId)
            }
            // The material id is resolved to its category through the latest mergeListBean; an
            // unknown material id does nothing, whereas an unknown tab id falls back to tab 0 in
            // selectTabById.
            homeThemeViewModel.materialData.observe(viewLifecycleOwner) { materialId ->
                val material = mergeListBean?.getPortrayList()?.firstOrNull { it.getId() == materialId }
                if (material != null) selectTabById(material.getCateId())
            }
            observersBound = true
        }
    }

    /**
     * Searches portrayTransDataList linearly by tab id. With no match, tab 0 is selected at once;
     * with a match, the selection is posted so it runs after the current main-thread work, such as
     * a rebuild in progress.
     */
    fun selectTabById(tabId: String?) {
        var position = -1
        if (portrayTransDataList != null) {
            var i = 0
            for (data: AIPhotoPortrayTransData in portrayTransDataList!!) {
                if (data.tabInfo?.getId() == tabId) {
                    position = i
                    break
                }
                i++
            }
        }

        if (position == -1) {
            tabLayout?.setCurrentTab(0)
            if (ApplicationConfigure.isLogEnable()) Debug.a("AiPhotography-AIPhotoThemeFragment !selected  0")
        } else {
            tabLayout?.post { tabLayout?.setCurrentTab(position) }
        }
    }

    /**
     * Runs on the main thread, so the reload and any view updates that follow happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        initData()
    }

    override fun onServerDataCompleted(
        type: Int?,
        subType: Int?,
        portrayMergeListBean: PortrayMergeListBean?
    ) {
        // A null server result is dropped, so whatever the local data showed stays in place; a
        // matching non-null result goes through the same path as local data, which rebuilds only
        // when its update flags are set.
        if (portrayMergeListBean == null) return
        if (type != this.type || subType != this.subType) return
        onLocalDataCompleted(type, subType, portrayMergeListBean)
    }
}
