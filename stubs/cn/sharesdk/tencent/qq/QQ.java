// Stand-in for ShareSDK's QQ platform: its name, as NAME and under the app's name f.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
    public static final String f = NAME;
}
