/*
 * No payload; posting an instance only signals by its type.
 */
package com.mellenix.bxbf.manager.event;

public class RefreshOrderListEvent {

    // 刷新订单列表

    public RefreshOrderListEvent() {

    }

}
