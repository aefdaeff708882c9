/*
 * Fetches a series of device data points as DeviceDataListJson and hands the caller a
 * List<DeviceData> instead. The conversion happens at parse time: parseNetworkResponse splits each
 * "time:value" string into a DeviceData, reverses the order, and stores the list in dataList. The
 * replacement mCallback reads that field when success is delivered. The caller's
 * ICallback<List<DeviceData>> never sees the raw JSON bean.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DeviceData;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.DeviceDataListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetMultipleDataRequest extends ApiRequest<DeviceDataListJson> {
    /**
     * Starts empty, so a reply with no usable entries still delivers an empty list rather than
     * null.
     */
    private List<DeviceData> dataList = new ArrayList<>();

    public GetMultipleDataRequest(String uniqueKey, ICallback<List<DeviceData>> callback) {
        // super receives null because the adapter below uses the caller's callback, which a
        // super() argument cannot capture alongside instance state; mCallback is assigned right
        // after.
        super(uniqueKey, null);

        mCallback = new ICallback<DeviceDataListJson>() {
            @Override
            public void onSuccess(DeviceDataListJson o) {
                handleDeviceData(o);
            }

            public void handleDeviceData(DeviceDataListJson o) {
                // A non-null bean delivers the parsed dataList, which may be empty; a null bean
                // delivers a new empty list.
                if (o != null) callback.onSuccess(dataList);
                else callback.onSuccess(new ArrayList<DeviceData>());
            }

            @Override
            public void onError(ErrorMessage e) {
                callback.onError(e);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_MULTIPLE_DATA_URL;
    }

    @Override
    protected Class<DeviceDataListJson> getClassType() {
        return DeviceDataListJson.class;
    }

    @Override
    protected Response<ResultJson<DeviceDataListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<DeviceDataListJson>> result = super.parseNetworkResponse(response);
        // Parsing runs only when the response, its ResultJson and its data all exist; otherwise
        // dataList stays empty.
        if (result != null && result.result != null && result.result.data != null) {
            parseDataList(result.result.data);
        }
        return result;
    }

    private void parseDataList(DeviceDataListJson json) {
        // A null or empty data list leaves dataList as it was.
        if (json == null || json.data == null || json.data.size() == 0) return;
        List<DeviceData> tempList = new ArrayList<>(json.data.size());
        try {
            for (String data : json.data) {
                DeviceData temp = new DeviceData();
                // Splits at the first colon: "1500000000:23.5" gives time "1500000000" and value
                // "23.5", and "a:b:c" gives time "a" and value "b:c". Entries with no colon are
                // skipped.
                int index = data.indexOf(":");
                if (index != -1) {
                    temp.time = data.substring(0, index);
                    temp.value = data.substring(index + 1, data.length());
                    tempList.add(temp);
                }
            }
            // The delivered list is in the reverse of the order the server sent.
            Collections.reverse(tempList);
        } catch (Exception ignore) {
        }
        // If an exception stops the loop, the entries parsed so far are still assigned here,
        // unreversed.
        dataList = tempList;
    }
}
