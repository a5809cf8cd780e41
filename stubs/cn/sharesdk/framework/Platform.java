// Stand-in for ShareSDK's Platform: a sign-in platform (WeChat, QQ). authorize() answers as the
// platform does for a user who signs in: on a worker thread, onComplete with the user's union id
// and a token in getDb(). The stand-in's user is derived from the platform name.
package cn.sharesdk.framework;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String unionId = UUID.nameUUIDFromBytes(("user@" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                String token = UUID.nameUUIDFromBytes((unionId + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8)).toString();
                db.put("unionid", unionId);
                db.put("userID", unionId);
                db.put("token", token);
                HashMap<String, Object> res = new HashMap<>();
                res.put("unionid", unionId);
                res.put("openid", unionId);
                if (listener != null) listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
            }
        }, "ShareSDK-" + name).start();
    }
}
