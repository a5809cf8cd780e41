/*
 * Shows the room topics from the server's room configuration as a grid of selectable labels and
 * sends the chosen topic for the room named in the intent. onCreate registers with SquareManger
 * and EventBus, then requests the config. onRoomConfig builds one label per config entry, and a
 * click marks that label selected and calls KRoomManager.updateRoomTopic behind a progress dialog.
 * onEvent closes that dialog, and onDestroy drops both registrations; the other SquareManger
 * callbacks are empty.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;

public class RoomTypeActivity extends BasicActivity implements SquareManger.ISquareCallback, EventBus.EventSubscriber {

    /**
     * Intent extra keys: the id of the room whose topic is changed and the name of its current
     * topic, used to preselect a label.
     */
    public static String EXTRA_ROOM_ID = "extra_room_id";
    public static String EXTRA_ROOM_TYPE = "extra_room_type";

    private GridLayout topicGrid;
    private LoadingDialog configLoadingDialog;
    private int roomId;
    private String roomType;
    /**
     * The loading dialog stays up until onRoomConfig is called, whether or not the request
     * succeeded.
     */
    private void requestRoomConfig() {
        configLoadingDialog.show();
        SquareManger.getInstance().requestRoomBaseConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events posted with code -506 reach onEvent.
        EventBus.getInstance().subscribe(this, -506);

        setContentView(R.layout.activity_room_type);
        ToolBarUtil.setupTitleResWithBack(getToolbar(), this, R.string.room_topic, getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener);
        // Defaults to 0 when the extra is missing.
        roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        roomType = getIntent().getStringExtra(EXTRA_ROOM_TYPE);
        topicGrid = (GridLayout) findViewById(R.id.gl_room_type);
        configLoadingDialog = new LoadingDialog(this);
        // The callback must be registered before requestRoomConfig requests the config, or the result
        // would not reach this activity.
        SquareManger.getInstance().addCallback(this);
        requestRoomConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> typeItems) {

    }

    @Override
    public void onMyRooms(boolean success, ArrayList<KRoom> hotKRoom, ArrayList<KRoom> allKroom, ArrayList<KRoom> nearbyKRoom) {

    }

    @Override
    public void onCreateRoomResult(boolean success, int oooRoomCount, int kroomCount) {

    }

    @Override
    public void onRecommendUsers(boolean success, ArrayList<HotRoomItem> typeItems) {

    }

    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> typeItems, int lastRankId) {

    }

    @Override
    public void onRoomConfig(boolean success, ArrayList<RoomTypeItem> roomTypes, ArrayList<RoomCofig> roomConfigs) {
        // Closed before success is checked, so a failed request leaves the grid empty.
        configLoadingDialog.dismiss();
        if (success) {
            // Labels are appended, so each call adds a full set to the grid.
            for (int i = 0; i < roomConfigs.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(roomConfigs.get(i).getName());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setTextColor(getResources().getColor(R.color.gary));
                textView.setBackgroundResource(R.drawable.selector_bg_create_room_topic);
                textView.setSelected(false);
                // The config id is stored as the tag and cast back to Integer in the click
                // handler.
                textView.setTag(roomConfigs.get(i).getId());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // select the clicked topic, deselect all others
                        for (int j = 0; j < topicGrid.getChildCount(); j++) {
                            if (topicGrid.getChildAt(j) == v) {
                                topicGrid.getChildAt(j).setSelected(true);
                                ((TextView) topicGrid.getChildAt(j)).setTextColor(getResources().getColor(R.color.pure_white));
                                RcProgressDialog.show(RoomTypeActivity.this);
                                KRoomManager.getInstance().updateRoomTopic(roomId,(Integer) v.getTag(), ((TextView) v).getText().toString());
                            } else {
                                topicGrid.getChildAt(j).setSelected(false);
                                ((TextView) topicGrid.getChildAt(j)).setTextColor(getResources().getColor(R.color.gary));
                            }
                        }
                    }
                });
                // Spacing for two 154dp columns with equal gaps: a 360dp-wide screen leaves (360 -
                // 308) / 3, about 17dp, as each label's start margin.
                int screenWidth = (ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(308)) / 3;
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = ViewUtil.dpToPxApp(154);
                layoutParams.height = ViewUtil.dpToPxApp(53);
                layoutParams.setMarginStart(screenWidth);
                layoutParams.bottomMargin = ViewUtil.dpToPxApp(14);
                topicGrid.addView(textView, layoutParams);
                // Preselection by name match sets only the selected state; the text color stays
                // gray until a click.
                if (roomType != null && roomConfigs.get(i).getName().equals(roomType)) {
                    textView.setSelected(true);
                }
            }

        }
    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> typeItems) {

    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Called for each subscribed event; closes the progress dialog opened by a topic click.
        RcProgressDialog.dismissProgress();
        boolean isSuccess = event.sticky;

    }
}
