package com.renvozo.meiyancamera.bean;

/** A saved snapshot video: its row in the database. */
public class SnapshotVideoBean {
    public final String id;
    public final String path;
    public final long time;
    public final long duration;

    public SnapshotVideoBean(String id, String path, long time, long duration) {
        this.id = id;
        this.path = path;
        this.time = time;
        this.duration = duration;
    }
}
