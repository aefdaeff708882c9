/*
 * Fetches the linkage rule list and hands the caller a List<Linkage> instead of the raw JSON. The
 * constructor passes a null callback to super and then assigns mCallback an adapter whose
 * onSuccess ignores its argument and reports the linkages field. parseNetworkResponse fills that
 * field from the parsed data, so the caller gets whatever the field holds when onSuccess runs.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Linkage;
import com.cyviren.cloud.sdk.bean.json.LinkageListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取联动规则列表
 */
public class LinkageListRequest extends ApiRequest<LinkageListJson> {
    /**
     * Starts as an empty list, so the caller gets an empty list, not null, when the response has
     * no items or no list at all.
     */
    private volatile List<Linkage> linkages = new ArrayList<>();

    public LinkageListRequest(String deviceid, final ICallback<List<Linkage>> callback) {
        super(deviceid, null);
        mCallback = new ICallback<LinkageListJson>() {
            @Override
            public void onSuccess(LinkageListJson result) {
                callback.onSuccess(linkages);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_LINKAGE_LIST_URL;
    }

    @Override
    protected Class<LinkageListJson> getClassType() {
        return LinkageListJson.class;
    }

    @Override
    protected Response<ResultJson<LinkageListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<LinkageListJson>> result = super.parseNetworkResponse(response);
        if (result != null && result.result != null && result.result.data != null) {
            parseLinkages(result.result.data);
        }
        return result;
    }

    private void parseLinkages(LinkageListJson linkageListJson) {
        if (linkageListJson == null || linkageListJson.list == null || linkageListJson.list.size() == 0) {
            return;
        }
        // The field is replaced, not appended to, with a list sized to the item count; items whose
        // format() throws are logged and skipped, so 3 items with one failure give 2 linkages.
        linkages = new ArrayList<>(linkageListJson.list.size());
        for (LinkageListJson.LinkageData data : linkageListJson.list) {
            try {
                Linkage linkage = data.format();
                linkages.add(linkage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
