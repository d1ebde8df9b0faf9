/*
 * Holds one NewApiClient that parses its responses as AIUserInfoResponse.
 */
package api;

import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponse;
import com.renvozo.aiphoto.common.new_api.NewApiClient;

/** profile_list.json: the user's face-id profiles. */
public class AiUserInfoApi {
    public final NewApiClient<AIUserInfoResponse> client = new NewApiClient<>(AIUserInfoResponse.class);
}
