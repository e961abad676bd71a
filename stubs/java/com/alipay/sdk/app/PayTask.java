// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK). No Alipay client or cashier is behind
// it: pay() answers resultStatus 6001 (the user cancelled), so nothing is ever paid. Only a
// test may set the next raw result with setNextResultForTest. A paid answer (9000) is first told
// to the order string's notify_url, as Alipay tells the merchant's server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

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
        String result;
        synchronized (PayTask.class) {
            result = sNextResultForTest != null ? sNextResultForTest : CANCELLED_RESULT;
            sNextResultForTest = null;
        }
        if (result.startsWith("resultStatus={9000}")) {
            // Posted on the caller's thread before pay() returns; Alipay sends its notice from its
            // own server.
            notifyMerchant(orderInfo);
        }
        return result;
    }

    /** POSTs {"out_trade_no", "trade_status"} to the order's notify_url; an unreachable server leaves the answer as it is. */
    private static void notifyMerchant(String orderInfo) {
        try {
            Map<String, String> params = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (params.get("notify_url") == null) {
                return;
            }
            HttpURLConnection http = (HttpURLConnection) new URL(params.get("notify_url")).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            // Alipay posts a signed form; this is unsigned JSON.
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(("{\"out_trade_no\":\"" + params.get("out_trade_no") + "\",\"trade_status\":\"TRADE_SUCCESS\"}").getBytes("UTF-8"));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (IOException e) {
            // the merchant's server is not reached
        }
    }
}
