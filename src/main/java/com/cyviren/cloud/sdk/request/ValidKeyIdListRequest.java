/*
 * Fetches the sub-device keys still available for use and gives the caller their integer list;
 * errors pass through unchanged.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.GetSubValideKeyListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取可用的子设备key
 */
public class ValidKeyIdListRequest extends ApiRequest<GetSubValideKeyListJson> {
    public ValidKeyIdListRequest(String bodyString, final ICallback<List<Integer>> callback) {
        super(bodyString, new ICallback<GetSubValideKeyListJson>() {
            @Override
            public void onSuccess(GetSubValideKeyListJson result) {
                // A null result yields a new empty list, but a present result passes its keys
                // field through as it is, so the caller still gets null when keys is missing.
                if (result != null) {
                    callback.onSuccess(result.keys);
                } else {
                    callback.onSuccess(new ArrayList<Integer>());
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_VALID_KEYID;
    }

    @Override
    protected Class<GetSubValideKeyListJson> getClassType() {
        return GetSubValideKeyListJson.class;
    }
}
