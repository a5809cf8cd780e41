// Stand-in for ShareSDK's QZone platform: its name, as NAME and under the app's name f.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
    public static final String f = NAME;
}
