package com.renvozo.business.ads.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The close / feedback button of an ad. */
public class FeedBackBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean display;
    /** 2: a feedback dialog; 3: a close icon at the right edge; else a close icon top right. */
    public int type;
    /** "width,height" in dp. */
    public String image_size;
    public String touch_size;
    public String event_id;
    public String event_type;
    public List<String> feedback_items;

    /** "w,h" as {w, h}; null when it is not two numbers. */
    public static int[] parseSize(String size) {
        if (size == null) {
            return null;
        }
        String[] parts = size.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public List<String> getFeedbackItemModels() {
        return feedback_items == null ? new ArrayList<>() : feedback_items;
    }
}
