// Stand-in for the Tencent IM SDK's TIMSoundElem: a voice clip. The local store keeps the clip at
// its recorded path; getSoundToFile writes a copy of it to the file asked for.
package com.tencent.imsdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * getSoundToFile copies the clip at path on the caller's thread and posts only the final result;
 * its progress callback is never called.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private int duration;
    private final String uuid = UUID.randomUUID().toString();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(final String toPath, TIMValueCallBack<Long> progress, final TIMCallBack callback) {
        String error = null;
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            error = e.toString();
        }
        final String err = error;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (err == null) callback.onSuccess();
                else callback.onError(-1, err);
            }
        });
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
