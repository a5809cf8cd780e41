/*
 * Shows incoming gifts as a short-lived banner row plus a full Lottie animation. Producers call
 * enqueueGift from any thread. A background thread started on attach polls the shared pendingGifts
 * list every 30 ms and posts at most one item per poll to the handler, which runs on the thread
 * that built the view. Before polling, that thread loads the gift config list from drawGift.txt,
 * or requests a download when the file is absent; the handler shows nothing while the list is
 * null. Detaching stops the thread, drops posted messages and clears the list.
 */
package com.km.kroom.ui.view.draw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GiftConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DrawGiftDownLoadUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DrawGiftView extends RelativeLayout implements Runnable {
    /**
     * Each attach puts a new thread in this field. The run loop also checks that it is still the
     * current thread, so an older loop exits once a newer one takes over.
     */
    private volatile Thread thread;
    private LottieAnimationView lottieView;
    private LinearLayout giftContainer;
    // 待展示的礼物
    private ArrayList<DrawGiftItem> pendingGifts = new ArrayList<>();
    private volatile boolean stopped = false;
    private List<GiftConfig.ResponseDataBean> giftConfigs;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, and
     * handleMessage updates views on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DrawGiftItem item = (DrawGiftItem) msg.obj;
            if (giftConfigs != null) {
                String url = "";
                String tip = "";
                // As in the adapter, the last config with a matching gid supplies the url and tip.
                for (int i = 0; i < giftConfigs.size(); i++) {
                    if (giftConfigs.get(i).getGid() == item.getGid()) {
                        url = giftConfigs.get(i).getUrl();
                        tip = giftConfigs.get(i).getTip();
                    }
                }
                // The banner is shown before the animation files are opened. If the JSON file is
                // missing, the banner still appears and only the animation is skipped.
                showGift(item, tip);
                final String giftUrl = url;
                try {
                    // The animation's image assets are read from an images folder next to the
                    // JSON. A decode failure returns null for that asset.
                    lottieView.setImageAssetDelegate(new ImageAssetDelegate() {

                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inScaled = true;
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeFile(FileUtil.getGiftDir() + giftUrl + "/images" + File.separator + asset.getFileName(), opts);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return bitmap;
                        }
                    });
                    // Loading is asynchronous: the listener sets the finished composition and
                    // starts it. The url serves as the cache key.
                    LottieCompositionFactory.fromJsonInputStream(new FileInputStream(new File(FileUtil.getGiftDir() + url + "/" + url + ".json")), url)
                            .addListener(new LottieListener<LottieComposition>() {
                                @Override
                                public void onResult(LottieComposition lottieComposition) {
                                    lottieView.setComposition(lottieComposition);
                                    lottieView.playAnimation();
                                }
                            });
                    // This runs before the new composition arrives, so it acts on whatever
                    // composition the view holds at that moment.
                    lottieView.playAnimation();
                } catch (FileNotFoundException e) {
                    LogUtil.debug("FileNotFoundException", e.getMessage());
                    e.printStackTrace();
                }

            }
        }
    };

    public DrawGiftView(Context context) {
        this(context, null);
    }

    public DrawGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the flag lets a view that was detached and attached again resume polling.
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes messages that were posted but not yet handled, so queued gifts are not shown
        // after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopped = true;
        // Uses the same lock as enqueueGift and the polling loop.
        synchronized (pendingGifts) {
            pendingGifts.clear();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lottieView = findViewById(R.id.lavEvaluate);
        // The whole view, banner container included, is shown when the animation starts and hidden
        // when it ends.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        giftContainer = findViewById(R.id.llEvaluate);
    }

    public void enqueueGift(DrawGiftItem giftItem, KRoomUserInfo fromUser) {
        // The sender is stored on the item itself before queueing, because the handler and
        // showGift read it from there.
        giftItem.setFrom(fromUser);
        synchronized (pendingGifts) {
            pendingGifts.add(giftItem);
        }
    }

    @Override
    public void run() {
        File file = new File(FileUtil.getGiftDir() + "drawGift.txt");
        boolean notInit = true;
        // The config is read once per thread start. When the file is absent, the field keeps
        // whatever an earlier run loaded, which may be null.
        if (file.exists()) {
            notInit = false;
            String content = readFile(file.getAbsolutePath());
            GiftConfig giftConfig = JsonParser.fromJson(content, GiftConfig.class);
            if (giftConfig != null) {
                giftConfigs = giftConfig.getResponse_data();
            }
        }
        if (notInit){
            // 配置文件不存在时先下载礼物文件
            DrawGiftDownLoadUtil.getInstance().updateGift(null, true);
        }
        while (!stopped && Thread.currentThread() == thread) {
            synchronized (pendingGifts) {
                // One item per 30 ms pass limits dispatch to about 33 gifts per second, and a
                // backlog drains in arrival order.
                if (!pendingGifts.isEmpty()) {
                    Message message = Message.obtain();
                    message.obj = pendingGifts.remove(0);
                    handler.sendMessage(message);
                }
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件
     *
     * @param pathname 要读取的文件的路径
     * @return 文件内容
     */
    protected static String readFile(String pathname) {
        File file = new File(pathname);
        StringBuffer stringBuffer = new StringBuffer();
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream input = new FileInputStream(file);
                InputStreamReader inputReader = new InputStreamReader(input);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = null;
                // Each line gets a trailing newline, so the result ends with one. A directory or a
                // read error yields whatever text was read so far, possibly none.
                while ((line = bufReader.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }
                input.close();
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return stringBuffer.toString();
    }

    private void showGift(DrawGiftItem item, String tip) {

        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_draw_gift, giftContainer, false);
        RoundImageView avatar = itemView.findViewById(R.id.ivEvaluationAvatar);
        TextView tvGiftTip = itemView.findViewById(R.id.tvEvaluationName);
        tvGiftTip.setText(item.getFrom().getNick() + tip);
        ImageLoader.getInstance().displayImage(item.getFrom().getPropers().getAvatar(), avatar);
        // Timeline from here: the row fades in over 500 ms, the fade-out starts at 1500 ms and
        // lasts 1000 ms, and the row is removed from the container at about 2500 ms.
        giftContainer.addView(itemView);
        ViewCompat.animate(itemView)
                .setInterpolator(new LinearInterpolator())
                .alpha(1.0f)
                .setDuration(500L)
                .start();
        giftContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(itemView)
                        .setInterpolator(new LinearInterpolator())
                        .alpha(0.0f)
                        .setDuration(1000L)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                giftContainer.removeView(view);
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        })
                        .start();
            }
        }, 1500);
    }
}
