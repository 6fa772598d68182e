/*
 * Reports a download's progress as bytes done against total bytes, plus a flag that marks
 * completion, to whoever receives the event.
 */
package com.renteria.android.event;

/**
 * 下载进度事件
 */
public class DownloadProgressEvent extends Event {

    /**
     * 总字节数
     */
    public long total;

    /**
     * 当前进度
     */
    public long current;

    /**
     * 下载是否完成
     */
    public boolean isComplete;

    /**
     * @param total
     * @param current
     * @param isComplete
     */
    public DownloadProgressEvent(long total, long current, boolean isComplete) {
        super();

        this.total = total;
        this.current = current;
        this.isComplete = isComplete;
    }
}
