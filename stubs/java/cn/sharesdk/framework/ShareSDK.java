// Stand-in for cn.sharesdk.framework.ShareSDK: no sign-in or share service is behind it; its
// platforms answer that their client is not available (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    static {
        for (Platform platform : new Platform[]{new SinaWeibo(), new Wechat(), new WechatMoments(),
                new QQ(), new QZone()}) {
            sPlatforms.put(platform.getName(), platform);
        }
    }

    // Nothing to start or stop: no service is behind this stand-in.
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return sPlatforms.get(name);
    }
}
