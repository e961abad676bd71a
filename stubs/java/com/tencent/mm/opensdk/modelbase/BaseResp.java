// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp (WeChat OpenSDK): a response code.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_UNSUPPORT = -5;
    }
}
