/*
 * Feeds WXPayEntryActivity each kind of PayResp error code, then checks which pay screen it starts
 * and that it finishes every time. The order id is stored once in BKPrefUtil before the loop; the
 * entry reads it from there and passes it on as an extra.
 */
package com.mellenix.bxbf.wxapi;

import android.content.Intent;

import com.mellenix.bxbf.module.pay.PayFailActivity;
import com.mellenix.bxbf.module.pay.PaySuccessActivity;
import com.mellenix.bxbf.util.BKPrefUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** The WeChat app's answers: 0 paid, -1 failed, -2 cancelled, anything else only closes. */
    @Test
    public void eachAnswerOfTheWeChatApp() {
        BKPrefUtil.setInt("orderId", 1001);
        // Codes and screens pair by index, and null means no screen is started; -5 stands for any
        // other code.
        int[] codes = {0, -1, -2, -5};
        Class<?>[] screens = {PaySuccessActivity.class, PayFailActivity.class, PayFailActivity.class, null};
        for (int i = 0; i < codes.length; i++) {
            // A new entry is built for each code because each one finishes itself after answering.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            Intent next = shadowOf(entry).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(next);
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                assertEquals(1001, next.getIntExtra("orderId", 0));
            }
            assertTrue(entry.isFinishing());
        }
    }
}
