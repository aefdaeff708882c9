/*
 * Wraps each SDK JSON request in a fresh Volley request that reads headers, body, content type and
 * traffic tag back from the wrapper and routes parsing and delivery back to it. Parsing always
 * goes through the subclass's parseNetworkResponse, both on the queued path (VolleyRequest) and on
 * the synchronous path (performSync), and toSdkError turns Volley's failures into the SDK's
 * VolleyError types. The fields are volatile so setters may run on another thread than the one
 * that queues or delivers. mLock ties the cancelled flag to the Volley request built most
 * recently, so cancel() and toVolleyRequest() can run at the same time without losing a
 * cancellation.
 */
package com.cyviren.cloud.sdk.http.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.http.AuthFailureError;
import com.cyviren.cloud.sdk.http.ClientError;
import com.cyviren.cloud.sdk.http.NetworkError;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.NoConnectionError;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.http.ServerError;
import com.cyviren.cloud.sdk.http.TimeoutError;
import com.cyviren.cloud.sdk.http.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * A request whose body is JSON text. Unlike Volley's JsonRequest, the URL is not known when the
 * constructor runs: subclasses set {@link #mUrl} afterwards, and the body can be replaced with
 * {@link #setRequestBody} until the request is queued. The listeners are set with setListener and
 * setErrorListener. Sending is handed on to Volley: each time the request is queued a Volley
 * request is made from its current URL, body and settings.
 *
 * @param <T> type of the parsed result
 */
public abstract class JsonRequest<T> implements Cancelable {
    /**
     * Charset of the request body, and of answers that name none.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Built once from PROTOCOL_CHARSET, giving "application/json; charset=utf-8".
     * getBodyContentType returns it, and VolleyRequest passes it on to Volley.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Socket timeout of one attempt. Requests are not retried, because most of the SDK's calls
     * change state on the server.
     */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * Volley method code, fixed at construction; every Volley request that toVolleyRequest builds
     * uses it.
     */
    private final int mMethod;
    /**
     * Guards mCanceled and mInFlight together, so cancel() and toVolleyRequest() always see each
     * other's writes in one order.
     */
    private final Object mLock = new Object();
    /**
     * The address the request goes to, set by the subclass after construction.
     */
    protected volatile String mUrl;
    /**
     * Tag for traffic statistics, derived from the URL's host.
     */
    protected volatile int mDefaultTrafficStatsTag;
    /**
     * Read when getBody is called, which is when the network layer writes the request.
     */
    private volatile String mRequestBody;
    /**
     * Copied into each new Volley request. It defaults to true, so the queue may use its cache
     * unless this is turned off.
     */
    private volatile boolean mShouldCache = true;
    /**
     * Never reset once true. deliverResponse and deliverError check it, so a cancel wins over any
     * later delivery, and performSync returns at once.
     */
    private volatile boolean mCanceled;
    private volatile Response.Listener<T> mListener;
    private volatile Response.ErrorListener mErrorListener;
    /**
     * The latest Volley request built for this one, read and written only under mLock. Earlier
     * ones are no longer reached by cancel().
     */
    private com.android.volley.Request<T> mInFlight;

    /**
     * @param method      one of Volley's Request.Method values (1 is POST)
     * @param requestBody the JSON body to send, may be null
     */
    public JsonRequest(int method, String requestBody) {
        mMethod = method;
        mRequestBody = requestBody;
        mDefaultTrafficStatsTag = findDefaultTrafficStatsTag(mUrl);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Replaces the body. It takes effect the next time the request is queued.
     */
    public void setRequestBody(String requestBody) {
        mRequestBody = requestBody;
    }

    public void setListener(Response.Listener<T> listener) {
        mListener = listener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Returns this so calls can be chained; the value takes effect at the next toVolleyRequest.
     */
    public JsonRequest<T> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    /**
     * Extra headers to send; none by default.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * The body as UTF-8 bytes, or null when there is no body.
     */
    public byte[] getBody() {
        // Read once into a local, so the null check and the encoding use the same value even if
        // setRequestBody runs meanwhile.
        String body = mRequestBody;
        try {
            return body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Reached only with a non-null body, because the null case returns before encoding. It
            // falls back to the platform's default charset.
            return body.getBytes();
        }
    }

    public int getTrafficStatsTag() {
        return mDefaultTrafficStatsTag;
    }

    /**
     * The hash of the URL's host, or 0 when the URL is empty or has no host.
     */
    protected static int findDefaultTrafficStatsTag(String url) {
        // A URL with a host gives that host string's hashCode. A string without scheme and host
        // parses with a null host and yields 0.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    /**
     * Marks the request cancelled and cancels it in Volley if it is under way. Nothing is delivered
     * to the listeners afterwards.
     */
    @Override
    public void cancel() {
        com.android.volley.Request<T> inFlight;
        // The flag is set and the in-flight request is read in one step. A toVolleyRequest running
        // at the same time has therefore either already published its request here, or it will see
        // the flag and cancel its new request itself.
        synchronized (mLock) {
            mCanceled = true;
            inFlight = mInFlight;
        }
        // Volley's cancel is called outside the lock, so the lock is never held while calling into
        // Volley.
        if (inFlight != null) {
            inFlight.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Turns the raw answer into the result. Runs on a worker thread (or the calling thread for a
     * synchronous request).
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Hands a parsed result to the listener unless the request was cancelled.
     */
    protected void deliverResponse(T response) {
        Response.Listener<T> listener = mListener;
        // The listener is read once into a local, so a concurrent setListener(null) cannot make
        // the check and the call see different values.
        if (!mCanceled && listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Hands a failure to the error listener unless the request was cancelled.
     */
    public void deliverError(VolleyError error) {
        Response.ErrorListener listener = mErrorListener;
        // The same single read as in deliverResponse; with a null listener the error is dropped
        // without notice.
        if (!mCanceled && listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /**
     * A Volley request for the current URL, body and settings, whose parsing and delivery come
     * back to this request. It replaces any earlier one as the request that cancel() reaches.
     */
    public com.android.volley.Request<T> toVolleyRequest() {
        // The URL is read now, so mUrl must be set before this runs. Each call builds a new Volley
        // object.
        VolleyRequest request = new VolleyRequest(mMethod, mUrl);
        request.setShouldCache(mShouldCache);
        // One attempt limited by DEFAULT_TIMEOUT_MS with zero retries; the backoff multiplier only
        // matters on a retry, so it has no effect here.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        synchronized (mLock) {
            // A cancel that came before this call is carried over to the new request, so Volley
            // treats it as cancelled from the start.
            if (mCanceled) {
                request.cancel();
            }
            mInFlight = request;
        }
        return request;
    }

    /**
     * Performs the request through the given network layer on the calling thread, then parses
     * and delivers the outcome on this thread.
     */
    public void performSync(com.android.volley.Network network) {
        // Checked before anything is built. A cancel that arrives later still blocks delivery
        // through the checks in deliverResponse and deliverError.
        if (mCanceled) {
            return;
        }
        com.android.volley.Request<T> request = toVolleyRequest();
        Response<T> response;
        try {
            // performRequest blocks for the whole exchange. NetworkResponse.of turns Volley's
            // response into the SDK's NetworkResponse before the subclass parses it.
            response = parseNetworkResponse(NetworkResponse.of(network.performRequest(request)));
        } catch (com.android.volley.VolleyError e) {
            deliverError(toSdkError(e));
            return;
        } catch (RuntimeException e) {
            deliverError(new VolleyError(e));
            return;
        }
        // A parser that returns null counts as a failure, matching VolleyRequest, which turns null
        // into a ParseError.
        if (response == null) {
            deliverError(new VolleyError("no result parsed"));
        } else if (response.isSuccess()) {
            deliverResponse(response.result);
        } else {
            deliverError(response.error);
        }
    }

    /**
     * Maps a Volley failure to the SDK's failure of the same kind.
     */
    static VolleyError toSdkError(com.android.volley.VolleyError e) {
        if (e == null) {
            return new VolleyError("unknown error");
        }
        // VolleyRequest wraps an unsuccessful parse result's error as the cause of a plain Volley
        // error. Unwrapping it here gives the listener exactly the error the subclass produced.
        if (e.getCause() instanceof VolleyError) {
            // A parse result that was an error, passed through Volley (see VolleyRequest).
            return (VolleyError) e.getCause();
        }
        NetworkResponse response = NetworkResponse.of(e.networkResponse);
        String message = e.getMessage();
        // When Volley gave no cause, the Volley error itself becomes the cause, so its stack trace
        // is kept.
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        VolleyError error;
        // Specific kinds are tested before their supertypes: in Volley, NoConnectionError extends
        // NetworkError and ClientError extends ServerError. Swapping those tests would map such
        // errors to the broader kind.
        if (e instanceof com.android.volley.TimeoutError) {
            error = new TimeoutError(response, message, cause);
        } else if (e instanceof com.android.volley.NoConnectionError) {
            error = new NoConnectionError(response, message, cause);
        } else if (e instanceof com.android.volley.AuthFailureError) {
            error = new AuthFailureError(response, message, cause);
        } else if (e instanceof com.android.volley.ClientError) {
            error = new ClientError(response, message, cause);
        } else if (e instanceof com.android.volley.ServerError) {
            error = new ServerError(response, message, cause);
        } else if (e instanceof com.android.volley.NetworkError) {
            error = new NetworkError(response, message, cause);
        } else {
            error = new VolleyError(response, message, cause);
        }
        return error;
    }

    /**
     * The Volley side of a JsonRequest.
     */
    private final class VolleyRequest extends com.android.volley.Request<T> {

        VolleyRequest(int method, String url) {
            // The error listener is null because failures reach the wrapper through the overridden
            // deliverError instead.
            super(method, url, null);
        }

        @Override
        public Map<String, String> getHeaders() {
            // Headers, content type, body and tag are asked of the wrapper on every call, so
            // subclass overrides of those methods are honoured.
            return JsonRequest.this.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return JsonRequest.this.getBodyContentType();
        }

        @Override
        public byte[] getBody() {
            return JsonRequest.this.getBody();
        }

        @Override
        public int getTrafficStatsTag() {
            return JsonRequest.this.getTrafficStatsTag();
        }

        @Override
        protected com.android.volley.Response<T> parseNetworkResponse(
                com.android.volley.NetworkResponse response) {
            // Runs on Volley's network thread with the subclass's parser.
            Response<T> parsed = JsonRequest.this.parseNetworkResponse(NetworkResponse.of(response));
            if (parsed == null) {
                // A null result becomes Volley's ParseError with the raw response. toSdkError
                // later maps it to the SDK's plain VolleyError, since ParseError matches none of
                // its specific kinds.
                return com.android.volley.Response.error(new ParseError(response));
            }
            if (!parsed.isSuccess()) {
                // The SDK error becomes the cause of a plain Volley error. toSdkError recognises
                // that cause and returns it unchanged.
                return com.android.volley.Response.error(new com.android.volley.VolleyError(parsed.error));
            }
            // parsed.cacheEntry is handed to Volley, which can store the answer when shouldCache
            // is on.
            return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
        }

        @Override
        protected void deliverResponse(T response) {
            JsonRequest.this.deliverResponse(response);
        }

        @Override
        public void deliverError(com.android.volley.VolleyError error) {
            // Every Volley failure, including wrapped parse errors, passes through toSdkError
            // before the wrapper's cancel check.
            JsonRequest.this.deliverError(toSdkError(error));
        }
    }
}
