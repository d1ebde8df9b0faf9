/*
 * Builds a GET request to task_list.json on the current host and returns the parsed
 * AIMyPhotographyResponse. Parameters start from BeautyRequestParamsFactory.create(), and count,
 * task_ids and cursor are added only when given. The account and app tokens are read at call time
 * and become headers only when they are non-empty.
 */
package api;

import android.text.TextUtils;
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponse;
import com.renvozo.aiphoto.common.new_api.ApiRequest;
import com.renvozo.aiphoto.common.new_api.NewApiClient;
import com.renvozo.aiphoto.common.service.StaticService;
import com.renvozo.aiphoto.common.util.HostConfig;
import com.renvozo.myxj.beauty_new.viewmodel.BeautyRequestParamsFactory;
import java.util.HashMap;
import java.util.Map;

/** The user's AI-photo tasks: a page after a cursor, or the tasks named by id. */
public class AiMyPhotographyApi {
    public final NewApiClient<AIMyPhotographyResponse> client = new NewApiClient<>(AIMyPhotographyResponse.class);

    public AIMyPhotographyResponse requestMyPhotography(Integer size, String taskIds, String cursor) {
        Map<String, String> params = BeautyRequestParamsFactory.create();
        if (size != null) params.put("count", String.valueOf(size));
        if (!TextUtils.isEmpty(taskIds)) params.put("task_ids", taskIds);
        if (!TextUtils.isEmpty(cursor)) params.put("cursor", cursor);
        // Without either token, the request goes out with no headers.
        Map<String, String> headers = new HashMap<>(16);
        String accessToken = StaticService.account.accessToken;
        if (!TextUtils.isEmpty(accessToken)) headers.put("Access-Token", accessToken);
        String gnumToken = StaticService.app.gnumToken;
        if (!TextUtils.isEmpty(gnumToken)) headers.put("Gnum-Token", gnumToken);
        ApiRequest request = new ApiRequest();
        request.url = HostConfig.getCurrentUrl(false) + "/act/ai_photography/task_list.json";
        request.headers = headers;
        request.params = params;
        request.method = "GET";
        // Timeouts are in milliseconds: 60 seconds to read and 20 seconds to connect.
        request.readTimeout = 60000;
        request.connectTimeout = 20000;
        // The client was built for AIMyPhotographyResponse, so the cast matches what it parses.
        return (AIMyPhotographyResponse) client.execute(request);
    }
}
