/*
 * Groups the events raised by push messages; NewProductEvent names the series that has received
 * new products.
 */
package com.renteria.android.event;

/**
 * 推送消息相关的事件
 */
public class PushMsgEvents extends Event {

    /**
     * 接收到系列有新产品进来的 消息
     */
    public static class NewProductEvent extends Event {

        public String seriesId;

        /**
         * @param seriesId
         */
        public NewProductEvent(String seriesId) {
            super();

            this.seriesId = seriesId;
        }
    }

}
