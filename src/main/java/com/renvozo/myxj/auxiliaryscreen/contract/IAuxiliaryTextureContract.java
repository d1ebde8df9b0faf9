/*
 * Pairs the texture view with its presenter. The view receives the loaded list, the selection and
 * download-state changes, and can look a texture up by material id. The presenter loads textures,
 * selects one and sets a makeup entity's alpha.
 */
package com.renvozo.myxj.auxiliaryscreen.contract;

import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.selfie.merge.data.model.texture.model.TextureSuitBeanCompat;

import java.util.List;

public interface IAuxiliaryTextureContract {
    interface IAuxiliaryTextureView {
        void onTextureListLoaded(List<TextureSuitBeanCompat> list);

        void onTextureSelected(TextureSuitBeanCompat compat);

        TextureSuitBeanCompat findTextureById(String materialId);

        void updateDownloadState(TextureSuitBeanCompat compat, int downloadState);
    }

    abstract class AbsIAuxiliaryTexturePresenter extends MvpBasePresenter<IAuxiliaryTextureView> {
        public abstract void loadTextureList();

        public abstract void selectTexture(TextureSuitBeanCompat compat);

        public abstract void updateMakeupAlpha(int alpha, TextureSuitBeanCompat.Entity entity);
    }
}
