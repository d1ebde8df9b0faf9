package com.renvozo.aiphoto.aiphotography.bean;

import java.util.List;

/** What the "my AI photos" list shows: the load flags, the rows and the server code. */
public class AiMyPhotoResultBean {
    public final boolean userInfoLoadSuccess;
    public final boolean photoListLoadSuccess;
    public final boolean effectiveData;
    public final List<AIMyPhotographyResponseListDto> list;
    public final int code;

    public AiMyPhotoResultBean(boolean userInfoLoadSuccess, boolean photoListLoadSuccess, boolean effectiveData,
                               List<AIMyPhotographyResponseListDto> list, int code) {
        this.userInfoLoadSuccess = userInfoLoadSuccess;
        this.photoListLoadSuccess = photoListLoadSuccess;
        this.effectiveData = effectiveData;
        this.list = list;
        this.code = code;
    }
}
