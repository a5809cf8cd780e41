// Stand-in for ShareSDK's OnekeyShare: a share to one platform, set up by setTitle, setPlatform,
// setText, setImageUrl, setTitleUrl and setUrl, and sent by show(context). The share completes at
// once (the last one sent is kept).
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        lastShared = this;
    }

}
