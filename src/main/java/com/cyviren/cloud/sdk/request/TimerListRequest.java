/*
 * Fetches the timer list, filters it, and hands the caller a List<Timer>. parseNetworkResponse
 * lets super parse the response and then copies timers from data.timingList into the timers field.
 * The success adapter, assigned to mCallback after super(..., null), ignores its argument and
 * reports that field.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Timer;
import com.cyviren.cloud.sdk.bean.json.TimerListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

public class TimerListRequest extends ApiRequest<TimerListJson> {

    /**
     * Created once per request and only ever appended to, never replaced; it stays empty if the
     * response has no timing list.
     */
    private List<Timer> timers = new ArrayList<>();

    public TimerListRequest(String bodyString, final ICallback<List<Timer>> callback) {
        super(bodyString, null);
        mCallback = new ICallback<TimerListJson>() {
            @Override
            public void onSuccess(TimerListJson result) {
                callback.onSuccess(timers);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_TIMER_LIST;
    }

    @Override
    protected Class<TimerListJson> getClassType() {
        return TimerListJson.class;
    }

    @Override
    protected Response<ResultJson<TimerListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<TimerListJson>> result = super.parseNetworkResponse(response);
        if (result != null && result.result != null && result.result.data != null) {
            List<Timer> timingList = result.result.data.timingList;
            if (timingList != null) {
                for (Timer timer : timingList) {
                    // Timers whose circle equals 128 are left out; for example, circles 1, 128 and
                    // 3 leave two timers.
                    if (timer.circle == 128) {
                        continue;
                    }
                    timers.add(timer);
                }
            }
        }
        return result;
    }
}
