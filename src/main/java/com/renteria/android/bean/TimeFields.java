/*
 * Holds the creation and update time strings of a record, and picks the newest update time from an
 * array of such records, returned in the same date format.
 */
package com.renteria.android.bean;

import com.renteria.android.utils.StringUtil;

import java.io.Serializable;

public class TimeFields implements Serializable {

    private static final long serialVersionUID = 6204873051969479291L;
    public String createtime;
    public String updatetime;

    public TimeFields() {
        super();
    }

    /**
     * @param createtime
     * @param updatetime
     */
    public TimeFields(String createtime, String updatetime) {
        super();
        this.createtime = createtime;
        this.updatetime = updatetime;
    }

    /**
     * 获取数据列表中最新的更新时间
     *
     * @param objs
     * @return
     */
    public static String getUpdateTimestamp(TimeFields[] objs) {
        if (objs != null) {
            long timestamp = 0;
            for (TimeFields f : objs) {
                long ts = StringUtil.formatStringDateToMillis(f.updatetime);
                timestamp = Math.max(timestamp, ts);
            }

            // Example: update times of 1000 and 2000 ms give 2000, which is then formatted. A null
            // or empty array, or no time above 0, gives null.
            if (timestamp > 0) {
                return StringUtil.formatDate("yyyy-MM-dd HH:mm:ss", timestamp);
            }
        }

        return null;
    }
}
