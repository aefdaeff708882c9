/*
 * Fetches the data points that trigger rules can use and splits them into the condition and action
 * lists of a TriggerDPList. parseNetworkResponse lets super parse the response, and
 * parseTriggerDataPoints then builds the triggerDataPoints field. The success adapter, assigned to
 * mCallback after super(..., null), discards its argument and reports that field.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.RuleDataPoint;
import com.cyviren.cloud.sdk.bean.TriggerDPList;
import com.cyviren.cloud.sdk.bean.json.TRDPListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 获取触发数据点请求
 */
public class TriggerDataPointListRequest extends ApiRequest<TRDPListJson> {
    /**
     * Stays null unless both the condition and action lists are non-empty, so the caller can
     * receive null.
     */
    private volatile TriggerDPList triggerDataPoints;

    public TriggerDataPointListRequest(String bodyString, final ICallback<TriggerDPList> callback) {
        super(bodyString, null);
        mCallback = new ICallback<TRDPListJson>() {
            @Override
            public void onSuccess(TRDPListJson result) {
                callback.onSuccess(triggerDataPoints);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_TRIGGER_DATA_POINT_URL;
    }

    @Override
    protected Class<TRDPListJson> getClassType() {
        return TRDPListJson.class;
    }

    @Override
    protected Response<ResultJson<TRDPListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<TRDPListJson>> result = super.parseNetworkResponse(response);
        if (result != null && result.result != null && result.result.data != null) {
            parseTriggerDataPoints(result.result.data);
        }
        return result;
    }

    private void parseTriggerDataPoints(TRDPListJson trdpListJson) {
        // Both lists must be present and non-empty; if either is missing or empty, nothing is
        // built at all.
        if (trdpListJson == null || trdpListJson.condition == null || trdpListJson.action == null
                || trdpListJson.condition.size() == 0 || trdpListJson.action.size() == 0) {
            return;
        }
        triggerDataPoints = new TriggerDPList();
        for (TRDPListJson.TRDP conditionItem : trdpListJson.condition) {
            try {
                // Only items that pass isValid() are formatted, and an item that throws is logged
                // and skipped without stopping the loop.
                if (conditionItem.isValid()) {
                    RuleDataPoint conditionTrigger = conditionItem.format();
                    triggerDataPoints.conditionList.add(conditionTrigger);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (TRDPListJson.TRDP actionItem : trdpListJson.action) {
            try {
                RuleDataPoint ruleDataPoint = new RuleDataPoint();
                ruleDataPoint.name = actionItem.name;
                ruleDataPoint.key = actionItem.key;
                // The id is parsed from the key string, so key "12" gives id 12, while a
                // non-numeric key makes parseInt throw and the catch below skips that action.
                ruleDataPoint.id = Integer.parseInt(actionItem.key);
                triggerDataPoints.actionList.add(ruleDataPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
