/*
 * Wraps a Volley queue and a network layer for the two entry points: add converts the request into
 * a Volley request and hands it to the queue, while addSync has the request perform itself over
 * the network layer. Both return the same request object they were given.
 */
package com.cyviren.cloud.sdk.http;

import com.cyviren.cloud.sdk.http.toolbox.JsonRequest;

/**
 * Runs the SDK's requests on Volley. add() queues a request on Volley's dispatcher threads and
 * delivers its outcome on the main thread; addSync() performs it on the calling thread through the
 * same network layer and has delivered its outcome (to the request's listeners) before it returns.
 * Build one with {@link com.cyviren.cloud.sdk.http.toolbox.Volley#newRequestQueue}.
 */
public class RequestQueue {
    private final com.android.volley.RequestQueue queue;
    private final com.android.volley.Network network;

    /**
     * @param queue   a started Volley queue for asynchronous requests
     * @param network the network layer that synchronous requests go through
     */
    public RequestQueue(com.android.volley.RequestQueue queue, com.android.volley.Network network) {
        this.queue = queue;
        this.network = network;
    }

    /**
     * Queues the request. A request that was cancelled before is not sent.
     */
    public <T> JsonRequest<T> add(JsonRequest<T> request) {
        if (!request.isCanceled()) {
            // toVolleyRequest makes the Volley-side request; the SDK request itself is what gets
            // returned to the caller.
            queue.add(request.toVolleyRequest());
        }
        return request;
    }

    /**
     * Performs the request on this thread and delivers its outcome before returning. It blocks for
     * as long as the network takes, so it must not run on the main thread of a device.
     */
    public <T> JsonRequest<T> addSync(JsonRequest<T> request) {
        request.performSync(network);
        return request;
    }

    /**
     * Stops Volley's dispatcher threads. Queued requests are not sent afterwards.
     */
    public void stop() {
        // addSync goes through network, not the queue, so stopping the queue does not block it.
        queue.stop();
    }
}
