/*
 * Reads a wrapped HTTP entity through a GZIPInputStream, so callers receive decompressed bytes.
 * getContentEncoding returns null because the gzip layer has already been removed.
 */
package com.galvonex.smarthouse.ljq.httputils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GZipDecompressingEntity extends DecompressingEntity {

    public GZipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }
}
