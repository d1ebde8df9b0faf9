package texturedata;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.myxj.selfie.merge.data.model.texture.model.TextureSuitBeanCompat;

/** The chosen texture and its strength; committed to storage when the panel pauses. */
public class TextureDataModel {
    public static TextureSuitBeanCompat selectedTexture;
    public static final TextureDataModel instance = new TextureDataModel();

    /** A moved slider: the strength is already in the entity, and each texture keeps its own until commitData. */
    public void updateData(TextureSuitBeanCompat.Entity entity) {
    }

    public void commitData() {
        if (selectedTexture == null) {
            return;
        }
        // The selected texture's own strength, whichever texture's slider moved last.
        int alpha = selectedTexture.entity.curMakeupAlpha;
        BaseApplication.getApplication().getSharedPreferences("myxj_texture", Context.MODE_PRIVATE).edit()
                .putString("texture_id", selectedTexture.id)
                .putInt("texture_alpha", alpha)
                .apply();
    }
}
