/*
 * Has no fields, so its class alone tells a receiver what happened.
 */
package com.mellenix.bxbf.manager.event;

public class FinishOrderDetailEvent {

    // 退出订单页面，刷新列表

    public FinishOrderDetailEvent() {

    }

}
