/*
 * Fetches the data points a product reports and converts each JSON entry into a DataPoint for the
 * caller. parseNetworkResponse lets super parse the response and then builds dataPoints from its
 * data. The success adapter, assigned to mCallback after super(..., null), ignores its argument
 * and reports that field.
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
 * 获取产品上报数据点
 */
public class ReportedDataPointListRequest extends ApiRequest<ReportDPListJson> {

    /**
     * Public, and null until a response with at least one dp entry is parsed, so the callback can
     * receive null for an empty or missing list.
     */
    public volatile List<DataPoint> dataPoints;

    public ReportedDataPointListRequest(String deviceid, final ICallback<List<DataPoint>> callback) {
        super(deviceid, null);
        mCallback = new ICallback<ReportDPListJson>() {
            @Override
            public void onSuccess(ReportDPListJson result) {
                callback.onSuccess(dataPoints);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_PRODUCT_REPORTED_DATA_POINT_URL;
    }

    @Override
    protected Class<ReportDPListJson> getClassType() {
        return ReportDPListJson.class;
    }

    @Override
    protected Response<ResultJson<ReportDPListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<ReportDPListJson>> result = super.parseNetworkResponse(response);
        // This guard matters because parseDataPoints itself does not check its argument for null.
        if (result != null && result.result != null && result.result.data != null) {
            parseDataPoints(result.result.data);
        }
        return result;
    }

    private void parseDataPoints(ReportDPListJson reportDPListJson) {
        // Null entries are skipped, so two entries with one null give a one-element list.
        if (reportDPListJson.dp != null && reportDPListJson.dp.size() > 0) {
            dataPoints = new ArrayList<>();
            for (ReportDPListJson.DataPointJson item : reportDPListJson.dp) {
                if (null != item) {
                    dataPoints.add(item.toDataPoint());
                }
            }
        }
    }
}
