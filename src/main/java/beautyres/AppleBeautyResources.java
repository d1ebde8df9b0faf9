package beautyres;

public class AppleBeautyResources {
    /** The key under which a beauty item keeps its display name. */
    public static String getNameKey(int type) {
        return "name_" + type;
    }
}
