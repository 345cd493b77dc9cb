/*
 * Field-less event, distinguished from the others only by its class.
 */
package com.mellenix.bxbf.manager.event;

public class RefreshMyCourseEvent {

    // 刷新我的课程列表

    public RefreshMyCourseEvent() {

    }

}
