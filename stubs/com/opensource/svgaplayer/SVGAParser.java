// Stand-in for the SVGA player's SVGAParser: reads an animation file (from a stream or the assets)
// and answers on the main thread with an entity, or onError when nothing could be read. The app
// calls init, decodeFromInputStream, decodeFromAssets and Companion.shareParser.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public static final Companion Companion = new Companion();

    private static SVGAParser shared;
    private Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void decodeFromInputStream(InputStream in, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        int count = -1;
        // Reads the whole stream on the calling thread, unlike the SVGA player, which decodes on a
        // worker thread.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            count = out.size();
        } catch (IOException ignored) {
        } finally {
            if (closeInputStream) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Any stream with a byte gives an entity, unlike the SVGA player, which parses it and
        // calls onError on a malformed file.
        answer(count > 0 ? new SVGAVideoEntity(cacheKey, count) : null, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            decodeFromInputStream(context.getAssets().open(name), name, callback, true);
        } catch (Exception e) {
            answer(null, callback);
        }
    }

    private static void answer(final SVGAVideoEntity entity, final ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) callback.onComplete(entity);
                else callback.onError();
            }
        });
    }

    public static class Companion {
        public synchronized SVGAParser shareParser() {
            if (shared == null) shared = new SVGAParser(null);
            return shared;
        }
    }

    /** Answer of a parse. */
    public interface ParseCompletion {
        default void onComplete(SVGAVideoEntity videoItem) {
        }

        void onError();
    }
}
