// Stand-in for cn.sharesdk.tencent.qzone.QZone (ShareSDK): QZone, never available here.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = QZone.class.getSimpleName();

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
