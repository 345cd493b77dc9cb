/*
 * Event object with one flag, isLogout, saying whether logout is meant.
 */
package com.quavilio.util;

/**
 * 退出登录事件
 */
public class GotoLoginEvent {
    public boolean isLogout; //是否退出登录
}
