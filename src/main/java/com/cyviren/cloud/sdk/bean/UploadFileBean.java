/*
 * Plain data holder for the upload answer: status and msg report the outcome, and data lists the
 * stored files.
 */
package com.cyviren.cloud.sdk.bean;

import java.util.List;

/**
 * The file server's answer to an upload: one entry per stored file, with the path it was saved
 * under (savePath), which later calls send on (avatar, feedback pictures).
 */
public class UploadFileBean {
    public int status;
    public String msg;
    /**
     * Null until filled from the answer.
     */
    public List<UrlFile> data;

    /**
     * One stored file.
     */
    public static class UrlFile {
        public String name;
        public String savePath;

        @Override
        public String toString() {
            return "UrlFile{" +
                    "name='" + name + '\'' +
                    ", savePath='" + savePath + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data prints each entry through UrlFile.toString.
        return "UploadFileBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
