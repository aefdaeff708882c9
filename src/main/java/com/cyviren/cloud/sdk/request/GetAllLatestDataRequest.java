/*
 * Requests Urls.GET_ALL_LATEST_DATA and parses the response data as a string-to-string map through
 * EasyJSON instead of by class type.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.json.EasyJSON;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.Map;

public class GetAllLatestDataRequest extends ApiRequest<Map<String, String>> {
    public GetAllLatestDataRequest(String uniqueKey, ICallback<Map<String, String>> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_ALL_LATEST_DATA;
    }

    @Override
    protected Class<Map<String, String>> getClassType() {
        // Returns null because Map<String, String> has no generic class literal; parsing is done
        // by the json2Object override below.
        return null;
    }

    @Override
    protected ResultJson<Map<String, String>> json2Object(String result) {
        // EasyJSON.result2Map builds the ResultJson wrapper with a Map as its data.
        return EasyJSON.result2Map(result);
    }
}
