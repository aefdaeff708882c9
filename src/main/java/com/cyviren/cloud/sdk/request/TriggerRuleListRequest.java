/*
 * Fetches the trigger rule list and converts each entry with format() into a Trigger for the
 * caller. parseNetworkResponse lets super parse the response, and parseTriggers then fills the
 * triggers field. The adapter assigned to mCallback after super(..., null) ignores its argument
 * and reports that field.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Trigger;
import com.cyviren.cloud.sdk.bean.json.TriggerListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动规则列表
 */
public class TriggerRuleListRequest extends ApiRequest<TriggerListJson> {
    /**
     * Starts empty, so a response without rules gives the caller an empty list, not null.
     */
    private volatile List<Trigger> triggers = new ArrayList<>();

    public TriggerRuleListRequest(String deviceid, final ICallback<List<Trigger>> callback) {
        super(deviceid, null);
        mCallback = new ICallback<TriggerListJson>() {
            @Override
            public void onSuccess(TriggerListJson result) {
                callback.onSuccess(triggers);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_TRIGGER_RULE_LIST_URL;
    }

    @Override
    protected Class<TriggerListJson> getClassType() {
        return TriggerListJson.class;
    }

    @Override
    protected Response<ResultJson<TriggerListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<TriggerListJson>> result = super.parseNetworkResponse(response);
        if (result != null && result.result != null && result.result.data != null) {
            parseTriggers(result.result.data);
        }
        return result;
    }

    private void parseTriggers(TriggerListJson json) {
        if (json == null || json.list == null || json.list.size() == 0) {
            return;
        }
        // A new list sized to the response replaces the field; entries whose format() throws are
        // logged and left out, so five entries with one failure give four triggers.
        triggers = new ArrayList<>(json.list.size());
        for (TriggerListJson.TriggerData data : json.list) {
            try {
                triggers.add(data.format());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
