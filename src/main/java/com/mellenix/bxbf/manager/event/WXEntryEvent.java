package com.mellenix.bxbf.manager.event;

/**
 * Carries the WeChat pay result: "0" success, "-2" cancelled.
 */
public class WXEntryEvent {

    // 微信支付回调接口，更新订单状态

    public String code; // 0：支付成功 -2：支付取消

}
