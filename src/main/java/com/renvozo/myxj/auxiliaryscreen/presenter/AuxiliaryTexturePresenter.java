/*
 * Keeps a fixed list of texture entries and applies the chosen one to its MTEEProcessor.
 * loadTextureList builds the four entries on its first call and reuses the same objects
 * afterwards, so download states set on them survive later loads. selectTexture applies a
 * downloaded entry at once, ignores one already downloading, and otherwise downloads it through
 * MaterialServer, reporting progress to the view and applying it on success. apply records the
 * choice in TextureDataModel, loads the texture into the renderer and sets its alpha; onDestroy
 * releases the renderer.
 */
package com.renvozo.myxj.auxiliaryscreen.presenter;

import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryTextureContract;
import com.renvozo.myxj.core.mtee.MTEEProcessor;
import com.renvozo.myxj.selfie.merge.data.model.texture.model.TextureSuitBeanCompat;

import java.util.ArrayList;
import java.util.List;

import materialserver.MaterialServer;
import texturedata.TextureDataModel;

/** The texture panel's presenter: the textures, their download, and the renderer. */
public class AuxiliaryTexturePresenter extends IAuxiliaryTextureContract.AbsIAuxiliaryTexturePresenter {
    public final MTEEProcessor renderer = new MTEEProcessor();
    private final List<TextureSuitBeanCompat> textures = new ArrayList<>();

    @Override
    public void loadTextureList() {
        // Filled only once; repeated calls hand the view the same list and entries.
        if (textures.isEmpty()) {
            textures.add(new TextureSuitBeanCompat("texture_original", "Original", true));
            textures.add(new TextureSuitBeanCompat("texture_grain", "Grain", false));
            textures.add(new TextureSuitBeanCompat("texture_dust", "Dust", false));
            TextureSuitBeanCompat leak = new TextureSuitBeanCompat("texture_leak", "Light leak", false);
            leak.minVersion = 100000;
            textures.add(leak);
        }
        if (getView() != null) {
            getView().onTextureListLoaded(textures);
        }
    }

    @Override
    public void selectTexture(TextureSuitBeanCompat compat) {
        if (compat.downloadState == TextureSuitBeanCompat.STATE_DOWNLOADED) {
            apply(compat);
            return;
        }
        // A tap during a running download does nothing, so one entry never has two downloads at
        // once.
        if (compat.downloadState == TextureSuitBeanCompat.STATE_DOWNLOADING) {
            return;
        }
        // Marked before the request starts so the guard above holds from the first tap on.
        compat.downloadState = TextureSuitBeanCompat.STATE_DOWNLOADING;
        MaterialServer.download(compat.id, new MaterialServer.Callback() {
            @Override
            public void onProgress(int progress) {
                // Progress is written to the entry's group, not to the entry itself.
                compat.group.groupProgress = progress;
                if (getView() != null) {
                    getView().updateDownloadState(compat, TextureSuitBeanCompat.STATE_DOWNLOADING);
                }
            }

            @Override
            public void onDone(boolean success) {
                // A failure returns the entry to not-downloaded with progress 0, so the next tap
                // starts a new download; downloadTime is stamped either way.
                compat.downloadState = success ? TextureSuitBeanCompat.STATE_DOWNLOADED : TextureSuitBeanCompat.STATE_NOT_DOWNLOADED;
                compat.downloadTime = System.currentTimeMillis();
                compat.group.groupProgress = success ? 100 : 0;
                if (getView() != null) {
                    getView().updateDownloadState(compat, compat.downloadState);
                }
                if (success) {
                    apply(compat);
                }
            }
        });
    }

    private void apply(TextureSuitBeanCompat compat) {
        TextureDataModel.selectedTexture = compat;
        // The original entry loads null into the renderer and gets alpha 0; any other entry loads
        // its id with the entity's current alpha.
        renderer.loadTexture(compat.isOriginal ? null : compat.id);
        renderer.setMakeupAlpha(compat.isOriginal ? 0 : compat.entity.curMakeupAlpha);
        if (getView() != null) {
            // The view hears of the choice only after the renderer has it.
            getView().onTextureSelected(compat);
        }
    }

    @Override
    public void updateMakeupAlpha(int alpha, TextureSuitBeanCompat.Entity entity) {
        // Without an entity the call is ignored.
        if (entity == null) {
            return;
        }
        // Only the renderer gets the value; curMakeupAlpha on the entity is not written here, so a
        // later apply uses whatever the entity holds.
        renderer.setMakeupAlpha(alpha);
    }

    @Override
    public void onDestroy() {
        renderer.release();
    }
}
