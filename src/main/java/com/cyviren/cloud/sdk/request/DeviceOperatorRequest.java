/*
 * Fetches a device's operation data as colon-separated strings and passes the caller a list of
 * OperatorData built from them. parseNetworkResponse fills operatorDataList after the base class
 * decodes the reply. The constructor's wrapper callback forwards that field instead of the decoded
 * object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.OperatorData;
import com.cyviren.cloud.sdk.bean.json.DeviceOperatorListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备操作数据列表
 */
public class DeviceOperatorRequest extends ApiRequest<DeviceOperatorListJson> {

    /**
     * Null when the reply has no data list, in which case the caller receives null. An empty list
     * of strings gives an empty list.
     */
    private List<OperatorData> operatorDataList;

    public DeviceOperatorRequest(String json, final ICallback<List<OperatorData>> callback) {
        super(json, null);
        // Set after super() because the callback reads operatorDataList, an instance field that
        // cannot be referenced in the super call.
        mCallback = new ICallback<DeviceOperatorListJson>() {
            @Override
            public void onSuccess(DeviceOperatorListJson deviceOperatorListJson) {
                callback.onSuccess(operatorDataList);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_DEVICE_OPERATOR_LIST_DATA;
    }

    @Override
    protected Class<DeviceOperatorListJson> getClassType() {
        return DeviceOperatorListJson.class;
    }

    @Override
    protected Response<ResultJson<DeviceOperatorListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<DeviceOperatorListJson>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            if (responseResponse.result.data.data != null) {
                parseOperatorData(responseResponse.result.data.data);
            }
        }
        return responseResponse;
    }

    private void parseOperatorData(List<String> list) {
        operatorDataList = new ArrayList<>();
        for (String str : list) {
            try {
                // Only the first two parts are used, so "a:b:c" gives ("a", "b"). Both "a" and
                // "a:" split to one part, so split[1] throws; such an entry, like a null one, is
                // logged and skipped.
                String[] split = str.split(":");
                OperatorData operatorData = new OperatorData(
                        split[0],
                        split[1]
                );
                operatorDataList.add(operatorData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
