/*
 * Stand-in for the Alipay SDK's AuthTask: that SDK is not served by any Maven repository, and no
 * Alipay service is reachable from this build. It never reports a payment as done: authV2 answers
 * resultStatus "4000" (not paid), which the app shows as a failed payment. Only test code may make
 * it answer paid, by setting resultStatus from a test class in this package.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    /** What authV2 answers; package-private, so only a (test) class in this package can change it. */
    static volatile String resultStatus = "4000";

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "Alipay is not available in this build");
        return result;
    }
}
