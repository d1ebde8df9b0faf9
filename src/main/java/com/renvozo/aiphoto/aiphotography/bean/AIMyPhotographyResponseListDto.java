package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A row of "my AI photos": a task (status -1 failed, 0 waiting, 1 making, 2 done), or a row the
 * list adds (3 a title, 4 the face-id header).
 */
public class AIMyPhotographyResponseListDto implements Serializable {
    public String id;
    public Integer status;
    public String name;
    public String title;
    public Boolean faceType;
    @SerializedName("biz_type")
    public Integer bizType;
    /** Seconds still to wait, while making. */
    public Integer estimated;
    public AIUserInfoResponseProfileData userPhoto;
    @SerializedName("model_data_type")
    public Integer modelDataType;
    public List<PhotosListDto> photos;
}
