package com.renvozo.myxj.selfie.merge.helper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.myxj.applecamera.model.AppleBeautyManager;

import java.io.File;

/** Whether the material folder of a face part is on the device (built-in parts always are). */
public class BeautyFacePartFolderManager {
    public static boolean hasFacePartFolder(int facePartType) {
        if (AppleBeautyManager.isBuiltIn(facePartType)) {
            return true;
        }
        return new File(BaseApplication.getApplication().getFilesDir(), "face_part/" + facePartType).isDirectory();
    }
}
