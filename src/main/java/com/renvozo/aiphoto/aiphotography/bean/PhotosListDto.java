package com.renvozo.aiphoto.aiphotography.bean;

import java.io.Serializable;

/** One result photo of a task. */
public class PhotosListDto implements Serializable {
    public String id;
    public String url;
}
