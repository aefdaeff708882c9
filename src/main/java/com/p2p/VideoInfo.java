package com.p2p;

/**
 * A video file the phone recorded from a camera, as found in the media store.
 */
public class VideoInfo {

    private int id;
    private String path;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Length in ms. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "VideoInfo{id=" + id + ", path='" + path + "', duration=" + duration + "}";
    }
}
