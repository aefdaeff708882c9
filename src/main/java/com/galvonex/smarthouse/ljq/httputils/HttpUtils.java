/*
 * Sends requests and downloads without blocking the caller. Each call wraps a new HttpRequest,
 * this instance's current timeouts and, for a download, the target File into an HttpHandler. It
 * queues that handler on a pool shared by every instance and returns it at once. The timeouts are
 * read when a call is made, so configTimeout and configSoTimeout affect only later calls; both
 * return this so they can be chained before send or download.
 */
package com.galvonex.smarthouse.ljq.httputils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends HTTP requests and downloads files on worker threads; the {@link RequestCallBack} hears
 * of each request's course on the main thread. The work is done with HttpURLConnection, so the
 * JVM's (or the device's) proxy settings apply.
 */
public class HttpUtils {

    private static final int DEFAULT_CONN_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_SO_TIMEOUT = 15 * 1000;
    /**
     * The pool is static, so at most three requests run at a time across all instances and the
     * rest wait in the pool's queue.
     */
    private static final int POOL_SIZE = 3;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "HttpUtils #1", "HttpUtils #2" and so on, counting from 1.
            Thread thread = new Thread(r, "HttpUtils #" + count.getAndIncrement());
            // Daemon threads do not keep the JVM from exiting while a request is still running.
            thread.setDaemon(true);
            return thread;
        }
    });

    private int connTimeout = DEFAULT_CONN_TIMEOUT;
    private int soTimeout = DEFAULT_SO_TIMEOUT;

    public HttpUtils() {
    }


    /** Time allowed to connect, in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    /** Time allowed between two reads of the answer, in milliseconds. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** Sends a request without parameters; the result is the answer's body. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        return send(method, url, null, callBack);
    }

    /** Sends a request; the result is the answer's body. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        // A null method or an empty url throws IllegalArgumentException here, on the caller's
        // thread, and nothing is queued.
        HttpHandler<String> handler = new HttpHandler<String>(new HttpRequest(method, url, params), callBack,
                connTimeout, soTimeout, null);
        EXECUTOR.execute(handler);
        return handler;
    }

    /**
     * Downloads url into the file target (its folders are made as needed; a partial file is
     * removed when the download fails or is cancelled). The result is the File.
     */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, callBack);
    }

    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
                                      RequestParams params, RequestCallBack<File> callBack) {
        // Checked before the request is built, so a null target fails at once on the caller's
        // thread rather than later on a worker.
        if (target == null) {
            throw new IllegalArgumentException("target may not be null");
        }
        HttpHandler<File> handler = new HttpHandler<File>(new HttpRequest(method, url, params), callBack,
                connTimeout, soTimeout, new File(target));
        EXECUTOR.execute(handler);
        return handler;
    }
}
