/*
 * Fetches a timer list as DelayTimeListJson and hands the caller a List<DelayTime> filtered at
 * parse time. parseNetworkResponse copies into timers only the timingList entries whose circle
 * field equals 128. The replacement mCallback ignores the bean it receives and delivers that
 * filtered list, which is empty when the response had no timingList.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DelayTime;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.DelayTimeListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

public class GetTimerListRequest extends ApiRequest<DelayTimeListJson> {
    /**
     * Starts empty, so a response with no timingList delivers an empty list.
     */
    private List<DelayTime> timers = new ArrayList<>();

    public GetTimerListRequest(String uniqueKey, ICallback<List<DelayTime>> callback) {
        // super receives null, and mCallback is assigned right after so the adapter can read
        // timers.
        super(uniqueKey, null);

        mCallback = new ICallback<DelayTimeListJson>() {
            @Override
            public void onSuccess(DelayTimeListJson o) {
                handleTimerList(o);
            }

            public void handleTimerList(DelayTimeListJson o) {
                // The parsed bean is ignored; only the filtered timers list reaches the caller.
                callback.onSuccess(timers);
            }

            @Override
            public void onError(ErrorMessage e) {
                callback.onError(e);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_TIMER_LIST;
    }

    @Override
    protected Class<DelayTimeListJson> getClassType() {
        return DelayTimeListJson.class;
    }

    @Override
    protected Response<ResultJson<DelayTimeListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<DelayTimeListJson>> result = super.parseNetworkResponse(response);
        // Each link from response to timingList is null-checked before iterating.
        if (result != null && result.result != null && result.result.data != null && result.result.data.timingList != null) {
            for (DelayTime timing : result.result.data.timingList) {
                // Only entries with circle equal to 128 are kept; every other entry is dropped.
                if (timing.circle == 128) {
                    // timers is appended to and never cleared, so each parse adds to what earlier
                    // parses of this instance collected.
                    timers.add(timing);
                }
            }
        }
        return result;
    }
}
