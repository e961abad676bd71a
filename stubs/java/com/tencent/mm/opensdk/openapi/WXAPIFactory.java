// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat OpenSDK). Its IWXAPI reports
// that the WeChat client is not installed, so no payment is ever made. Only a test may make the
// next request be taken and answered, with setNextPayResultForTest.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static Integer sNextErrCodeForTest;

    /** For tests only: the client counts as installed and answers the next request with errCode. */
    public static synchronized void setNextPayResultForTest(int errCode) {
        sNextErrCodeForTest = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                synchronized (WXAPIFactory.class) {
                    return sNextErrCodeForTest != null;
                }
            }

            @Override
            public boolean sendReq(PayReq req, final IWXAPIEventHandler handler) {
                final BaseResp resp = new BaseResp();
                synchronized (WXAPIFactory.class) {
                    if (sNextErrCodeForTest == null) {
                        return false;
                    }
                    resp.errCode = sNextErrCodeForTest;
                    sNextErrCodeForTest = null;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
