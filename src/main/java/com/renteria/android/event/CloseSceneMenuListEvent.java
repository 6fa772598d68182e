package com.renteria.android.event;

/**
 * 触发关闭场景菜单列表
 */
public class CloseSceneMenuListEvent extends Event {
}
