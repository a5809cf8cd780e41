package cn.sharesdk.onekeyshare;

public class OnekeyShare {
}
