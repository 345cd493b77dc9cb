/*
 * Creates the WeChat API with the app id and passes the launching intent, and any later intent
 * delivered to this instance, to handleIntent, which calls back onReq or onResp.
 */
package com.mellenix.bxbf.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mellenix.bxbf.manager.event.WXEntryEvent;
import com.quavilio.util.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the WeChat login answer: an authorised SendAuth response hands its code to
 * LoginActivity as a WXEntryEvent; every answer then closes this screen.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the new delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests that come from WeChat are ignored and do not close the screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types, and logins that failed or were cancelled, post nothing.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXEntryEvent event = new WXEntryEvent();
            event.code = ((SendAuth.Resp) baseResp).code;
            // The post is not sticky, so only subscribers registered on the default bus at this
            // moment receive the code.
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
