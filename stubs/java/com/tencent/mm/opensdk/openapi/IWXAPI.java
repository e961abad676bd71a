// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI (WeChat OpenSDK). In the SDK the WeChat
// client answers through the app's wxapi entry activity; this stand-in has no client and hands
// the answer of sendReq to the given handler instead (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    /** Returns false when no WeChat client takes the request; then no answer follows. */
    boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
