/*
 * Defines what the beauty panel's view and presenter offer each other. The presenter holds the
 * view through MvpBasePresenter, and its concrete part turns group download updates into view
 * calls: it finds the beauty item for the group and reports either success or progress. Reset-all
 * goes through resetValues. The view's default methods forward loaded items to showItems and
 * provide no progress view.
 */
package com.renvozo.myxj.applecamera.contract;

import android.app.Activity;
import android.view.View;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater;
import com.renvozo.myxj.util.download.group.DownloadGroupItem;
import com.renvozo.myxj.util.download.group.Group;
import com.renvozo.myxj.util.download.group.GroupDownloadInfo;
import com.renvozo.myxj.vip.bean.IPayBean;

import java.util.List;
import java.util.ListIterator;

import beautyevent.BeautyEvent;

public interface IAppleBeautyItemContract {
    interface IAppleBeautyItemView {
        Activity getActivity();

        CameraDelegater.AspectRatioEnum getCurrentRatio();

        void showItems(List<AppleBeautyItemBean> items);

        void onItemDownloadProgress(DownloadGroupItem item);

        void onItemDownloadSuccess(Object item, boolean animDismiss);

        void onDataChanged();

        void showOnCameraRatioChange(CameraDelegater.AspectRatioEnum ratio);

        void onPartBound(Object selectedParts, BeautyEvent event);

        void onItemPurchased(IPayBean partBean);

        /** The manager's items arrived: they are the list to show. */
        default void onBeautyItemsLoaded(List<AppleBeautyItemBean> list) {
            // Because this is a default, a view only has to implement showItems to receive loaded
            // items.
            showItems(list);
        }

        /** The view that draws a download's progress; none by default. */
        default View getProgressView() {
            return null;
        }
    }

    abstract class AbsIAppleBeautyItemPresenter extends MvpBasePresenter<IAppleBeautyItemView> {
        /** A group download moved on: the view hears of its item's progress or success. */
        public void onGroupDownloadUpdate(Group group, ListIterator<GroupDownloadInfo.Entry> groupItemsIterator, BeautyEvent event) {
            // The item is looked up first; nothing more happens if the view is detached, the group
            // maps to no item, or no event is given.
            IAppleBeautyItemView view = getView();
            AppleBeautyItemBean item = getBeautyItem(group);
            if (view == null || item == null || event == null) {
                return;
            }
            // Only STATE_SUCCESS counts as finished; any other state is reported to the view as
            // progress.
            if (event.state == BeautyEvent.STATE_SUCCESS) {
                view.onItemDownloadSuccess(item, true);
            } else {
                view.onItemDownloadProgress(item);
            }
        }

        public abstract void setEffectEnabled(boolean enabled);

        public abstract boolean isItemEnabled(AppleBeautyItemBean itemBean);

        public abstract AppleBeautyItemBean getBeautyItem(Group group);

        public abstract void markDownloadProgressShown(AppleBeautyItemBean itemBean);

        public abstract void registerDataListener();

        public abstract void resetValues();

        public abstract void clearValues();

        public abstract void applyMteeValue(int value, boolean isModeSwitch);

        /** Reset all: every item back to its default, applied. */
        public void resetAllApplyEffectData(List<AppleBeautyItemBean> items) {
            // The given list is not passed on here, so a subclass that resets from it must
            // override this method.
            resetValues();
        }
    }
}
