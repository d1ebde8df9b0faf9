/*
 * An abstract fragment that lets the user place profile faces onto a large photo and then start
 * making a photo from the chosen faces. onViewCreated restores the saved image size into the
 * activity-scoped styleViewModel, then initView binds the views, fills the adapter with the
 * enabled user info list, sets list spacing and sizes the big image before showing it. Selection
 * flows both ways: a tapped list item goes through showProfileFace into faceView.addFace, and
 * faceView calls back into onFaceSelected, onFaceUpdated and onFacesChanged to keep the adapter
 * and the make-photo button in step. Subclasses supply getLayoutId, prepareMakePhoto and
 * startMakePhoto.
 */
package com.renvozo.aiphoto.aiphotography.fragment

import adapter.ChooseFaceAdapter
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.renvozo.aiphoto.aiphotography.AiPhotography
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData
import com.renvozo.aiphoto.aiphotography.model.AIPhotoStyleViewModel
import com.renvozo.aiphoto.aiphotography.model.AiMyPhotographyViewModel
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics
import com.renvozo.aiphoto.aiphotography.widget.AIPhotoStyleChooseFaceView
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.common.adapter.SpaceItemDecoration
import com.renvozo.aiphoto.common.util.ApplicationConfigure
import com.renvozo.aiphoto.common.util.MTRecyclerViewSmoothScrollUtil
import com.renvozo.aiphoto.common.util.StatusBarUtil
import com.renvozo.aiphoto.common.viewmodel.ViewModelTracker
import com.renvozo.aiphoto.util.visible
import com.renvozo.aiphoto.widget.recyclerUtil.FastLinearLayoutManager
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import display.DensityUtil
import net.NetworkState
import pay.PayManager
import res.ResUtil
import sp.SPUtils
import tips.NoNetworkTips
import toast.ToastUtils

/**
 * 选择人脸选择页面
 */
abstract class AIPhotoStyleChooseFaceFragment : BaseFragment(),
        View.OnClickListener,
        AIPhotoStyleChooseFaceView.OnStyleChooseFaceClickListener {

    var recyclerView: RecyclerView? = null

    var bigImage: ImageView? = null
    var bigImageBorder: View? = null
    var imgContainer: View? = null
    var makePhotoButton: TextView? = null

    var adapter: ChooseFaceAdapter? = null
    var layoutManager: FastLinearLayoutManager? = null
    var itemDecoration: SpaceItemDecoration? = null

    /**
     * Scoped to the activity, so the image size and container height are shared with other
     * fragments of the same activity, while myPhotographyViewModel belongs to this fragment only.
     */
    val styleViewModel: AIPhotoStyleViewModel by activityViewModels()

    private val myPhotographyViewModel: AiMyPhotographyViewModel by viewModels()

    var faceView: AIPhotoStyleChooseFaceView? = null
    var hintText: TextView? = null

    // 选中的图片宽, 高
    open val bigImageSize: Pair<Int, Int>
        get() = (styleViewModel.mBigImgWidth ?: 0) to (styleViewModel.mBigImgHeight ?: 0)

    /**
     * 刷新当前选中人脸
     */
    open fun refreshBigImage(isProfile: Boolean) {
        // For a non-profile refresh the image is laid out again before it is shown, the list
        // selection is cleared, the list returns to its start and the button state follows
        // faceView.
        if (!isProfile) {
            layoutBigImageThen {
                styleViewModel.showBigImage(bigImage)
            }
            adapter?.run {
                if (selectedPosition != -1) {
                    val index = selectedPosition
                    // The selection is reset before notifyItemChanged so that the old item rebinds
                    // as unselected.
                    selectedPosition = -1
                    notifyItemChanged(index)
                }
            }
            recyclerView?.scrollToPosition(0)
            makePhotoButton?.isSelected = faceView?.hasFaceIds() == true
        } else {
            // The profile path keeps the current layout and refetches user info, then rebuilds the
            // list and its spacing, because the number of profiles may have changed.
            styleViewModel.showBigImage(bigImage)
            //更新本地 ProfileData
            myPhotographyViewModel.doUserInfoHttp {
                adapter?.replaceData(AiMyPhotographyViewModel.getEnableUserInfoList())
                updateItemDecoration()
            }
        }
    }

    /**
     * 展示选中档案的人脸
     * @param         profileData 档案信息
     */
    open fun showProfileFace(profileData: AIUserInfoResponseProfileData?) {
        // A null adapter falls back to position 0.
        val position = adapter?.getItemPosition(profileData) ?: 0
        // Tapping the already selected profile only scrolls its neighbours into view and does not
        // add the face a second time.
        if (adapter?.selectedPosition == position) {
            MTRecyclerViewSmoothScrollUtil.smoothScrollToPreOrNext(layoutManager, recyclerView, position)
            return
        }
        faceView?.addFace(profileData?.id, profileData?.thumbnail) {
            adapter?.run {
                // The list scrolls only for an existing index above 0.
                if (itemCount > position && position > 0) {
                    recyclerView?.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * 检查是否可新增档案并申请权限
     */
    open fun startCreateProfile() {
        // The stored flag defaults to true, so only an explicit false blocks creating a profile.
        if (SPUtils.getValue("AIPHOTOGRAPHY_CAMERA_TABLE", "KEY_AIPHOTO_PROFILE_CREATABLE", true) == false) {
            ToastUtils.toast(ResUtil.getString(R.string.aiphoto_choose_face_unaddable))
            return
        }
        styleViewModel.acquireProfilePermission()
        AIPhotographyStatics.makePhoto(2, "ai_group")
    }

    /**
     * 根据容器高度重置大图及人脸框布局
     */
    open fun layoutBigImage() {
        // Worked example: with a container height of 1000 px and a 12 px border, maxHeight is 988,
        // and an 800x1600 image becomes 500 wide (1000 * 0.5) and 988 high. An image that already
        // fits keeps its size.
        var imgWidth = bigImageSize.first
        var imgHeight = bigImageSize.second
        imgContainer?.visible()
        val maxContainerHeight = styleViewModel.mMaxContainerHeight ?: 0
        val borderWidth = DensityUtil.dp2pxFloat(4f).toInt()
        // The border is taken off the height so that the image plus its border fits inside the
        // container.
        val maxHeight = maxContainerHeight - borderWidth
        if (imgHeight > maxHeight) {
            imgWidth = (maxContainerHeight * (imgWidth.toFloat() / imgHeight)).toInt()
            imgHeight = maxHeight
        }
        imgContainer?.updateLayoutParams {
            height = imgHeight + borderWidth
        }
        bigImage?.updateLayoutParams {
            height = imgHeight
            width = imgWidth
        }
        // The border view is one border width larger than the image in both directions.
        bigImageBorder?.layoutParams = bigImageBorder?.layoutParams?.apply {
            height = imgHeight + borderWidth
            width = borderWidth + imgWidth
        }
        // faceView takes the exact image size so that the face rectangles computed below line up
        // with the image pixels.
        faceView?.layoutParams = faceView?.layoutParams?.apply {
            height = imgHeight
            width = imgWidth
        }
        val faceInfos = styleViewModel.createAIPhotoFaceInfos()
        if (faceInfos.isNotEmpty()) {
            // Each ratio string is multiplied by the displayed size, so a left of "0.25" on a 500
            // px wide image gives 125. A string that does not parse becomes 0.
            val rectFs = Array(faceInfos.size) { RectF(0f, 0f, 0f, 0f) }
            // 服务端返回的是相对比例，换算为大图上的坐标
            faceInfos.forEachIndexed { index, aiPhotoFaceInfoBean ->
                rectFs[index] = RectF((aiPhotoFaceInfoBean.left.toFloatOrNull() ?: 0f) * imgWidth,
                        (aiPhotoFaceInfoBean.top.toFloatOrNull() ?: 0f) * imgHeight,
                        (aiPhotoFaceInfoBean.right.toFloatOrNull() ?: 0f) * imgWidth,
                        (aiPhotoFaceInfoBean.bottom.toFloatOrNull() ?: 0f) * imgHeight)
                if (ApplicationConfigure.isLogEnable()) Debug.g(TAG, "服务端 人脸点:$aiPhotoFaceInfoBean", null)
            }
            // When the view model returns no face infos, faceView is left with its previous
            // rectangles.
            faceView?.setFaceInfoDatas(rectFs)
        }
        hintText?.visible()
    }

    /**
     * 布局大图后执行 action，容器高度未知时等待视图布局完成
     */
    fun layoutBigImageThen(action: (() -> Unit)?) {
        // Without a known image size nothing can be laid out, so the action runs at once on the
        // current layout.
        if (styleViewModel.mBigImgHeight == null || styleViewModel.mBigImgWidth == null) {
            action?.invoke()
            return
        }
        // A container height of 0 means it has not been measured yet, so the layout and the action
        // are posted to the container to run later instead of sizing against zero.
        if ((styleViewModel.mMaxContainerHeight ?: 0) == 0) {
            imgContainer?.post {
                layoutBigImage()
                action?.invoke()
            }
        } else {
            layoutBigImage()
            action?.invoke()
        }
    }

    /**
     * 根据可选用户档案数量更新列表间距
     */
    fun updateItemDecoration() {
        // With five or fewer profiles the items are centred: for a 1080 px screen at density 3 and
        // count 3, (1080 - 414 - 72) / 2 gives 297 px of padding on each side. Longer lists use a
        // fixed 20 dp padding.
        val count = adapter?.dataList?.size ?: 0
        val xPadding: Int = if (count <= 5) {
            ((DensityUtil.getScreenWidth() - DensityUtil.dp2pxFloat(46f) * count - DensityUtil.dp2px(12f) * (count - 1)) / 2).toInt()
        } else {
            DensityUtil.dp2pxFloat(20f).toInt()
        }
        // The old decoration is removed first, since adding another one would stack the spacing on
        // every call.
        itemDecoration?.let { recyclerView?.removeItemDecoration(it) }
        itemDecoration = SpaceItemDecoration(DensityUtil.dp2px(12f), SpaceItemDecoration.LinearLayoutOption(xPadding, xPadding))
        recyclerView?.addItemDecoration(itemDecoration!!)
    }

    /**
     * 人脸视图中选中档案
     *
     * @param        id 点击的ProfileId
     */
    final override fun onFaceSelected(id: String?) {
        // The adapter is selected first so that selectedPosition is current. If the short
        // neighbour scroll reports false, a full smooth scroll to the position is used.
        adapter?.selectFace(id)
        adapter?.run {
            if (this.selectedPosition != -1 && !MTRecyclerViewSmoothScrollUtil.smoothScrollToPreOrNext(layoutManager, recyclerView, this.selectedPosition)) {
                this@AIPhotoStyleChooseFaceFragment.recyclerView?.smoothScrollToPosition(this.selectedPosition)
            }
        }
    }

    /**
     * 人脸选择更新回调
     * @param       seletedFaceIds 选中人脸
     * @param       needRefreshList 列表更新
     */
    final override fun onFaceUpdated(seletedFaceIds: String?, needRefreshList: Boolean) {
        // The adapter is updated only when faceView asks for it, while the button state is always
        // recomputed.
        if (needRefreshList) {
            adapter?.updateSelectedFaces(seletedFaceIds)
        }
        makePhotoButton?.isSelected = faceView?.hasFaceIds() == true
    }

    /**
     * 人脸变化后刷新制作按钮状态
     */
    final override fun onFacesChanged() {
        makePhotoButton?.isSelected = faceView?.hasFaceIds() == true
    }

    /**
     * The order matters here: the border view is bound before initBigImgBorder, and
     * updateItemDecoration runs after replaceData because it reads the list size.
     */
    open fun initView(rootView: View) {
        faceView = rootView.findViewById(R.id.choose_face_view)
        hintText = rootView.findViewById(R.id.tv_style_hint)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        bigImage = rootView.findViewById(R.id.ai_style_big_img)
        bigImageBorder = rootView.findViewById(R.id.ai_style_big_border)
        imgContainer = rootView.findViewById(R.id.fl_img_container)
        makePhotoButton = rootView.findViewById(R.id.make_photo_rtv)
        styleViewModel.initBigImgBorder(bigImageBorder)

        //设置recycler view
        layoutManager = FastLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL)
        recyclerView?.layoutManager = layoutManager
        // With no item animator, notifyItemChanged rebinds the items without a change animation.
        recyclerView?.itemAnimator = null
        adapter = ChooseFaceAdapter { showProfileFace(it) }
        recyclerView?.adapter = adapter
        adapter?.replaceData(AiMyPhotographyViewModel.getEnableUserInfoList())
        updateItemDecoration()
        layoutBigImageThen {
            styleViewModel.showBigImage(bigImage)
        }
        rootView.findViewById<View>(R.id.iv_btn_back).setOnClickListener(this)
        makePhotoButton?.setOnClickListener(this)
        faceView?.setOnStyleChooseFaceClickListener(this)
        // Every event from the view model goes through the same path as tapping the button,
        // fast-click guard included.
        styleViewModel.mMakePhotoLiveData.observe(viewLifecycleOwner) {
            onClick(makePhotoButton)
        }
        styleViewModel.mAcquirePermissionLiveData.observe(viewLifecycleOwner) {
            it?.run {
                // The profile permission is refreshed only when the pair's first value is false.
                if (!first) {
                    faceView?.refreshProfilePermission()
                }
            }
        }
        activity?.let { ViewModelTracker(it, this, styleViewModel, rootView) }
        hintText?.text = styleViewModel.profileGuideText
    }

    /**
     * 点击事件
     */
    final override fun onClick(v: View?) {
        // Taps that BaseActivity.isFastClick reports within 500 ms are dropped.
        if (BaseActivity.isFastClick(500L)) {
            return
        }
        when (v?.id) {
            R.id.iv_btn_back -> activity?.onBackPressed()
            R.id.make_photo_rtv -> {
                // prepareMakePhoto runs before the face and network checks, so it also runs on
                // attempts that are then refused.
                prepareMakePhoto()
                if (faceView?.hasFaceIds() == true) {
                    BaseApplication.getApplication()
                    // Without network the user sees the no-network tip and a limit statistic is
                    // sent, and nothing is made.
                    if (!NetworkState.canObtainNetworkData) {
                        NoNetworkTips.show(activity)
                        AiPhotography.app.onFuncLimitStatics(AIPhotographyStatics.funcLimitParams("无网络", "请打开网络", PayManager.payBean?.materialId))
                        return
                    }
                    startMakePhoto(activity, faceView?.getAllFaceIds())
                } else {
                    // No faces chosen: the user is told to add a face and a limit statistic is
                    // recorded.
                    ToastUtils.toast(ResUtil.getString(R.string.aiphoto_choose_face_add_tip))
                    AiPhotography.app.onFuncLimitStatics(AIPhotographyStatics.funcLimitParams("制作写真的档案不够", "选择或新增档案", PayManager.payBean?.materialId))
                }
            }
            else -> {
                //ignore
            }
        }
    }

    /**
     * 为此次制作写真赋值或其它操作
     */
    abstract fun prepareMakePhoto()

    /**
     * 开始制作写真
     * @param      calleractivity 当前 Activity
     * @param      faceIds 选中人脸
     */
    abstract fun startMakePhoto(calleractivity: FragmentActivity?, faceIds: String?)

    /**
     * The subclass layout is inflated without being attached, and the fragment system attaches it
     * later.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 布局资源 ID
     */
    abstract fun getLayoutId(): Int

    /**
     * Only sizes that are known are saved, and a null width or height leaves its key out.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        styleViewModel.mBigImgWidth?.let {
            outState.putInt(BIG_IMG_W, it)
        }
        styleViewModel.mBigImgHeight?.let {
            outState.putInt(BIG_IMG_H, it)
        }
    }

    final override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        StatusBarUtil.adjustStatusView(rootView)
        // Bundle.getInt returns 0 for a missing key, so a size that was never saved is restored as
        // 0 rather than null.
        savedInstanceState?.let {
            styleViewModel.mBigImgWidth = it.getInt(BIG_IMG_W)
        }
        savedInstanceState?.let {
            styleViewModel.mBigImgHeight = it.getInt(BIG_IMG_H)
        }
        // The sizes are restored before initView so that layoutBigImageThen sees them on its first
        // call.
        initView(rootView)
    }

    companion object {
        /**
         * Used only as the debug log tag when the service's face points are logged.
         */
        private const val TAG = "AiPhotography-AIStyleCustomCreateFragment"

        /**
         * Bundle keys for the big image width and height saved across recreation.
         */
        private const val BIG_IMG_W = "BIG_IMG_W"
        private const val BIG_IMG_H = "BIG_IMG_H"
    }
}
