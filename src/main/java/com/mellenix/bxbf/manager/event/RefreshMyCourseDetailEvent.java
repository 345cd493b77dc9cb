/*
 * Empty event type; receivers react to its class, not its contents.
 */
package com.mellenix.bxbf.manager.event;

public class RefreshMyCourseDetailEvent {

    // 购买页面返回的时候需要刷新我的课程详情

    public RefreshMyCourseDetailEvent() {

    }

}
