// Stand-in for com.tencent.mm.opensdk.modelpay.PayReq (WeChat OpenSDK): the fields the app sets.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String prepayId;
}
