package api;

import com.renvozo.aiphoto.aiphotography.bean.AIUnReadCountResponse;
import com.renvozo.aiphoto.common.new_api.NewApiClient;

/** task_unread_count.json: finished tasks the user has not opened. */
public class AiUnReadCountApi {
    public final NewApiClient<AIUnReadCountResponse> client = new NewApiClient<>(AIUnReadCountResponse.class);
}
