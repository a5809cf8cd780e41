/*
 * Plays SVGA animations from app assets one after another in one SVGAImageView. enqueue adds the
 * name with ".svga" appended and starts playback only when the queue was empty. The head of the
 * queue is the one playing; it is removed when the view reports it finished or when parsing fails,
 * and then the next entry plays. When the queue runs dry, the view's animation is stopped. setup
 * must be called before enqueue, because it creates the parser, the queue and the view callback.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.util.Log;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

public class SvgaUtils {

    private Context context;
    private SVGAParser parser;
    /**
     * Index 0 is the file being decoded or played; the rest wait their turn.
     */
    private ArrayList<String> svgaQueue;

    private SVGAImageView imageView;

    public SvgaUtils(Context context, SVGAImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public void setup() {
        parser = new SVGAParser(context);
        // Calling setup again replaces the queue and drops any pending files.
        svgaQueue = new ArrayList<>();
        imageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {

                // Drops the finished head first, so the size check below shows what is left to
                // play.
                if (svgaQueue != null && svgaQueue.size() > 0)
                    svgaQueue.remove(0);

                if (svgaQueue != null && svgaQueue.size() > 0) {
                    try {
                        playNext();
                    } catch (Exception e) {
                    }
                } else {
                    checkFinished();
                }
            }

            @Override
            public void onRepeat() {

                Log.e("setCallback", "onRepeat=" + svgaQueue.size());
                // A repeat never removes the head, so this only stops the view once the queue has
                // been emptied some other way.
                checkFinished();
            }

            @Override
            public void onPause() {
                Log.e("setCallback", "onPause");
            }
        });
    }

    private void checkFinished(){
        // stop the view once the queue is drained
        if (imageView.isAnimating() && svgaQueue.size() == 0) {
            imageView.stopAnimation();
        }
    }

    public void enqueue(String file) {
        svgaQueue.add(svgaQueue.size(), file + ".svga");
        // start playing only when the queue was empty before
        if (svgaQueue.size() == 1) {
            playNext();
        }
    }

    private void playNext() {

        if (svgaQueue.size() > 0) {
            try {
                parser.decodeFromAssets(svgaQueue.get(0), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        imageView.setImageDrawable(drawable);
                        imageView.startAnimation();

                    }

                    @Override
                    public void onError() {

                        // A file that fails to decode is dropped, and the next one is tried at
                        // once.
                        if (svgaQueue.size() > 0) {
                            svgaQueue.remove(0);
                            playNext();
                        } else {
                            checkFinished();
                        }
                    }
                });
            } catch (Exception e) {

            }
        } else {
            checkFinished();
        }
    }
}
