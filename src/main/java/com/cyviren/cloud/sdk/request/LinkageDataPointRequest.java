/*
 * Fetches the data points usable in linkage rules and hands the caller a LinkageDPList holding
 * condition and action RuleDataPoints. parseNetworkResponse converts the decoded LRDPListJson into
 * linkageDataPoints. The constructor's wrapper callback forwards that field instead of the decoded
 * object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.LinkageDPList;
import com.cyviren.cloud.sdk.bean.RuleDataPoint;
import com.cyviren.cloud.sdk.bean.json.LRDPListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 联动数据点列表请求
 */
public class LinkageDataPointRequest extends ApiRequest<LRDPListJson> {
    /**
     * Null unless the reply has both a non-empty condition list and a non-empty action list;
     * otherwise the caller receives null.
     */
    private volatile LinkageDPList linkageDataPoints;

    public LinkageDataPointRequest(String json, final ICallback<LinkageDPList> callback) {
        super(json, null);

        // Set after super() because the callback reads linkageDataPoints, which the super call's
        // arguments cannot reference.
        mCallback = new ICallback<LRDPListJson>() {
            @Override
            public void onSuccess(LRDPListJson lrdpListJson) {
                callback.onSuccess(linkageDataPoints);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_LINKAGE_DATA_POINT_URL;
    }

    @Override
    protected Class<LRDPListJson> getClassType() {
        return LRDPListJson.class;
    }

    @Override
    protected Response<ResultJson<LRDPListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<LRDPListJson>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            parseLinkageData(responseResponse.result.data);
        }
        return responseResponse;
    }

    private void parseLinkageData(LRDPListJson data) {
        // Both lists must be non-empty, so a reply with three conditions but no actions yields
        // null, not a list of conditions alone.
        if (data != null && data.condition != null && data.action != null && data.condition.size() != 0 && data.action.size() != 0) {
            linkageDataPoints = new LinkageDPList();
            for (LRDPListJson.LRDP lrdp : data.condition) {
                // Each entry is handled on its own. Invalid ones are skipped, and one that throws,
                // including a null entry, is logged and skipped without stopping the rest.
                try {
                    if (lrdp.isValid()) {
                        RuleDataPoint ruleDataPoint = lrdp.format();
                        linkageDataPoints.conditionList.add(ruleDataPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (LRDPListJson.LRDP lrdp : data.action) {
                // Uses the same filtering as for conditions and appends in reply order to
                // actionList.
                try {
                    if (lrdp.isValid()) {
                        RuleDataPoint ruleDataPoint = lrdp.format();
                        linkageDataPoints.actionList.add(ruleDataPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
