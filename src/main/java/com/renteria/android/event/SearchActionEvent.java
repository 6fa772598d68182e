/*
 * Carries the text of a search action, including typed input, to event receivers.
 */
package com.renteria.android.event;

/**
 * 搜索行为（包含输入）所触发的事件
 */
public class SearchActionEvent extends Event {

    public String content;

    /**
     * @param content
     */
    public SearchActionEvent(String content) {
        super();

        this.content = content;
    }
}
