/*
 * Plain record of one recorded video file. Its id, path and length are set one by one and read
 * back only through toString.
 */
package com.p2p;

/**
 * A video file the phone recorded from a camera, as found in the media store.
 */
public class VideoInfo {

    private int id;
    private String path;
    /** Length in ms. */
    private int duration;

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "VideoInfo{id=" + id + ", path='" + path + "', duration=" + duration + "}";
    }
}
