/*
 * Carries one request through HttpURLConnection on the thread that calls run, and posts every
 * callback to the main looper: onStart, then onLoading for upload and download progress, then one
 * of onSuccess, onFailure or onCancelled. execute sends the body, reads the status, decodes gzip,
 * and reads the body into a String or the target file. The volatile cancelled and finished flags
 * are shared with whichever thread calls cancel; cancel, fail and the success path each check
 * them, so normally one end callback is posted.
 */
package com.galvonex.smarthouse.ljq.httputils;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Runs one request of {@link HttpUtils} on a worker thread and reports its course to the
 * {@link RequestCallBack} on the main thread. The result is the answer's body as a String, or,
 * for a download, the File the body was written to.
 */
public class HttpHandler<T> implements Runnable, RequestCallBackHandler {

    private static final int BUFFER_SIZE = 4096;
    /** Least number of milliseconds between two onLoading calls. */
    private static final int LOADING_RATE = 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest request;
    private final RequestCallBack<T> callBack;
    /**
     * In milliseconds, handed to setConnectTimeout and setReadTimeout, where 0 means wait without
     * limit.
     */
    private final int connTimeout;
    private final int soTimeout;
    /** Target of a download; null when the result is the body as a String. */
    private final File target;

    private volatile boolean cancelled;
    private volatile boolean finished;
    /** Set once the answer's status line has come: progress from then on is the download. */
    private volatile boolean receiving;
    private volatile HttpURLConnection connection;
    /**
     * Time of the last posted onLoading. It starts at 0, so the first unforced call posts at once.
     */
    private long lastUpdateTime;

    HttpHandler(HttpRequest request, RequestCallBack<T> callBack, int connTimeout, int soTimeout,
                File target) {
        this.request = request;
        this.callBack = callBack;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
        this.target = target;
    }

    /**
     * Stops the request. The callback then gets onCancelled (unless it has already had its
     * answer) and no onSuccess.
     */
    public void cancel() {
        // A second cancel does nothing, so this method posts onCancelled at most once.
        if (cancelled) {
            return;
        }
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            // Disconnecting from the calling thread makes a blocked read or write on the worker
            // stop, normally with an IOException. fail then drops that error because cancelled is
            // already set.
            c.disconnect();
        }
        // If success or failure already set finished, no onCancelled follows that answer.
        if (!finished) {
            finished = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onCancelled();
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !cancelled) {
                    callBack.onStart();
                }
            }
        });
        try {
            execute();
        } catch (IOException e) {
            // The message is the exception's text, or its toString when it has none. The exception
            // code stays 0.
            fail(new HttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
        } catch (RuntimeException e) {
            fail(new HttpException(e), e.toString());
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void execute() throws IOException {
        RequestParams params = request.getParams();
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection = conn;
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestMethod(request.getMethod().toString());
        conn.setRequestProperty("Accept-Encoding", "gzip");
        String contentType = params.getContentType();
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }

        HttpEntity entity = params.getEntity();
        if (request.getMethod().hasBody()) {
            conn.setDoOutput(true);
            // A known length uses fixed-length mode and sends Content-Length, which is 0 when
            // there is no entity. A length of -1 (unknown) switches to chunked mode with the
            // default chunk size. In both modes the body is streamed rather than buffered whole.
            long length = entity == null ? 0 : entity.getContentLength();
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            } else {
                conn.setChunkedStreamingMode(0);
            }
            OutputStream out = conn.getOutputStream();
            try {
                if (entity != null) {
                    // An UploadEntity gets this handler, so its writes report upload progress
                    // through updateProgress and see false once cancelled.
                    if (entity instanceof UploadEntity) {
                        ((UploadEntity) entity).setCallBackHandler(this);
                    }
                    entity.writeTo(out);
                }
                out.flush();
            } finally {
                out.close();
            }
        }
        // Cancelled while sending: cancel has already posted onCancelled, so the answer is not
        // read.
        if (cancelled) {
            return;
        }

        final int code = conn.getResponseCode();
        final String reason = conn.getResponseMessage();
        receiving = true;
        // Any status outside 200–299 fails. The error body, decoded in the answer's charset,
        // becomes the message when it is non-empty; otherwise the reason phrase is used. For
        // example, a 500 with body "busy" gives onFailure(HttpException(500, reason), "busy").
        if (code < 200 || code >= 300) {
            InputStream err = conn.getErrorStream();
            String body = err == null ? null : readString(err, charsetOf(conn.getContentType()));
            fail(new HttpException(code, reason), body != null && body.length() > 0 ? body : reason);
            return;
        }

        InputStream in = conn.getInputStream();
        String encoding = conn.getContentEncoding();
        // Only a gzip Content-Encoding is decoded. The raw stream is put into a BasicHttpEntity so
        // that GZipDecompressingEntity can wrap it, and its decoded stream replaces in.
        if (encoding != null && encoding.toLowerCase(Locale.US).contains("gzip")) {
            BasicHttpEntity raw = new BasicHttpEntity();
            raw.setContent(in);
            in = new GZipDecompressingEntity(raw).getContent();
        }
        long total = conn.getContentLengthLong();
        Object result;
        try {
            if (target != null) {
                result = readToFile(in, total);
            } else {
                result = readString(in, charsetOf(conn.getContentType()));
            }
        } finally {
            in.close();
        }
        if (cancelled || result == null) {
            return;
        }
        // The cast is unchecked: a download yields a File and anything else yields a String, so T
        // must match how the request was made.
        final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
        // Set before posting, so a cancel arriving after this point no longer posts onCancelled.
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private File readToFile(InputStream in, long total) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create directory " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        boolean complete = false;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long current = 0;
            // The forced first call posts 0 of total at once, and the forced closing call posts
            // the final count, so the whole size is reported even when throttled calls were
            // skipped.
            updateProgress(total, 0, true);
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (cancelled) {
                    return null;
                }
                out.write(buffer, 0, len);
                current += len;
                updateProgress(total, current, false);
            }
            out.flush();
            updateProgress(total, current, true);
            complete = true;
        } finally {
            out.close();
            // A cancel or an error leaves complete false, and the partial file is deleted.
            if (!complete) {
                target.delete();
            }
        }
        return target;
    }

    private String readString(InputStream in, Charset charset) throws IOException {
        // The whole body is collected before decoding, so a multi-byte character split across two
        // buffers still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            if (cancelled) {
                return null;
            }
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), charset);
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            // For text/html; charset="GBK", the second part trims to charset="GBK", substring(8)
            // gives "GBK" with quotes, and removing the quotes gives GBK. A name that
            // Charset.forName rejects, a missing charset part, or a null type all fall back to
            // UTF-8.
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private void fail(final HttpException error, final String msg) {
        // A cancelled request, or one that already has its answer, posts no failure, so errors
        // caused by the disconnect in cancel stay silent.
        if (cancelled || finished) {
            return;
        }
        finished = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    /**
     * Reports progress to the callback, at most once per LOADING_RATE unless forced.
     * Uploads (the request body) report through here too; downloads report with isUploading false.
     *
     * @return false once the request is cancelled, so that a writer can stop
     */
    @Override
    public boolean updateProgress(final long total, final long current, boolean forceUpdateUI) {
        if (cancelled) {
            return false;
        }
        // Decided at call time: until the status line arrives (receiving false), progress is for
        // the body being sent.
        final boolean uploading = !receiving;
        long now = System.currentTimeMillis();
        // Throttle: with calls at 0, 300, 700 and 1100 ms after a post, only the one at 1100 posts
        // again. Forced calls always post, and every post resets the clock.
        if (forceUpdateUI || now - lastUpdateTime >= LOADING_RATE) {
            lastUpdateTime = now;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null && !cancelled) {
                        callBack.onLoading(total, current, uploading);
                    }
                }
            });
        }
        return !cancelled;
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
