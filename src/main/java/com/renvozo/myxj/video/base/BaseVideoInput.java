/*
 * Carries a recorded video's temporary save path, output size and duration as plain properties
 * whose setters store values without checks. Being Serializable, it can travel in a Bundle or
 * Intent extra; until set, the path is null and the numbers are zero.
 */
package com.renvozo.myxj.video.base;

import java.io.Serializable;

/** A recorded video handed to the next page. */
public class BaseVideoInput implements Serializable {
    private String tempVideoSavePath;
    private int outputWidth;
    private int outputHeight;
    private long duration;

    public String getTempVideoSavePath() {
        return tempVideoSavePath;
    }

    public void setTempVideoSavePath(String path) {
        tempVideoSavePath = path;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int width) {
        outputWidth = width;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
