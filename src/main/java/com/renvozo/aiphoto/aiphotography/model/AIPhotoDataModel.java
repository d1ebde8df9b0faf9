/*
 * Loads a theme's categories and materials for a biz type and sub biz type and reports them to
 * every registered OnAIPhotoPortrayCallBack. The portray type goes through AIPhotoPortrayHelper
 * and its database on the single background executor. The other types keep the parsed answer in
 * the loaded map, filled lazily from SpUtil's table, and write each updated answer back there.
 * getLocalAndServerDatas reports the stored copy first, then requests the server on the executor
 * and posts the result to the main thread. Callbacks carry no request id, so each one receives
 * every type's results and tells them apart by type and subType.
 */
package com.renvozo.aiphoto.aiphotography.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoMaterialListResponse;
import com.renvozo.aiphoto.aiphotography.bean.PortrayMergeListBean;
import com.renvozo.aiphoto.bean.AIPhotoMovieBean;
import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean;
import com.renvozo.aiphoto.bean.IAIPhotoCateBean;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import com.renvozo.aiphoto.common.new_api.ApiRequest;
import com.renvozo.aiphoto.common.new_api.NewApiClient;
import com.renvozo.aiphoto.common.service.StaticService;
import com.renvozo.aiphoto.common.util.HostConfig;
import com.renvozo.myxj.beauty_new.viewmodel.BeautyRequestParamsFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import prefs.SpUtil;

/**
 * The themes' categories and materials, by biz type (1 portray, 2 art, 3 video, 4 group, 5 cute-me,
 * 8 pet) and sub biz type. The last server answer is kept on the device (portray: in the database,
 * through AIPhotoPortrayHelper; the others: in a key-value table); the local data is told first, then
 * the server's. Every registered callback hears every type.
 */
public final class AIPhotoDataModel {
    public interface OnAIPhotoPortrayCallBack {
        void onLocalDataCompleted(Integer type, Integer subType, PortrayMergeListBean bean);

        void onServerDataCompleted(Integer type, Integer subType, PortrayMergeListBean bean);
    }

    private static final String TABLE = "AIPHOTO_MATERIAL_CACHE";
    /**
     * A copy-on-write list lets callbacks register or unregister while a notification loop
     * iterates, without a ConcurrentModificationException.
     */
    private static final List<OnAIPhotoPortrayCallBack> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by key(). A key stored with null marks that the table had nothing, so the table is
     * read at most once per key until clearLoaded.
     */
    private static final Map<String, AIPhotoMaterialListResponse.Data> loaded = new HashMap<>();
    private static final NewApiClient<AIPhotoMaterialListResponse> client =
            new NewApiClient<>(AIPhotoMaterialListResponse.class);
    /**
     * One thread runs requests and database reads in the order they are submitted, so a portray
     * local result is posted before its server result.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /** The portray theme (bizType 1) is kept in the database. */
    private static final AIPhotoPortrayHelper portrayHelper = new AIPhotoPortrayHelper();

    private static boolean isPortray(Integer type) {
        return type != null && type == portrayHelper.getBizType();
    }

    private AIPhotoDataModel() {}

    public static void registPortrayCallBack(OnAIPhotoPortrayCallBack callBack) {
        // Registering the same callback twice (by equals) is ignored, so it is not told twice.
        if (!callbacks.contains(callBack)) callbacks.add(callBack);
    }

    public static void unregistPortrayCallBack(OnAIPhotoPortrayCallBack callBack) {
        callbacks.remove(callBack);
    }

    public static int getSubBizTypeNotNull(Integer subBizType) {
        // Null becomes 0, the sub type used in both the request and the storage key.
        return subBizType == null ? 0 : subBizType;
    }

    /** The device's copy, told at once (null when there is none). */
    public static void getLocalDatas(Integer type, Integer subType) {
        if (isPortray(type)) {
            // The portray database read runs off the main thread, but its callbacks still run on
            // the main thread.
            executor.execute(() -> {
                PortrayMergeListBean bean = portrayHelper.loadLocalDataFromDBSync(subType);
                main.post(() -> {
                    for (OnAIPhotoPortrayCallBack callBack : callbacks) callBack.onLocalDataCompleted(type, subType, bean);
                });
            });
            return;
        }
        // Other types report synchronously on the calling thread, and the first call for a key
        // reads and parses the stored JSON there.
        AIPhotoMaterialListResponse.Data data = local(type, subType);
        PortrayMergeListBean bean = data == null ? null : merge(type, data, true, true);
        for (OnAIPhotoPortrayCallBack callBack : callbacks) callBack.onLocalDataCompleted(type, subType, bean);
    }

    /** The device's copy, then the server's answer (null when the request fails). */
    public static void getLocalAndServerDatas(Integer type, Integer subType) {
        getLocalDatas(type, subType);
        executor.execute(() -> {
            PortrayMergeListBean bean = null;
            AIPhotoMaterialListResponse response = isPortray(type) ? null : request(type, subType);
            if (isPortray(type)) {
                bean = portrayHelper.handlerNetDataRequest(subType);
            } else if (response.isSuccess() && response.mData != null && response.mData.isUpdate) {
                AIPhotoMaterialListResponse.Data old = local(type, subType);
                String cates = gson.toJson(response.mData.cateList);
                String materials = gson.toJson(response.mData.materialList);
                // Changes are found by comparing the JSON text of the new lists with the stored
                // ones; with nothing stored both flags are true.
                boolean cateChanged = old == null || !cates.equals(gson.toJson(old.cateList));
                boolean materialChanged = old == null || !materials.equals(gson.toJson(old.materialList));
                // The map is also read by local() on the calling thread, so writes hold the same
                // lock.
                synchronized (loaded) {
                    loaded.put(key(type, subType), response.mData);
                }
                // The data is stored as JSON under the same key; for example biz type 3 with a
                // null sub type goes under "3_0".
                SpUtil.putString(TABLE, key(type, subType), gson.toJson(response.mData));
                bean = merge(type, response.mData, cateChanged, materialChanged);
            }
            final PortrayMergeListBean result = bean;
            main.post(() -> {
                for (OnAIPhotoPortrayCallBack callBack : callbacks) callBack.onServerDataCompleted(type, subType, result);
            });
        });
    }

    /** The categories last loaded for the type, or null. */
    public static List<IAIPhotoCateBean> getAIPhotoCateBeans(Integer type, Integer subType) {
        if (isPortray(type)) return portrayHelper.getAllCateFromDB(subType);
        AIPhotoMaterialListResponse.Data data = local(type, subType);
        return data == null || data.cateList == null ? null : new ArrayList<>(data.cateList);
    }

    private static AIPhotoMaterialListResponse request(Integer type, Integer subType) {
        Map<String, String> params = BeautyRequestParamsFactory.create();
        // A null type is sent as 1, the same default key() uses.
        params.put("biz_type", String.valueOf(type == null ? 1 : type));
        params.put("sub_biz_type", String.valueOf(getSubBizTypeNotNull(subType)));
        Map<String, String> headers = new HashMap<>(16);
        // Each token header is sent only when its token is non-empty.
        if (!TextUtils.isEmpty(StaticService.account.accessToken)) headers.put("Access-Token", StaticService.account.accessToken);
        if (!TextUtils.isEmpty(StaticService.app.gnumToken)) headers.put("Gnum-Token", StaticService.app.gnumToken);
        ApiRequest request = new ApiRequest();
        request.url = HostConfig.getCurrentUrl(false) + "/act/ai_photography/material_list.json";
        request.headers = headers;
        request.params = params;
        request.method = "GET";
        // Connect timeout 20 s, read timeout 60 s.
        request.connectTimeout = 20 * 1000;
        request.readTimeout = 60 * 1000;
        return (AIPhotoMaterialListResponse) client.execute(request);
    }

    private static AIPhotoMaterialListResponse.Data local(Integer type, Integer subType) {
        String key = key(type, subType);
        synchronized (loaded) {
            // An empty or missing table entry is stored as null, so it is not read again.
            if (!loaded.containsKey(key)) {
                String json = SpUtil.getString(TABLE, key, "");
                loaded.put(key, TextUtils.isEmpty(json) ? null : gson.fromJson(json, AIPhotoMaterialListResponse.Data.class));
            }
            return loaded.get(key);
        }
    }

    private static PortrayMergeListBean merge(Integer type, AIPhotoMaterialListResponse.Data data,
                                              boolean cateChanged, boolean materialChanged) {
        List<IAIPhotoCateBean> cates = data.cateList == null ? null : new ArrayList<>(data.cateList);
        List<IAIPhotoMaterialBean> materials = null;
        if (data.materialList != null) {
            materials = new ArrayList<>();
            // Type 1 items parse as AiPhotoSelectPortrayBean and every other type as
            // AIPhotoMovieBean; a null materialList gives null materials, not an empty list.
            Class<? extends IAIPhotoMaterialBean> kind = type != null && type == 1
                    ? AiPhotoSelectPortrayBean.class : AIPhotoMovieBean.class;
            for (JsonObject item : data.materialList) materials.add(gson.fromJson(item, kind));
        }
        return new PortrayMergeListBean(cates, materials, cateChanged, materialChanged, data.unlockCount);
    }

    private static String key(Integer type, Integer subType) {
        // Null type counts as 1 and null sub type as 0: (null, null) gives "1_0", (8, 2) gives
        // "8_2".
        return (type == null ? 1 : type) + "_" + getSubBizTypeNotNull(subType);
    }

    /** Forgets what was loaded in this process (the device copy stays). */
    public static void clearLoaded() {
        // After this, the next local() call for each key rereads the stored table.
        synchronized (loaded) {
            loaded.clear();
        }
    }
}
