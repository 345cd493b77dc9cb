/*
 * Carries no data; only the event's type signals the request.
 */
package com.mellenix.bxbf.manager.event;

public class GotoOtherCourseEvent {

    // 返回主页，到我的课程接口

    public GotoOtherCourseEvent() {

    }

}
