/*
 * Fetches one device's current data as a list of strings, parsed through EasyJSON, and delivers to
 * the caller only the first entry as a DeviceData. parseNetworkResponse turns each "time,value"
 * string into a DeviceData and stores the list in dataList. The replacement mCallback then picks
 * element 0 from it, or null when nothing was parsed.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DeviceData;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.EasyJSON;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取单个设备 获取当前实时数据 点
 */
public class GetSingleDataRequest extends ApiRequest<List<String>> {
    /**
     * Stays null until a non-empty reply is parsed; the adapter treats null and empty alike.
     */
    private List<DeviceData> dataList;

    public GetSingleDataRequest(String uniqueKey, ICallback<DeviceData> callback) {
        // super receives null, and mCallback is assigned below so the adapter can read dataList.
        super(uniqueKey, null);

        mCallback = new ICallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                handleDataList(result);
            }

            public void handleDataList(List<String> result) {
                // Only the first parsed point is passed on; the List<String> argument itself is
                // ignored.
                if (dataList != null && dataList.size() > 0) {
                    callback.onSuccess(dataList.get(0));
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                callback.onError(e);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_SINGLE_DATA_URL;
    }

    @Override
    protected Class<List<String>> getClassType() {
        // Returns null because List<String> has no generic class literal; json2Object below does
        // the parsing.
        return null;
    }

    @Override
    protected ResultJson<List<String>> json2Object(String result) {
        return EasyJSON.result2List(result, String.class);
    }

    @Override
    protected Response<ResultJson<List<String>>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<List<String>>> result = super.parseNetworkResponse(response);
        // Parsing needs the response, its ResultJson and its data to be non-null; otherwise
        // dataList stays null.
        if (result != null && result.result != null && result.result.data != null) {
            parseDataList(result.result.data);
        }
        return result;
    }

    private void parseDataList(List<String> json) {
        // An empty list returns early, leaving dataList null, so the caller receives null.
        if (json.size() == 0) return;
        List<DeviceData> tempList = new ArrayList<>(json.size());
        for (String data : json) {
            try {
                DeviceData temp = new DeviceData();
                // Splits at the first comma: "1500000000,23.5" gives time "1500000000" and value
                // "23.5". Entries with no comma are dropped.
                int index = data.indexOf(",");
                if (index != -1) {
                    temp.time = data.substring(0, index);
                    temp.value = data.substring(index + 1, data.length());
                    tempList.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dataList = tempList;
    }
}
