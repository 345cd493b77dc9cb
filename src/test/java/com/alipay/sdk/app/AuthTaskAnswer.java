package com.alipay.sdk.app;

/** Test side only: makes the Alipay stand-in (stubs/alipay) answer paid, or unpaid again. */
public final class AuthTaskAnswer {

    private AuthTaskAnswer() {
    }

    public static void paid(boolean paid) {
        AuthTask.resultStatus = paid ? "9000" : "4000";
    }
}
