package resource;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Caches the auxiliary camera's decoded images; released when the screen closes. */
public class AuxiliaryResourceLoader {
    private static final AuxiliaryResourceLoader INSTANCE = new AuxiliaryResourceLoader();
    public final Map<String, Bitmap> cache = new HashMap<>();

    public static AuxiliaryResourceLoader getInstance() {
        return INSTANCE;
    }

    public void release() {
        cache.clear();
    }
}
