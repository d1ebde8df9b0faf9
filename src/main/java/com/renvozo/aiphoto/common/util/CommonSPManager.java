/*
 * Reads and writes two once-per-install flags for the AI video and AI pet example dialogs, both in
 * one shared-preferences table. Each getter returns false until its setter has stored true.
 */
package com.renvozo.aiphoto.common.util;

import prefs.SpUtil;

/** Once-per-install flags of the module. */
public final class CommonSPManager {
    /**
     * Both flags are stored in this one table, and a key that has never been written reads as the
     * default false.
     */
    private static final String TABLE = "COMMON_SP_TABLE";

    private CommonSPManager() {}

    public static boolean isAIVideoExampleDialogShowed() {
        return SpUtil.getBoolean(TABLE, "AI_VIDEO_EXAMPLE_DIALOG_SHOWED", false);
    }

    public static void setAIVideoExampleDialogShowed(boolean showed) {
        SpUtil.putBoolean(TABLE, "AI_VIDEO_EXAMPLE_DIALOG_SHOWED", showed);
    }

    public static boolean isAIPetExampleDialogShowed() {
        return SpUtil.getBoolean(TABLE, "AI_PET_EXAMPLE_DIALOG_SHOWED", false);
    }

    public static void setAIPetExampleDialogShowed(boolean showed) {
        SpUtil.putBoolean(TABLE, "AI_PET_EXAMPLE_DIALOG_SHOWED", showed);
    }
}
