package cn.sharesdk.tencent.qq;

public class QQ {
}
