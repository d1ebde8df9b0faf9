/*
 * Loads an ad image URL into an ImageView with Glide through one shared instance, applying the
 * caller's request options.
 */
package imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadHelper {
    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url, RequestOptions options) {
        // A null URL clears the view instead of starting a load, so the view shows nothing rather
        // than an older image.
        if (url == null) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url).apply(options).into(view);
    }
}
