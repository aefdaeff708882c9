/*
 * Base for the SDK's JSON requests. A subclass supplies the URL and result class, the constructor
 * sends the body and routes the queue's listeners into onSuccess and onError, and
 * parseNetworkResponse turns the reply bytes into a ResultJson. An errno of 100 reaches the
 * caller's onSuccess. Any other errno, a missing envelope, a parse failure or a transport error
 * reaches its onError, and some codes are also uploaded or log the user out. The queue, context
 * and uploader are static and shared by every request, so init, setContext and setSdkError must
 * run first.
 */
package com.cyviren.cloud.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyviren.cloud.sdk.report.ErrorRecord;
import com.cyviren.cloud.sdk.bean.EncryptData;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Product;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.bean.json.ProductListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.AuthFailureError;
import com.cyviren.cloud.sdk.http.ClientError;
import com.cyviren.cloud.sdk.http.NetworkError;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.NoConnectionError;
import com.cyviren.cloud.sdk.http.RequestQueue;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.http.ServerError;
import com.cyviren.cloud.sdk.http.TimeoutError;
import com.cyviren.cloud.sdk.http.VolleyError;
import com.cyviren.cloud.sdk.http.toolbox.HttpHeaderParser;
import com.cyviren.cloud.sdk.http.toolbox.JsonRequest;
import com.cyviren.cloud.sdk.http.toolbox.Volley;
import com.cyviren.cloud.sdk.json.EasyJSON;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.json.ResultJson;
import com.cyviren.cloud.sdk.request.ProductListRequest;
import com.cyviren.cloud.sdk.util.Base64Serializer;
import com.cyviren.cloud.sdk.util.CloudLog;
import com.cyviren.cloud.sdk.util.CloudPrefs;
import com.cyviren.cloud.sdk.util.ErrorUploader;
import com.cyviren.cloud.sdk.util.KeyStoreCrypto;
import com.cyviren.cloud.sdk.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class ApiRequest<T> extends JsonRequest<ResultJson<T>> {
    /**
     * Request method code handed to JsonRequest for every subclass; subclasses cannot choose
     * another method.
     */
    public final static int METHOD = 1;
    /**
     * Guards the clearing of mCallback in cancel; readers copy the volatile field into a local
     * once, so their null check and later calls use the same value.
     */
    private final Object mLock = new Object();
    protected volatile ICallback<T> mCallback;
    private Class<T> mClazz;
    /**
     * Stays null until init runs; request and requestSync throw IllegalArgumentException while it
     * is null.
     */
    private static RequestQueue sRequestQueue;
    private static Context sContext;
    private static ErrorUploader sSdkError;

    /**
     * Must run before any request is sent; calling it again replaces the shared queue for all
     * later requests.
     */
    public static void init(Context context){
        sRequestQueue = Volley.newRequestQueue(context);
    }
    /**
     * true goes through the queue's addSync, false through the ordinary asynchronous add.
     */
    public void request(boolean isSync){
        if(isSync){
            requestSync();
        }else {
            request();
        }
    }
    public void request(){
        if (sRequestQueue != null) {
            sRequestQueue.add(this);
        } else {
            throw new IllegalArgumentException("you need init SDK first");
        }
    }
    public void requestSync(){
        if (sRequestQueue != null) {
            sRequestQueue.addSync(this);
        } else {
            throw new IllegalArgumentException("you need init SDK first");
        }
    }
    /**
     * A null body is accepted and logged as length 0. getConfigUrl and getClassType are called
     * here, before the subclass constructor body runs, so they must not depend on subclass
     * instance fields.
     */
    public ApiRequest(String body,  ICallback<T> callback) {
        super(METHOD, body);
        setShouldCache(false);
        this.mUrl = getConfigUrl();
        this.mClazz = getClassType();
        mCallback = callback;
        CloudLog.error("请求地址"+this.mUrl);
        CloudLog.error("请求体长度"+(body == null ? 0 : body.length()));
        // Must come after mUrl is set, because the tag is derived from the URL.
        mDefaultTrafficStatsTag = findDefaultTrafficStatsTag(this.mUrl);
        setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        });

        setListener(new Response.Listener<ResultJson<T>>() {

            @Override
            public void onResponse(ResultJson<T> response) {
                onSuccess(response);
            }
        });
    }

    /**
     * Outcomes: errno 100 passes data to the callback; errno -220 calls onError, uploads -220 and
     * logs out; a null response or null res gives -1002 "sdk error", which is reported but never
     * logs out. Nothing happens if the request was cancelled, since the callback is then null.
     */
    private void onSuccess(ResultJson<T> response) {
        @SuppressWarnings("unchecked")
        ICallback<T> callback = (ICallback<T>)mCallback;
        if (null != callback) {
            if (response != null && null != response.res) {
                if (response.res.errno == 100) {
                    callback.onSuccess(response.data);
                } else {
                    ErrorMessage errorMessage = ErrorMessage.create(response.res.errno,
                            response.res.errmsg);
                    callback.onError(errorMessage);
                    postError(errorMessage);
                    handleError(errorMessage);
                }
            } else {
                ErrorMessage errorMessage = ErrorMessage.create(-1002, "sdk error");
                callback.onError(errorMessage);
                postError(errorMessage);
            }
        }
    }

    /**
     * Only reached for errors the server returned in res.errno, never for transport failures.
     */
    private void handleError(ErrorMessage errorMessage) {
        if(errorMessage.getCode() == -220||errorMessage.getCode() == -212){
            QLCloudSDK.logout();
        }

    }

    /**
     * Transport failures become -1001 for no connection or timeout, -1003 for client, network,
     * server or auth failures, and -1002 with the exception message otherwise. None of these codes
     * is in postError's switch, so nothing is uploaded for them.
     */
    private void onError(VolleyError e) {
        try {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        @SuppressWarnings("unchecked")
        ICallback<T> callback = (ICallback<T>)mCallback;
        if (null != callback) {
            // Checked first, so these two types map to -1001 even if they also match a type in the
            // next branch.
            if (e instanceof NoConnectionError || e instanceof TimeoutError) {
                ErrorMessage errorMessage = ErrorMessage.create(-1001, "network connect fail!");
                callback.onError(errorMessage);
                postError(errorMessage);
            } else if(e instanceof ClientError || e instanceof NetworkError
                    || e instanceof ServerError
                    || e instanceof AuthFailureError) {
                ErrorMessage errorMessage = ErrorMessage.create(-1003, "server error");
                callback.onError(errorMessage);
                postError(errorMessage);
            } else{
                ErrorMessage errorMessage = ErrorMessage.create(-1002, e.getMessage());
                callback.onError(errorMessage);
                postError(errorMessage);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing under the lock means a response that arrives after cancel finds no callback and
        // is dropped.
        synchronized (mLock) {
            mCallback = null;
        }
    }
    @Override
    protected Response<ResultJson<T>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<T>> reResponse = null;
        try{
            String jsonString;

            try {
                jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {

                // Falls back to the platform default charset when the header names an unsupported
                // one.
                jsonString = new String(response.data);
            }
            CloudLog.error("响应体地址"+getUrl());
            CloudLog.error("响应体"+jsonString);
            reResponse = Response.<ResultJson<T>> success(
                    json2Object(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
            return reResponse;
        } catch (Exception e){
            e.printStackTrace();
        }
        ResultJson<T> resultJson = new ResultJson<T>();
        resultJson.res = new ResultJson.Res();
        resultJson.res.errno = -10000;
        resultJson.res.errmsg = "data resolve error";
        reResponse = Response.<ResultJson<T>> success(resultJson,
                HttpHeaderParser.parseCacheHeaders(response));
        return reResponse;
    }
    /**
     * Overridable parse step; the default uses the class returned by getClassType.
     */
    protected ResultJson<T> json2Object(String jsonString) {
        return EasyJSON.result2Object(jsonString, mClazz);
    }

    /**
     * Hook for subclasses whose result is a User. Only when errno is 100 and data is present and
     * not isNull is the user saved and the product list fetched. If that fetch fails, errno is
     * rewritten to -10000 on the same object, so the caller sees an error even though the user is
     * already stored.
     */
    protected Response<ResultJson<User>> onGetUser(Response<ResultJson<User>> response) {
        if (response != null) {
            ResultJson<User> resultJson = response.result;
            if (resultJson != null && null != resultJson.res) {
                if (resultJson.res.errno == 100 && resultJson.data != null
                        && !resultJson.data.isNull()) {
                    saveUser(resultJson.data);
                    if (!getProductList(resultJson.data)) {
                        response.result.res.errno = -10000;
                        response.result.res.errmsg = "data resolve error";
                    }

                }
            }
        }
        return response;
    }

    /**
     * Skipped entirely when there is no user id or token. The URL is reduced to its path, so base
     * + "/app/update/check" becomes "/app/update/check" and is then relabelled. Codes not listed
     * below are dropped, and sSdkError must already be set when a listed code arrives.
     */
    private void postError(ErrorMessage errorMessage) {
        if(QLCloudSDK.getUserId()==0||TextUtils.isEmpty(QLCloudSDK.getUserToken())){
            return;
        }
        switch (errorMessage.getCode()){
            // Both -1 and -2 are uploaded with the fixed errorNo 480 instead of their own code.
            case -1:
            case -2:
                ErrorRecord errorRecord= new ErrorRecord(QLCloudSDK.getUserId(),QLCloudSDK.getUserToken()
                        ,getUrl().replace(Urls.getBaseUrl(),"")
                        , 480,NetworkUtil.getNetStatus(sContext));
                if(errorRecord.operation.contains("/app/update")){
                    errorRecord.operation = "app更新";
                }
                sSdkError.reportError(errorRecord);
                break;
            // These server codes are uploaded with their own value as errorNo.
            case -230:
            case -220:
            case -212:
            case -203:
            case -102:
            case -101:
            case -100:
                ErrorRecord errorRecord1= new ErrorRecord(QLCloudSDK.getUserId(),QLCloudSDK.getUserToken()
                        ,getUrl().replace(Urls.getBaseUrl(),"")
                        ,errorMessage.getCode(),NetworkUtil.getNetStatus(sContext));
                if(errorRecord1.operation.contains("/app/update")){
                    errorRecord1.operation = "app更新";
                }
                sSdkError.reportError(errorRecord1);
                break;
        }
    }
    /**
     * The one-element array lets the anonymous callback write the result. This relies on
     * request(true) delivering the callback before it returns; otherwise, or on any exception, the
     * method returns false.
     */
    private boolean getProductList(User user) {
        final boolean[] isSuccess = {false};
        try {
            RequestJson requestJson = new RequestJson();
            requestJson.putReq("userId", user.userId);
            requestJson.putReq("userToken", user.userToken);
            requestJson.putData("appId", QLCloudSDK.getAppId());
            requestJson.putData("appToken", QLCloudSDK.getAppToken());
            new ProductListRequest(requestJson.toString(), new ICallback<ProductListJson>() {
                @Override
                public void onSuccess(ProductListJson json) {
                    isSuccess[0] = true;
                    saveProductList(json);
                }

                @Override
                public void onError(ErrorMessage errorMessage) {
                    isSuccess[0] = false;
                }
            }).request(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess[0];
    }

    /**
     * Ignores null or empty lists. Ids are collected in list order, the in-memory copy is set
     * first, and then the Base64-serialized list is encrypted under "product" and stored. If
     * encryption or storing throws, the memory copy stays set but nothing is persisted.
     */
    protected void saveProductList(ProductListJson productListJson) {
        if (productListJson != null && productListJson.productList != null
                && productListJson.productList.size() > 0) {
            try {
                ArrayList<Integer> productIdList = new ArrayList<>();
                for (Product product : productListJson.productList) {
                    productIdList.add(product.productId);
                }
                setProductList(productListJson.productList, productIdList);
                EncryptData value = KeyStoreCrypto.getInstance(QLCloudSDK.getContext()).encrypt(
                        "product", Base64Serializer.serialize(productListJson.productList));
                CloudPrefs.putObject(QLCloudSDK.getContext(), "product", value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as saveProductList: the memory copy is set first, then the user is stored
     * encrypted under the "user" key, and failures are only printed.
     */
    private void saveUser(User user) {
        try {
            setUser(user);
            EncryptData value = KeyStoreCrypto.getInstance(QLCloudSDK.getContext()).encrypt("user",
                    Base64Serializer.serialize(user));
            CloudPrefs.putObject(QLCloudSDK.getContext(), "user", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void setUser(User user) {
        QLCloudSDK.setUser(user);
    }
    /**
     * Overridable; the default sets the id list before the product list.
     */
    protected void setProductList(ArrayList<Product> productList, ArrayList<Integer> productIdList) {
        QLCloudSDK.setProductIdList(productIdList);
        QLCloudSDK.setProductList(productList);
    }
    /**
     * Called from the constructor to fill mUrl.
     */
    protected abstract String getConfigUrl();
    /**
     * Called from the constructor; the class is passed to EasyJSON to parse the data field.
     */
    protected abstract Class<T> getClassType();

    /**
     * Context passed to NetworkUtil.getNetStatus when postError builds a record.
     */
    static void setContext(Context context) {
        sContext = context;
    }
    /**
     * Uploader used by postError; it must be set before any listed error code is reported.
     */
    static void setSdkError(ErrorUploader sdkError) {
        sSdkError = sdkError;
    }
}
