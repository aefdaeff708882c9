/*
 * Fetches a device's history as "time:value" strings and hands the caller a list of DeviceData.
 * After the base class decodes the reply, parseNetworkResponse tokenizes each string into a new
 * list. The wrapper callback set in the constructor forwards deviceDataList instead of the decoded
 * HistoryDataJson.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DeviceData;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.HistoryDataJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 历史数据请求
 */
public class HistoryDataRequest extends ApiRequest<HistoryDataJson> {

    /**
     * Starts empty, so a reply without data, or with an empty list, reaches the caller as an empty
     * list.
     */
    private volatile List<DeviceData> deviceDataList = new ArrayList<>();

    public HistoryDataRequest(String json, final ICallback<List<DeviceData>> callback) {
        super(json, null);

        // Assigned after super() because it reads deviceDataList, which cannot be referenced in
        // the super call's arguments.
        mCallback = new ICallback<HistoryDataJson>() {
            @Override
            public void onSuccess(HistoryDataJson historyDataJson) {
                callback.onSuccess(deviceDataList);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.HISTORY_DEVICE_DATA_LIST;
    }

    @Override
    protected Class<HistoryDataJson> getClassType() {
        return HistoryDataJson.class;
    }

    @Override
    protected Response<ResultJson<HistoryDataJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<HistoryDataJson>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            if (responseResponse.result.data.data != null) {
                parseDeviceData(responseResponse.result.data.data);
            }
        }
        return responseResponse;
    }

    private void parseDeviceData(List<String> list) {
        if (list.size() == 0) {
            return;
        }
        // Built separately and swapped in at the end, so the volatile field moves from the old
        // list to the finished one in a single write.
        List<DeviceData> tmpDeviceDataList = new ArrayList<>(list.size());
        for (String item : list) {
            try {
                DeviceData deviceData = new DeviceData();
                // StringTokenizer skips empty tokens. "1600:25" gives time "1600" and value "25",
                // while "::25" gives time "25" and leaves value unset, and any third token is
                // ignored. An entry that throws, such as null, is dropped silently.
                StringTokenizer st = new StringTokenizer(item, ":");
                if (st.hasMoreTokens()) {
                    deviceData.time = st.nextToken();
                }
                if (st.hasMoreTokens()) {
                    deviceData.value = st.nextToken();
                }
                tmpDeviceDataList.add(deviceData);
            } catch (Exception e) {
            }
        }
        deviceDataList = tmpDeviceDataList;
    }
}
