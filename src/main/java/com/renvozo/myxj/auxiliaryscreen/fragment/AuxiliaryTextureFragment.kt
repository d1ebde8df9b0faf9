/*
 * Shows the texture (makeup) picker panel, using a presenter that loads, selects and updates
 * textures. The presenter's loadTextureList answers through onTextureListLoaded, which fills the
 * horizontal TextureAdapter list and marks the texture already held by TextureDataModel. Clicking
 * an item sends a new, version-supported texture to presenter.selectTexture, which answers through
 * onTextureSelected; clicking the current item toggles the strength seek bar instead. Seek bar
 * changes are written into the selected texture's entity and passed to the presenter. updateData
 * stores the entity when a drag ends, and commitData runs when the fragment pauses.
 */
package com.renvozo.myxj.auxiliaryscreen.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import apputil.AuxiliaryPanelHelper
import apputil.MessageUtil
import camerautil.ResUtil as ResourceUtil
import com.renvozo.library.uxkit.widget.foldview.util.FastLinearLayoutManager
import com.renvozo.mvp.base.view.MvpBasePresenter
import com.renvozo.myxj.auxiliaryscreen.adapter.TextureAdapter
import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryTextureContract
import com.renvozo.myxj.auxiliaryscreen.presenter.AuxiliaryTexturePresenter
import com.renvozo.myxj.common.adapter.SpaceItemDecoration
import com.renvozo.myxj.common.fragment.AbsMyxjMvpBaseFragment
import com.renvozo.myxj.common.widget.bubbleseekbar.BaseSeekBar
import com.renvozo.myxj.common.widget.bubbleseekbar.TwoDirSeekBar
import com.renvozo.myxj.selfie.merge.data.model.texture.model.TextureSuitBeanCompat
import com.renvozo.myxj.util.VersionUtil
import com.renvozo.sencecamera.R
import display.DensityUtil
import screenutil.SizeConverter
import texturedata.TextureDataModel

class AuxiliaryTextureFragment : AbsMyxjMvpBaseFragment<IAuxiliaryTextureContract.IAuxiliaryTextureView, IAuxiliaryTextureContract.AbsIAuxiliaryTexturePresenter>(), IAuxiliaryTextureContract.IAuxiliaryTextureView,
    View.OnClickListener, TextureAdapter.OnItemClickListener, BaseSeekBar.OnProgressChangedListener {
    interface Callback {

    }

    /**
     * Assigned in onAttach only when the host context implements Callback.
     */
    var callback: Callback? = null

    var layoutManager: FastLinearLayoutManager? = null
    var textureAdapter: TextureAdapter? = null

    var contentRecyclerView: RecyclerView? = null       //美妆组列表
    var seekBarContainer: RelativeLayout? = null        //化妆浓度调节容器
    var textureSeekBar: TwoDirSeekBar? = null              //美妆浓度
    var closeButton: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied.
        return inflater.inflate(R.layout.auxiliary_camera_texture_fragment, null).apply {
                this.findViewById<LinearLayout>(R.id.texture_root_container)?.setBackgroundColor(ResourceUtil.getColor(R.color.white))

                contentRecyclerView = this.findViewById(R.id.rv_ar_content)
                seekBarContainer = this.findViewById(R.id.ar_seek_bar_container)
                textureSeekBar = this.findViewById(R.id.sb_texture_seek_bar) //美妆调节
                closeButton = this.findViewById(R.id.iv_panel_close)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = FastLinearLayoutManager(activity, RecyclerView.HORIZONTAL)
        contentRecyclerView?.layoutManager = layoutManager
        textureAdapter = TextureAdapter(this)
        // Set before any data exists; onTextureListLoaded later selects the model's current
        // texture.
        textureAdapter?.currentSelect = 0
        // No item animator, so notifyItemChanged calls from download updates redraw rows without
        // change animations.
        contentRecyclerView?.itemAnimator = null
        // Items are spaced 2dp apart with 12dp at each end of the row.
        contentRecyclerView?.addItemDecoration(
            SpaceItemDecoration(
                SizeConverter.dpToPx(2),
                SpaceItemDecoration.LinearLayoutOption(
                    DensityUtil.dpToPx(12f),
                    DensityUtil.dpToPx(12f)
                ), 28
            )
        )
        contentRecyclerView?.adapter = textureAdapter

        textureSeekBar?.apply {
            enableAnimation = false
            setOnProgressChangedListener(this@AuxiliaryTextureFragment)
        }

        closeButton?.setOnClickListener(this)
        // Called after the adapter is attached, because the presenter's reply writes into
        // textureAdapter.
        presenter.loadTextureList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        }
    }


    override fun createPresenter(): MvpBasePresenter<*> {
        return AuxiliaryTexturePresenter()
    }

    override fun onTextureListLoaded(compatList: List<TextureSuitBeanCompat>?) {
        textureAdapter?.setData(compatList)
        // When TextureDataModel has no selected texture, the adapter keeps its default selection.
        TextureDataModel.selectedTexture?.also {
            textureAdapter?.selectItem(it)
        }
    }

    override fun onTextureSelected(compat: TextureSuitBeanCompat) {
        textureAdapter?.selectItem(compat)
    }

    /**
     * Linear scan by id that returns the first match; null when there is no adapter or no match.
     */
    override fun findTextureById(materialId: String): TextureSuitBeanCompat? {
        for (compat in textureAdapter?.dataList ?: emptyList<TextureSuitBeanCompat>()) {
            if (materialId == compat.id) {
                return compat
            }
        }
        return null
    }

    /**
     * The item's own state is copied from compat, while the downloadState argument goes to the
     * item's group; a null compat throws once the list has any item.
     */
    override fun updateDownloadState(compat: TextureSuitBeanCompat?, downloadState: Int) {
        textureAdapter?.let { adapter ->
            adapter.dataList.forEachIndexed { index, item ->
                if (compat!!.id == item.id) {
                    item.downloadState = compat.downloadState
                    item.entity.downloadTime = compat.downloadTime
                    item.group.groupProgress = compat.group.groupProgress
                    item.group.downloadState = downloadState
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * isSameMakeup toggles the seek bar; a new texture is selected only if its max/min version
     * range is supported, otherwise a message is shown.
     */
    override fun onItemClick(texture: TextureSuitBeanCompat, isSameMakeup: Boolean) {
        if (isSameMakeup) {
            updateSeekBarVisibility(texture)
        } else {
            if (VersionUtil.isVersionSupported(texture.maxVersion, texture.minVersion)) {
                presenter.selectTexture(texture)
            } else {
                MessageUtil.show(
                    R.string.video_ar_download_version_uavailable,
                    activity
                )
            }
        }
    }

    //UI操作，调节浓度
    fun applyMakeupAlpha(progress: Int) {
        // One progress value becomes both the recorded total alpha and the current alpha; with
        // nothing selected the presenter receives a null entity.
        val selected = TextureDataModel.selectedTexture
        selected?.entity?.setMakeupRecordTotalAlpha(progress)
        selected?.entity?.setCurMakeupAlpha(progress)
        presenter.updateMakeupAlpha(progress, selected?.entity)
    }

    /**
     * Only user drags apply, and the integer offsetX is used as the strength rather than the float
     * progress.
     */
    override fun onProgressChanged(progress: Float, offsetX: Int, isUser: Boolean) {
        Unit.apply {
            if (isUser)
                applyMakeupAlpha(offsetX)
        }
    }

    override fun onProgressStarted(progress: Float, offsetX: Int) {}

    /**
     * The final value is applied again on release, then written to the data model; commitData in
     * onPause persists it.
     */
    override fun onProgressFinished(progress: Float, offsetX: Int) {
        applyMakeupAlpha(offsetX)
        TextureDataModel.instance.updateData(TextureDataModel.selectedTexture?.entity)
    }

    fun updateSeekBarVisibility(compat: TextureSuitBeanCompat) {
        // Original textures and textures whose defaultShowType is set to anything but
        // "MakeupAlpha" hide the bar; otherwise each call flips it, so visible becomes GONE and
        // GONE becomes VISIBLE.
        if (compat.isOriginal) {
            setSeekBarVisible(false)
        } else {
            val defaultType = compat.entity.defaultShowType
            if (!defaultType.isNullOrEmpty() && defaultType != "MakeupAlpha") {
                setSeekBarVisible(false)
            } else {
                setSeekBarVisible(seekBarContainer?.visibility != View.VISIBLE)
            }
        }
    }

    fun setSeekBarVisible(visible: Boolean) {
        seekBarContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The close button is the only view that registers this listener; it hides the panel
            // through the host's panel controller.
            R.id.iv_panel_close -> AuxiliaryPanelHelper.getPanelController(activity)?.showTexturePanel(false)
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pending texture data is committed whenever the panel leaves the foreground.
        TextureDataModel.instance.commitData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
