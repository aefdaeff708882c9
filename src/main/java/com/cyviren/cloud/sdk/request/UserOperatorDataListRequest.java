/*
 * Fetches the user's operation records and hands the caller the data list of the
 * UserOperatorDataListJson response; errors pass through unchanged.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.OperatorData;
import com.cyviren.cloud.sdk.bean.json.UserOperatorDataListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

/**
 * 获取用户操作数据记录列表
 */
public class UserOperatorDataListRequest extends ApiRequest<UserOperatorDataListJson> {
    public UserOperatorDataListRequest(String param, final ICallback<List<OperatorData>> callback) {
        super(param, new ICallback<UserOperatorDataListJson>() {
            @Override
            public void onSuccess(UserOperatorDataListJson result) {
                // A null result becomes a successful null, and a null data field is passed on as
                // it is, so callers must handle null.
                callback.onSuccess(result != null ? result.data : null);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_USER_OPERATOR_DATA_LIST;
    }

    @Override
    protected Class<UserOperatorDataListJson> getClassType() {
        return UserOperatorDataListJson.class;
    }
}
