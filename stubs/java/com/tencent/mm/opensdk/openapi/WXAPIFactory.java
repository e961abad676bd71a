// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat OpenSDK). Its IWXAPI reports
// that the WeChat client is not installed, so no payment is ever made. Only a test may make the
// next request be taken and answered, with setNextPayResultForTest. A paid answer (ERR_OK) is
// first told to the merchant's notify URL with the prepay id, as WeChat Pay tells the merchant's
// server: the URL that the merchant gave it, here the setting (system property) inwu.wxpay.notify.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static Integer sNextErrCodeForTest;

    /** For tests only: the client counts as installed and answers the next request with errCode. */
    public static synchronized void setNextPayResultForTest(int errCode) {
        sNextErrCodeForTest = errCode;
    }

    /**
     * appId is ignored here; the SDK's API is tied to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                synchronized (WXAPIFactory.class) {
                    return sNextErrCodeForTest != null;
                }
            }

            @Override
            public boolean sendReq(final PayReq req, final IWXAPIEventHandler handler) {
                final BaseResp resp = new BaseResp();
                synchronized (WXAPIFactory.class) {
                    if (sNextErrCodeForTest == null) {
                        return false;
                    }
                    resp.errCode = sNextErrCodeForTest;
                    sNextErrCodeForTest = null;
                }
                final String notifyUrl = resp.errCode == BaseResp.ErrCode.ERR_OK ? System.getProperty("inwu.wxpay.notify") : null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyUrl != null) {
                            notifyMerchant(notifyUrl, req.prepayId);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onResp(resp);
                            }
                        });
                    }
                }).start();
                return true;
            }
        };
    }

    /** POSTs {"prepay_id"} to the notify URL; an unreachable server leaves the answer as it is. */
    private static void notifyMerchant(String notifyUrl, String prepayId) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(notifyUrl).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                // WeChat Pay's notice comes signed from its own server; this one is unsigned JSON
                // holding only the prepay id.
                out.write(("{\"prepay_id\":\"" + prepayId + "\"}").getBytes("UTF-8"));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (IOException e) {
            // the merchant's server is not reached
        }
    }
}
