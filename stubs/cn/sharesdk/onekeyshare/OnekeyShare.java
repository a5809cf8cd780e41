// Stand-in for ShareSDK's OnekeyShare: a share to one platform, set up under the app's names
// (d title, b platform, c text, a(url) image, e title link, f link) and sent by a(context). The
// share completes at once (the last one sent is kept).
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    private static OnekeyShare lastShared;

    private String title;
    private String platform;
    private String text;
    private String imageUrl;
    private String titleUrl;
    private String url;

    public void d(String title) {
        this.title = title;
    }

    public void b(String platform) {
        this.platform = platform;
    }

    public void c(String text) {
        this.text = text;
    }

    public void a(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void e(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void f(String url) {
        this.url = url;
    }

    public void a(Context context) {
        lastShared = this;
    }

}
