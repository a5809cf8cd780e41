// Stand-in for ShareSDK's WechatMoments platform: its name, as NAME and under the app's name g.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
    public static final String g = NAME;
}
