package palettetype;

public class PaletteTypeChecker {
    /** Palette types at or above 100 are intensity sliders; the others are palette looks. */
    public static boolean isIntensityType(long type) {
        return type >= 100;
    }
}
