package com.galvonex.smarthouse.ljq.httputils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data request body made of named {@link ContentBody} parts. While it is
 * written, the parts report the bytes they have written through the shared {@link CallBackInfo},
 * which hands the progress to the request's {@link RequestCallBackHandler}.
 */
public class MultipartEntity implements HttpEntity, UploadEntity {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final String CR_LF = "\r\n";
    private static final String TWO_DASHES = "--";

    /** Progress of the writing, shared by the entity and its parts. */
    public static class CallBackInfo {
        public RequestCallBackHandler callBackHandler = null;
        public long totalLength = 0;
        public long pos = 0;

        /**
         * Hands the progress to the handler.
         *
         * @return false when the request has been cancelled and writing must stop
         */
        public boolean doCallBack(boolean forceUpdateUI) {
            if (callBackHandler != null) {
                return callBackHandler.updateProgress(totalLength, pos, forceUpdateUI);
            }
            return true;
        }
    }

    private static class Part {
        final String name;
        final ContentBody body;

        Part(String name, ContentBody body) {
            this.name = name;
            this.body = body;
        }
    }

    private final HttpMultipartMode mode;
    private final String boundary;
    private final Charset charset;
    private final List<Part> parts = new ArrayList<Part>();
    private final CallBackInfo callBackInfo = new CallBackInfo();

    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        this.mode = mode == null ? HttpMultipartMode.STRICT : mode;
        this.boundary = boundary == null ? generateBoundary() : boundary;
        this.charset = charset == null ? Charset.forName("UTF-8") : charset;
    }

    public MultipartEntity(HttpMultipartMode mode) {
        this(mode, null, null);
    }

    public MultipartEntity() {
        this(HttpMultipartMode.STRICT, null, null);
    }

    private static String generateBoundary() {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        int count = rand.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            sb.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return sb.toString();
    }

    public void addPart(String name, ContentBody body) {
        if (name == null || body == null) {
            throw new IllegalArgumentException("name and body may not be null");
        }
        body.setCallBackInfo(callBackInfo);
        parts.add(new Part(name, body));
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        callBackInfo.callBackHandler = callBackHandler;
    }

    private byte[] partHeader(Part part) {
        StringBuilder sb = new StringBuilder();
        sb.append(TWO_DASHES).append(boundary).append(CR_LF);
        sb.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
        if (part.body.getFilename() != null) {
            sb.append("; filename=\"").append(part.body.getFilename()).append('"');
        }
        sb.append(CR_LF);
        boolean strict = mode == HttpMultipartMode.STRICT;
        if (strict || part.body.getFilename() != null) {
            sb.append("Content-Type: ").append(part.body.getMimeType());
            if (part.body.getCharset() != null) {
                sb.append("; charset=").append(part.body.getCharset());
            }
            sb.append(CR_LF);
        }
        if (strict && part.body.getTransferEncoding() != null) {
            sb.append("Content-Transfer-Encoding: ").append(part.body.getTransferEncoding()).append(CR_LF);
        }
        sb.append(CR_LF);
        return sb.toString().getBytes(charset);
    }

    private byte[] closing() {
        return (TWO_DASHES + boundary + TWO_DASHES + CR_LF).getBytes(charset);
    }

    @Override
    public boolean isRepeatable() {
        return getContentLength() >= 0;
    }

    @Override
    public boolean isChunked() {
        return !isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return !isRepeatable();
    }

    @Override
    public long getContentLength() {
        long total = 0;
        for (Part part : parts) {
            long len = part.body.getContentLength();
            if (len < 0) {
                return -1;
            }
            total += partHeader(part).length + len + CR_LF.length();
        }
        return total + closing().length;
    }

    @Override
    public Header getContentType() {
        StringBuilder sb = new StringBuilder("multipart/form-data; boundary=").append(boundary);
        if (mode == HttpMultipartMode.STRICT) {
            sb.append("; charset=").append(charset.name());
        }
        return new BasicHeader("Content-Type", sb.toString());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        callBackInfo.totalLength = getContentLength();
        callBackInfo.pos = 0;
        for (Part part : parts) {
            byte[] header = partHeader(part);
            out.write(header);
            callBackInfo.pos += header.length;
            part.body.writeTo(out);
            out.write(CR_LF.getBytes(charset));
            callBackInfo.pos += CR_LF.length();
        }
        byte[] end = closing();
        out.write(end);
        callBackInfo.pos += end.length;
        out.flush();
        callBackInfo.doCallBack(true);
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException, UnsupportedOperationException {
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }
}
