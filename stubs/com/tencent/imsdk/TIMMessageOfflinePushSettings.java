// Stand-in for the Tencent IM SDK's TIMMessageOfflinePushSettings: the push text a message carries
// when it arrives while the app is in the background. Messages of the local store carry none.
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private boolean enabled;
    private String descr = "";
    private final AndroidSettings androidSettings = new AndroidSettings();

    public boolean isEnabled() {
        return enabled;
    }

    public String getDescr() {
        return descr;
    }

    public AndroidSettings getAndroidSettings() {
        return androidSettings;
    }

    public static class AndroidSettings {
        private String title = "";

        public String getTitle() {
            return title;
        }
    }
}
