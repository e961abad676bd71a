// Stand-in for cn.sharesdk.wechat.moments.WechatMoments (ShareSDK): WeChat Moments, never available here.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
    public static final String NAME = WechatMoments.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientUnavailable() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
