/*
 * Reports the state of an offline resource download as one of five code constants, together with a
 * completion percentage.
 */
package com.renteria.android.event;

/**
 * 离线资源下载事件
 */
public class OfflineResDownloadEvent extends Event {

    public static final int START = 1;

    public static final int COMPLETE = 2;

    public static final int ERROR = 3;

    public static final int DOWNLOADING = 4;

    public static final int ABORT = 5;

    public int code;

    public int percent;

    /**
     * @param percent
     * @param code
     */
    public OfflineResDownloadEvent(int percent, int code) {
        // Note the argument order: percent comes before code.
        super();
        this.percent = percent;
        this.code = code;
    }
}
