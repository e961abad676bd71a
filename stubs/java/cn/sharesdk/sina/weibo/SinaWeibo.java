// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK): Sina Weibo, never available here.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = SinaWeibo.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientUnavailable() {
        return new Throwable("新浪微博客户端不可用");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
