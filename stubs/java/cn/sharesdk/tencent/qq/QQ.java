// Stand-in for cn.sharesdk.tencent.qq.QQ (ShareSDK): QQ, never available here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = QQ.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientUnavailable() {
        return new Throwable("QQ客户端不可用");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
