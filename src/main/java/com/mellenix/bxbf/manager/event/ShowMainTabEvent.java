package com.mellenix.bxbf.manager.event;

/**
 * The tab is 0 sign-in, 1 all courses, 2 my courses, 3 me.
 */
public class ShowMainTabEvent {

    // 改变主页签到，全部课程，我的课程，我的的显示状态

    public int tab; // 0：签到页面 1:全部课程 2：我的课程 3：我的

}
