package com.renvozo.myxj.ccdcamera.api;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.meiyancamera.bean.CCDTopicBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import topic.CCDTopicDataManager;

/**
 * Stand-in for the CCD topics server: answers a request with the topics it holds, or fails while
 * offline. Answers arrive on the main thread, as the real client delivers them.
 */
public class CCDTopicApi {
    private static final CCDTopicApi INSTANCE = new CCDTopicApi();

    public final List<CCDTopicBean> topics = new ArrayList<>();
    public boolean online = true;
    public int requests;

    private CCDTopicApi() {
        reset();
    }

    public static CCDTopicApi getInstance() {
        return INSTANCE;
    }

    /** Back to what the server holds at first: two topics, online. */
    public void reset() {
        topics.clear();
        topics.addAll(Arrays.asList(new CCDTopicBean("ccd_classic", "Classic", null),
                new CCDTopicBean("ccd_warm", "Warm", null)));
        online = true;
        requests = 0;
    }

    public void requestTopics(boolean force, boolean notify) {
        requests++;
        final boolean answer = online;
        final List<CCDTopicBean> copy = new ArrayList<>(topics);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer) {
                CCDTopicDataManager.getInstance().onTopicsLoaded(copy);
            } else {
                CCDTopicDataManager.getInstance().onTopicsFailed();
            }
        });
    }
}
