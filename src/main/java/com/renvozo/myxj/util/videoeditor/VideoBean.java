package com.renvozo.myxj.util.videoeditor;

/** A video's metadata. */
public class VideoBean {
    public long videoDuration;
}
