/*
 * Fetches the data points a product issues and hands the caller a list of DataPoint beans instead
 * of the raw ReportDPListJson. parseNetworkResponse lets the base class decode the reply, then
 * converts each JSON entry into dataPoints. The wrapper callback installed by the constructor
 * ignores the decoded object and forwards whatever dataPoints holds when onSuccess runs.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DataPoint;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.ReportDPListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品下发数据点列表
 */
public class DataPointRequest extends ApiRequest<ReportDPListJson> {

    /**
     * Stays null until parseDataPoints finds a non-empty dp list, so a reply with no entries
     * reaches the caller as null, not as an empty list.
     */
    public volatile List<DataPoint> dataPoints;

    public DataPointRequest(String json, final ICallback<List<DataPoint>> callback) {
        super(json, null);

        // Assigned after super() because the anonymous class reads the instance field dataPoints,
        // which Java does not allow inside the super call's arguments.
        mCallback = new ICallback<ReportDPListJson>() {
            @Override
            public void onSuccess(ReportDPListJson reportDPListJson) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_PRODUCT_ISSUED_DATA_POINT_URL;
    }

    @Override
    protected Class<ReportDPListJson> getClassType() {
        return ReportDPListJson.class;
    }

    @Override
    protected Response<ResultJson<ReportDPListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<ReportDPListJson>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            parseDataPoints(responseResponse.result.data);
        }
        return responseResponse;
    }

    private void parseDataPoints(ReportDPListJson data) {
        if (data.dp != null && data.dp.size() > 0) {
            // A fresh list is built on each parse and null entries in dp are skipped, so three
            // entries with one null give two DataPoints.
            dataPoints = new ArrayList<>();
            for (ReportDPListJson.DataPointJson dataPointJson : data.dp) {
                if (dataPointJson != null) {
                    dataPoints.add(dataPointJson.toDataPoint());
                }
            }
        }
    }
}
