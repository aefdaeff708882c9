package com.galvonex.smarthouse.ljq.httputils;

/**
 * Describes the content of a multipart part: what MultipartEntity writes in the part's headers.
 */
public interface ContentDescriptor {

    /** The MIME type, for example "text/plain" or "application/octet-stream". */
    String getMimeType();

    /** The charset of a text part, or null. */
    String getCharset();

    /** The Content-Transfer-Encoding, for example "8bit" or "binary". */
    String getTransferEncoding();

    /** The length in bytes, or -1 when it is not known. */
    long getContentLength();
}
