// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPIEventHandler (WeChat OpenSDK).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The SDK's interface also has onReq.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
