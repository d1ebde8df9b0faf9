package contoursmooth;

/** Whether the contour and smooth effect configs and params are loaded. */
public class ContourSmoothEffectHelper {
    public static boolean contourConfigFlag;
    public static boolean smoothConfigFlag;
    public static boolean contourParamFlag;
    public static boolean smoothParamFlag;
}
