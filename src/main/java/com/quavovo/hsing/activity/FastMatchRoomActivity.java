/*
 * Runs a quick-match waiting screen. On create it sends one room.quickStart request with the room
 * type and id from the intent, while a one-second timer counts up on screen. A response with a
 * non-zero rid is announced as EventBus event 6601 carrying that id in a Bundle, a failed one
 * shows a toast, and in both cases the screen then closes. If ten ticks pass first, the timer
 * shows the failure toast and closes the screen itself. The cancel button asks whether to leave or
 * to keep waiting.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FastMatchRoomActivity extends BasicActivity implements View.OnClickListener {

    private RcConfirmDialog cancelDialog;
    private TextView cancelMatchView;
    private TextView matchTipView;
    private TextView matchTimeView;
    /**
     * Next count to display; the timer shows it and then increments it.
     */
    private int matchSeconds;
    private TextView songTextView;
    private int roomType;
    private int roomId;
    /**
     * Each run shows the current count and increments it, then reposts itself after 1000 ms; tick
     * n shows n and leaves 11 after tick 10, which ends the match with a failure toast.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            matchTimeView.setText(String.format(HSingApplication.getResString(R.string.match_time), matchSeconds++));
            if (matchSeconds == 11) { // 匹配超10s
                if (!isFinishing()) {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.match_fail));
                    FastMatchRoomActivity.this.finish();
                }
            } else {
                if (!isFinishing()) { // 页面未结束时继续计时
                    matchTimeView.postDelayed(this, 1000L);
                }
            }
        }
    };

    private void initViews() {
        songTextView = (TextView) findViewById(R.id.tv_sing_game);
        songTextView.setText(HSingApplication.getResString(R.string.sing_game));

        LottieAnimationView matchAnimation = (LottieAnimationView) findViewById(R.id.lav_match);

        matchTimeView = (TextView) findViewById(R.id.tv_match_time);
        // The count starts at 1 and is shown at once; the first tick, one second later, shows 1
        // again before counting up.
        matchSeconds = 1;
        matchTimeView.setText(String.format(HSingApplication.getResString(R.string.match_time), matchSeconds));
        matchTimeView.postDelayed(timerTask, 1000L);

        matchTipView = (TextView) findViewById(R.id.tv_match_tip);
        matchTipView.setText(HSingApplication.getResString(R.string.match_tip));

        cancelMatchView = (TextView) findViewById(R.id.tv_cancel_match);
        cancelMatchView.setText(HSingApplication.getResString(R.string.cancel_match));
        cancelMatchView.setOnClickListener(this);
    }

    /**
     * The dialog is built once and reused. The exit button finishes the screen; the match button
     * only dismisses it, and the timer keeps running throughout.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new RcConfirmDialog(this);
            cancelDialog.setMessageGravity(android.view.Gravity.CENTER);
            cancelDialog.setMessage(HSingApplication.getResString(R.string.cancel_match_tip));
            cancelDialog.setNegativeButton(HSingApplication.getResString(R.string.do_exit), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    FastMatchRoomActivity.this.finish();
                }
            });
            cancelDialog.setPositiveButton(HSingApplication.getResString(R.string.do_match), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        cancelDialog.show();
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_match) {
            showCancelDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_match_room);
        initViews();
        // Missing extras default to 0 and are sent to the server as they are.
        roomType = getIntent().getIntExtra("extra_room_type", 0);
        roomId = getIntent().getIntExtra("extra_room_id", 0);
        requestQuickStart(roomType, roomId);
    }

    /**
     * One GET request carrying the action name, the application token, the room type and rid; the
     * result arrives in the listener below.
     */
    private void requestQuickStart(int roomType, int roomId) { // 快速匹配
        HashMap<String, Object> quickStartMap = new HashMap<>();
        quickStartMap.put("action", "room.quickStart");
        quickStartMap.put("token", HSingApplication.getInstance().getToken());
        quickStartMap.put("type", roomType);
        quickStartMap.put("rid", roomId);

        HttpsUtils.send(Constants.indexUrl, "room.quickStart", HttpsUtils.HttpMethod.GET, quickStartMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, String resultContent, int dataType, Object fragObject) {
                LogUtil.error("matchRoom", "resCode:" + resultCode + "-- content:" + resultContent);
                // A result arriving after the screen has closed (timeout or exit) is dropped, so
                // no room event is posted.
                if (isFinishing()) {
                    return;
                }

                int rid = 0;
                boolean matchResult = false;
                // Success needs HTTP 200, no code key inside response_status and an integer rid in
                // response_data; any JSON error counts as failure.
                if (resultCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultContent);
                        JSONObject jsObj = jsonObject.getJSONObject("response_status");
                        if (!jsObj.has("code")) {
                            JSONObject jsonObj = jsonObject.getJSONObject("response_data");
                            rid = jsonObj.getInt("rid");
                            matchResult = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        matchResult = false;
                    }
                }

                // A successful parse with rid equal to 0 matches neither branch: no toast, no
                // event, but the screen still closes below.
                if (!matchResult) {
                    // 弹toast，匹配失败
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.match_fail));
                } else if (matchResult && rid != 0) {
                    // 成功进入房间
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", rid);
                    // This screen does not open the room itself; it posts event 6601 with the id
                    // under extra_kroom_id and leaves the rest to subscribers.
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = bundle;
                    EventBus.getInstance().post(event);
                }
                // The timer is removed before finishing so it cannot show a second failure toast
                // after the result.
                matchTimeView.removeCallbacks(timerTask);
                FastMatchRoomActivity.this.finish();
            }
        }, 0, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing in this class posts the timer again, so the count does not resume if the screen
        // becomes visible again.
        matchTimeView.removeCallbacks(timerTask); // 界面不可见时，移除runnable
    }
}
