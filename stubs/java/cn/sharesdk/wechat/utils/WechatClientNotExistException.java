// Stand-in for cn.sharesdk.wechat.utils.WechatClientNotExistException (ShareSDK): the WeChat
// client is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
