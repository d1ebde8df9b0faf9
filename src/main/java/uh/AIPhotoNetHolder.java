/*
 * Holds one reader that turns the raw answer into AIPhotoSelectPortrayResponse, and a lazily made
 * client whose request fetches an ApiRequest through NewApiClient and hands the answer straight to
 * that reader.
 */
package uh;

import com.renvozo.aiphoto.aiphotography.bean.AIPhotoSelectPortrayResponse;
import com.renvozo.aiphoto.common.new_api.ApiRequest;
import com.renvozo.aiphoto.common.new_api.NewApiClient;
import com.renvozo.aiphoto.xxapi.CommonDeserializer;
import kotlin.Lazy;
import kotlin.LazyKt;

/** The portray material request's client and the reader of its answer. */
public final class AIPhotoNetHolder {
    public static final CommonDeserializer<AIPhotoSelectPortrayResponse> selectPortrayDeserializer =
            new CommonDeserializer<>(AIPhotoSelectPortrayResponse.class);

    public static final class NetClient {
        public Object request(ApiRequest request) {
            return selectPortrayDeserializer.deserialize(NewApiClient.fetch(request));
        }
    }

    /**
     * Built on the first value access; kotlin's default lazy is synchronized, so concurrent first
     * callers still share one client.
     */
    public static final Lazy<NetClient> netClient = LazyKt.lazy(NetClient::new);

    private AIPhotoNetHolder() {}
}
