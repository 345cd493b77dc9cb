/*
 * Event carrying one string, text, which stays null unless assigned.
 */
package com.mellenix.bxbf.manager.event;

public class UpdateSearchTextEvent {

    // 搜索的结果展示

    public String text;

}
