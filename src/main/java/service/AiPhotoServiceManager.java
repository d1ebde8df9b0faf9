package service;

import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData;

/** The face-id profile restored from the cache for the current account. */
public final class AiPhotoServiceManager {
    public static AIUserInfoResponseProfileData faceInfo;

    private AiPhotoServiceManager() {}
}
