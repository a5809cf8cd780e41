package cn.sharesdk.tencent.qzone;

public class QZone {
}
