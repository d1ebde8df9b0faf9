package com.renvozo.myxj.selfie.merge.util;

public class BeautyTypeConverter {
    /** Beauty type to face-part type: the smoothing item (1001) is face part 1, the rest keep their number. */
    public static int toFacePartType(int beautyType) {
        return beautyType == 1001 ? 1 : beautyType;
    }
}
