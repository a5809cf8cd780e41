// Stand-in for ShareSDK's Wechat platform: its name, as NAME and under the app's name k.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
    public static final String k = NAME;
}
