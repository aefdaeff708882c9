/*
 * Fetches the share message list and wraps each entry in a ShareMessage for the caller.
 * parseNetworkResponse runs the superclass parsing and then rebuilds shareMessages from
 * data.message. The adapter assigned to mCallback after super(..., null) discards the parsed JSON
 * and reports the shareMessages field instead.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.ShareMessage;
import com.cyviren.cloud.sdk.bean.json.ShareMessageInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求共享消息列表
 */
public class ShareMessageListRequest extends ApiRequest<ShareMessageInfoJson> {


    /**
     * Initialised empty so that a response with no message list still gives the caller an empty
     * list rather than null.
     */
    private volatile List<ShareMessage> shareMessages = new ArrayList<>();

    public ShareMessageListRequest(String deviceid, final ICallback<List<ShareMessage>> callback) {
        super(deviceid, null);
        mCallback = new ICallback<ShareMessageInfoJson>() {
            @Override
            public void onSuccess(ShareMessageInfoJson result) {
                callback.onSuccess(shareMessages);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected Response<ResultJson<ShareMessageInfoJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<ShareMessageInfoJson>> result = super.parseNetworkResponse(response);
        // Each link of the chain is checked because the response, its result, the data or the
        // message list may each be null.
        if (result != null && result.result != null && result.result.data != null && result.result.data.message != null) {
            List<ShareMessageInfoJson.ShareMesageJson> list = result.result.data.message;
            if (list.size() > 0) {
                // A fresh list sized to the response replaces the field; null items are skipped,
                // so the result can be shorter than the response list.
                shareMessages = new ArrayList<ShareMessage>(list.size());
                for (ShareMessageInfoJson.ShareMesageJson item : list) {
                    if (item != null)
                        shareMessages.add(new ShareMessage(item));
                }
            }
        }
        return result;
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_MESSAGE_CENTER_URL;
    }

    @Override
    protected Class<ShareMessageInfoJson> getClassType() {
        return ShareMessageInfoJson.class;
    }
}
