// Stand-in for the AI-photo backend (APS): the /act/ai_photography/*.json endpoints. It answers from
// what it holds per user (tasks, profiles, unread count) and per biz type (categories, materials), and
// from what the request sends (Access-Token, cursor, count, task_ids, biz_type, sub_biz_type). A request
// without a known token is refused with meta code 10109. Empty until a test (or a login) fills it.
package aiphotostub;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AIPhotoServer {
    public static final int CODE_UNAUTHORIZED = 10109;
    public static final int CODE_NOT_FOUND = 404;
    private static final AIPhotoServer INSTANCE = new AIPhotoServer();

    public static AIPhotoServer get() { return INSTANCE; }

    /** A user's data. Tasks are maps with id, status, name, biz_type, model_data_type, photos. */
    public static final class User {
        public final List<Map<String, Object>> tasks = new ArrayList<>();
        public final List<Map<String, Object>> profiles = new ArrayList<>();
        public boolean creatable = true;
        public boolean needPay;
        public int unreadCount;
        /** Seconds the client waits before asking again about running tasks. */
        public int rotationSeconds = 30;
    }

    /** Categories and materials of one biz type / sub biz type. */
    public static final class Catalog {
        public final List<Map<String, Object>> cates = new ArrayList<>();
        public final List<Map<String, Object>> materials = new ArrayList<>();
        public int unlockCount;
    }

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Catalog> catalogs = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Gson gson = new Gson();

    private AIPhotoServer() {}

    public synchronized void acceptToken(String token, String userId) { tokens.put(token, userId); }

    public synchronized void dropToken(String token) { tokens.remove(token); }

    public synchronized User user(String userId) {
        User user = users.get(userId);
        if (user == null) {
            user = new User();
            users.put(userId, user);
        }
        return user;
    }

    public synchronized Catalog catalog(int bizType, int subBizType) {
        String key = bizType + "_" + subBizType;
        Catalog catalog = catalogs.get(key);
        if (catalog == null) {
            catalog = new Catalog();
            catalogs.put(key, catalog);
        }
        return catalog;
    }

    /** Paths of the requests answered so far, in order. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    public synchronized void reset() {
        tokens.clear();
        users.clear();
        catalogs.clear();
        requests.clear();
    }

    /** Answers one request with the JSON body the server sends. */
    public synchronized String handle(String url, Map<String, String> headers, Map<String, String> params) {
        String path = url.substring(url.indexOf("/act/"));
        requests.add(path);
        String userId = headers == null ? null : tokens.get(headers.get("Access-Token"));
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "/act/ai_photography/material_list.json": {
                // Without biz_type the list is the portray theme's (bizType 1).
                int bizType = params != null && params.containsKey("biz_type") ? intParam(params, "biz_type") : 1;
                Catalog catalog = catalog(bizType, intParam(params, "sub_biz_type"));
                data.put("is_update", true);
                data.put("unlock_count", userId == null ? 0 : catalog.unlockCount);
                data.put("cate_list", catalog.cates);
                data.put("material_list", catalog.materials);
                return body(0, "", data);
            }
            case "/act/ai_photography/profile_list.json": {
                if (userId == null) return body(CODE_UNAUTHORIZED, "unauthorized", null);
                User user = user(userId);
                data.put("profiles", user.profiles);
                data.put("creatable", user.creatable);
                data.put("need_pay", user.needPay);
                return body(0, "", data);
            }
            case "/act/ai_photography/task_unread_count.json": {
                if (userId == null) return body(CODE_UNAUTHORIZED, "unauthorized", null);
                User user = user(userId);
                data.put("unread_count", user.unreadCount);
                data.put("rotation", running(user.tasks));
                return body(0, "", data);
            }
            case "/act/ai_photography/task_list.json": {
                if (userId == null) return body(CODE_UNAUTHORIZED, "unauthorized", null);
                User user = user(userId);
                String taskIds = params == null ? null : params.get("task_ids");
                List<Map<String, Object>> list = new ArrayList<>();
                if (taskIds != null && !taskIds.isEmpty()) {
                    for (String id : taskIds.split(",")) {
                        for (Map<String, Object> task : user.tasks) {
                            if (id.equals(String.valueOf(task.get("id")))) list.add(task);
                        }
                    }
                    data.put("list", list);
                    return body(0, "", data);
                }
                int from = intParam(params, "cursor");
                int count = intParam(params, "count");
                if (count <= 0) count = 20;
                int to = Math.min(user.tasks.size(), from + count);
                if (from < to) list.addAll(user.tasks.subList(from, to));
                data.put("list", list);
                data.put("cursor", String.valueOf(to));
                data.put("has_more", to < user.tasks.size());
                if (running(user.tasks)) data.put("rotation", user.rotationSeconds);
                return body(0, "", data);
            }
            default:
                return body(CODE_NOT_FOUND, "not found", null);
        }
    }

    private static boolean running(List<Map<String, Object>> tasks) {
        for (Map<String, Object> task : tasks) {
            Object status = task.get("status");
            if (status instanceof Number && (((Number) status).intValue() == 0 || ((Number) status).intValue() == 1)) {
                return true;
            }
        }
        return false;
    }

    private static int intParam(Map<String, String> params, String key) {
        String value = params == null ? null : params.get(key);
        if (value == null || value.isEmpty()) return 0;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String body(int code, String msg, Object data) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", code);
        meta.put("msg", msg);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        if (data != null) body.put("data", data);
        return gson.toJson(body);
    }
}
