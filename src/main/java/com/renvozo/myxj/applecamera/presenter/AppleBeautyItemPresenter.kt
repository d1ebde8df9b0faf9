/*
 * Drives the beauty-item list of the apple camera: it gets the effect helper from the activity
 * host, sends it value and enable changes, and passes item lists from AppleBeautyManager to the
 * view through a registered callback. Group download updates first go to the parent handling, and
 * then refresh the view's progress widget only for items that markDownloadProgressShown has
 * flagged. resetValues and clearValues both overwrite each item in the manager's shared list, set
 * the global beauty-open flag, and then reapply the whole list through the helper.
 */
package com.renvozo.myxj.applecamera.presenter

import beautyres.AppleBeautyResources
import camerahelper.ActivityHelper
import camerahelper.CameraModeRefresher
import com.renvozo.library.util.Debug.Debug
import com.renvozo.meiyancamera.bean.AppleBeautyItemBean
import com.renvozo.myxj.applecamera.contract.IAppleBeautyItemContract
import com.renvozo.myxj.applecamera.effect.AppleEffectHelper
import com.renvozo.myxj.applecamera.model.AppleBeautyManager
import com.renvozo.myxj.applecamera.model.AppleListCallback
import com.renvozo.myxj.applecamera.model.AppleModeState
import com.renvozo.myxj.common.util.DebugUtil
import com.renvozo.myxj.effect.processor.AppleEffectProcessor
import com.renvozo.myxj.selfie.merge.helper.BeautyFacePartFolderManager
import com.renvozo.myxj.selfie.merge.util.BeautyTypeConverter
import com.renvozo.myxj.util.download.group.Group
import com.renvozo.myxj.util.download.group.GroupDownloadInfo
import beautyevent.BeautyEvent
import java.util.ArrayList

class AppleBeautyItemPresenter : IAppleBeautyItemContract.AbsIAppleBeautyItemPresenter() {

    /**
     * Looked up again on each call from the view's activity, so it yields null once the view or
     * host is gone, and callers then skip the effect through safe calls.
     */
    fun getEffectHelper(): AppleEffectHelper? {
        return ActivityHelper.getAppleCameraHost(view?.activity)?.effectHelper
    }

    override fun setEffectEnabled(enabled: Boolean) {
        getEffectHelper()?.setEffectEnabled(enabled)
    }

    override fun onGroupDownloadUpdate(
        group: Group,
        groupItemsIterator: MutableListIterator<GroupDownloadInfo.Entry>?,
        event: BeautyEvent?
    ) {
        super.onGroupDownloadUpdate(group, groupItemsIterator, event)
        // Other downloads in the group get only the parent handling, with no progress drawn.
        val beautyItem = findBeautyItem(group)
        if (beautyItem?.isShowDownloadProgress == true) {
            CameraModeRefresher.updateDownloadProgress(view?.getProgressView(), event)
        }
    }

    override fun isItemEnabled(itemBean: AppleBeautyItemBean): Boolean {
        // An item counts as enabled only when a face-part folder exists for its type after
        // conversion to a face-part type.
        return BeautyFacePartFolderManager.hasFacePartFolder(BeautyTypeConverter.toFacePartType(itemBean.type))
    }

    override fun getBeautyItem(group: Group): AppleBeautyItemBean? {
        return findBeautyItem(group)
    }

    override fun markDownloadProgressShown(itemBean: AppleBeautyItemBean) {
        itemBean.isShowDownloadProgress = true
    }

    override fun registerDataListener() {
        AppleBeautyManager.getInstance().registerDataListener(object : AppleListCallback {
            override fun onResult(list: ArrayList<AppleBeautyItemBean>) {
                // Each item's name is logged only in debug builds; the list reaches the view
                // either way.
                if (DebugUtil.isDebug()) {
                    for (item in list) {
                        Debug.c(TAG, "AppleBeautyItemPresenter appleItem:${item.getString(AppleBeautyResources.getNameKey(item.type))}", null)
                    }
                }
                view?.onBeautyItemsLoaded(list)
            }
        })
    }

    override fun resetValues() {
        // Restores each item's per-mode default and marks beauty as open before the list is
        // reapplied.
        AppleBeautyManager.getInstance().beautyItems.forEach { item ->
            item.currentValueByMode = item.defaultValueByMode
        }
        AppleModeState.setBeautyOpen(true)
        getEffectHelper()?.applyBeautyItems(AppleBeautyManager.getInstance().beautyItems, false)
    }

    override fun clearValues() {
        // Unlike resetValues, this writes zero instead of the default and marks beauty as closed,
        // so the reapplied list turns every item off.
        AppleBeautyManager.getInstance().beautyItems.forEach { it.currentValueByMode = 0 }
        AppleModeState.setBeautyOpen(false)
        getEffectHelper()?.applyBeautyItems(AppleBeautyManager.getInstance().beautyItems, false)
    }

    override fun applyMteeValue(value: Int, isModeSwitch: Boolean) {
        // Returns silently unless the helper is an AppleEffectProcessor and the manager has a
        // current item. The alpha comes from the current item's stored percent, so 60 becomes
        // 0.6f.
        val effectProcessor = (getEffectHelper() as? AppleEffectProcessor) ?: return
        val currentItem = AppleBeautyManager.getInstance().currentItem ?: return
        effectProcessor.mteeProcessor?.setBeautyAlpha(
            currentItem.applyMteeCurrentValue / 100f,
            currentItem.type
        )
    }

    companion object {
        const val TAG = "AppleBeautyItem"

        /**
         * Returns the first entity that is an AppleBeautyItemBean, and null for a null group or
         * null entities.
         */
        @JvmStatic
        fun findBeautyItem(group: Group?): AppleBeautyItemBean? {
            // The search also ends at the first null entity, which yields no item
            return group?.entities?.find { item ->
                item == null || item is AppleBeautyItemBean
            } as? AppleBeautyItemBean
        }
    }
}
