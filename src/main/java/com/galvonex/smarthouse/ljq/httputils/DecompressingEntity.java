/*
 * Decodes a wrapped HTTP entity's body on the fly. A subclass supplies decorate, getContent
 * applies it to the wrapped content, and writeTo copies the decoded bytes to a stream in 4096-byte
 * chunks.
 */
package com.galvonex.smarthouse.ljq.httputils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An entity whose content is the wrapped entity's content passed through
 * {@link #decorate(InputStream)} (for example a decompressing stream). A streamed (one-shot)
 * wrapped entity is decorated once and the same stream is handed out again.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    private static final int BUFFER_SIZE = 4096;

    /**
     * The cached decoded stream. It is set only for a streamed wrapped entity, whose raw content
     * can be read just once.
     */
    private InputStream content;

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /** Wraps the raw content stream into the stream that gives the decoded bytes. */
    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    private InputStream getDecompressingStream() throws IOException {
        return decorate(wrappedEntity.getContent());
    }

    @Override
    public InputStream getContent() throws IOException {
        // A repeatable wrapped entity gets a fresh decoded stream on every call; a streamed one
        // gets the stream cached on its first call.
        if (wrappedEntity.isStreaming()) {
            if (content == null) {
                content = getDecompressingStream();
            }
            return content;
        }
        return getDecompressingStream();
    }

    /** The decoded length is not known beforehand. */
    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // The input is closed in finally, even when a read or write fails partway.
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
        } finally {
            in.close();
        }
    }
}
