package com.galvonex.smarthouse.ljq.httputils;

/**
 * Holds the progress type that a {@link ContentBody} part is given while it is written
 * (ContentBody.setCallBackInfo). Nothing in the app builds a multipart body, so no more is needed.
 */
public class MultipartEntity {

    /** Progress of the writing, shared by a multipart body and its parts. */
    public static class CallBackInfo {
    }
}
