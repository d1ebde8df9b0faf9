/*
 * One shared instance holds the topic list, the selected topic and two pause flags for the screen.
 * loadTopics fills the list from the preferences cache. onTopicsLoaded takes the API result,
 * rewrites that cache and forwards the list to the listener, while onTopicsFailed only forwards
 * the failure. Both filling paths go through setTopics, which picks the first topic as current
 * only when nothing is selected yet. release resets every field, the listener included, so a new
 * screen must register its listener again.
 */
package topic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.meiyancamera.bean.CCDTopicBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The CCD topics (looks): cached on the device, refreshed from the topics API. */
public class CCDTopicDataManager {
    public interface Listener {
        void onTopicsLoaded(List<CCDTopicBean> topics);

        void onTopicsFailed();
    }

    private static final CCDTopicDataManager INSTANCE = new CCDTopicDataManager();

    public List<CCDTopicBean> topicList;
    public CCDTopicBean currentTopic;
    public boolean isPaused;
    /**
     * Set when topics arrive while isPaused is true; within this class only release clears it
     * again.
     */
    public boolean needRefreshTopic;
    public Listener listener;

    public static CCDTopicDataManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences("myxj_ccd_topics", Context.MODE_PRIVATE);
    }

    /** Loads the cached topics; topicList stays null when there is no cache. */
    public void loadTopics() {
        String json = prefs().getString("topics", null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<CCDTopicBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // id and name are required, so one entry missing either throws and the catch drops
                // the whole cache, while a missing icon just becomes null.
                list.add(new CCDTopicBean(o.getString("id"), o.getString("name"), o.optString("icon", null)));
            }
            setTopics(list);
        } catch (Exception e) {
            // A corrupt cache leaves topicList null as if there were none, but currentTopic keeps
            // whatever was selected before.
            topicList = null;
        }
    }

    private void setTopics(List<CCDTopicBean> list) {
        topicList = list;
        // An existing selection is kept even if the new list no longer contains it, and an empty
        // list leaves currentTopic unchanged, possibly null.
        if (currentTopic == null && !list.isEmpty()) {
            currentTopic = list.get(0);
        }
    }

    /** Answer of the topics API: keeps and caches the list, then tells the screen. */
    public void onTopicsLoaded(List<CCDTopicBean> list) {
        try {
            JSONArray array = new JSONArray();
            for (CCDTopicBean bean : list) {
                array.put(new JSONObject().put("id", bean.id).put("name", bean.name).put("icon", bean.icon));
            }
            prefs().edit().putString("topics", array.toString()).apply();
        } catch (Exception ignored) {
        }
        // Runs even when writing the cache failed, so the API result is always used; the list is
        // copied so later changes to the caller's list do not reach topicList.
        setTopics(new ArrayList<>(list));
        if (isPaused) {
            needRefreshTopic = true;
        }
        if (listener != null) {
            listener.onTopicsLoaded(topicList);
        }
    }

    public void onTopicsFailed() {
        if (listener != null) {
            listener.onTopicsFailed();
        }
    }

    /**
     * Index of the topic with this id, falling back to 0 when the list is not loaded, the id is
     * null or nothing matches; with ids a, b, c, "c" gives 2 and "x" gives 0, the same as "a".
     */
    public int getTopicPosition(String id) {
        if (topicList == null || id == null) {
            return 0;
        }
        for (int i = 0; i < topicList.size(); i++) {
            if (id.equals(topicList.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    public void release() {
        topicList = null;
        currentTopic = null;
        listener = null;
        isPaused = false;
        needRefreshTopic = false;
    }
}
