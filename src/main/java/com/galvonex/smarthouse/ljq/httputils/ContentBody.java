/*
 * A multipart upload part that writes its bytes to a stream, reports a file name and accepts
 * MultipartEntity callback info.
 */
package com.galvonex.smarthouse.ljq.httputils;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    void writeTo(OutputStream out) throws IOException;

    String getFilename();

    void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
}
