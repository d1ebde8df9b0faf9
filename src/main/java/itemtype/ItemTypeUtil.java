package itemtype;

public class ItemTypeUtil {
    /** Types left out of the statistics (the placeholder items). */
    public static boolean isExcluded(int type) {
        return type < 0;
    }
}
