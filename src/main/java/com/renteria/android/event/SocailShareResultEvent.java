/*
 * Reports whether a social share succeeded, with the platform and any extra data kept as untyped
 * objects whose meaning depends on the share type.
 */
package com.renteria.android.event;

/**
 * socail share result event
 */
public class SocailShareResultEvent extends Event {

    public boolean isSuccess;

    /**
     * 分享平台
     */
    public Object platform;

    /**
     * 拓展信息 取决于分享类型
     */
    public Object extra;

    /**
     * @param isSuccess
     * @param platform
     * @param extra
     */
    public SocailShareResultEvent(boolean isSuccess, Object platform, Object extra) {
        super();
        this.isSuccess = isSuccess;
        this.platform = platform;
        this.extra = extra;
    }


    public boolean hasExtra() {
        return extra != null;
    }

    /*------------------- extends event -----------------*/


    public static class WXShareResultEvent extends Event {

        /**
         * This nested event extends Event rather than the outer class, so it has only this success
         * flag and no platform or extra.
         */
        public boolean isSuccess;

        /**
         * @param isSuccess
         */
        public WXShareResultEvent(boolean isSuccess) {
            super();
            this.isSuccess = isSuccess;
        }
    }
}
