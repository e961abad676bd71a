// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK). No Alipay client or cashier is behind
// it: pay() answers resultStatus 6001 (the user cancelled), so nothing is ever paid. Only a
// test may set the next raw result with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED_RESULT = "resultStatus={6001};memo={用户取消};result={}";

    private static String sNextResultForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw result the next pay() call returns, e.g. "resultStatus={9000};memo={};result={}". */
    public static synchronized void setNextResultForTest(String rawResult) {
        sNextResultForTest = rawResult;
    }

    /** Blocks like the SDK's call, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String result = sNextResultForTest != null ? sNextResultForTest : CANCELLED_RESULT;
            sNextResultForTest = null;
            return result;
        }
    }
}
