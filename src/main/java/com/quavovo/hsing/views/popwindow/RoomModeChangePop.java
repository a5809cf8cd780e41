/*
 * Lets the user pick a new room mode from a popup and applies it on confirm. refreshModeViews must
 * run each time before the popup is used. It loads the current room info, finds the active mode,
 * marks it, and syncs the song-type, chip and draw-type selections from that info. Mode clicks set
 * modeState and open the matching settings panel. The confirm click then sends the change through
 * KRoomManager or KRoomJNI, based on modeState. Song types come from SquareManger, either already
 * cached or through a registered callback. Draw types and a random radio topic are fetched over
 * HTTPS.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomModeDrawAdapter;
import com.quavovo.hsing.adapter.RoomSongTypeAdapter;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomModeDrawItem;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomModeChangePop extends BasePopupWindow implements View.OnClickListener, RoomSongTypeAdapter.RoomSongTypeClickListener, SquareManger.ISquareCallback, RoomModeDrawAdapter.RoomGuessTypeClickListener {

    private final View rootView;
    private TextView blackJackSelectView;
    private TextView singSelectView;
    private TextView blackJackModeView;
    private TextView singModeView;
    private LinearLayout moodLayout;
    private TextView confirmView;
    private ImageView closeModeButton;
    private ImageView singModeButton;
    private ImageView blackJackButton;
    private RelativeLayout blackJackLayout;
    /**
     * Bet amount, changed in steps of 10. A value of 0 means no bet, and any selected bet is at
     * least 10.
     */
    private int chips;
    private ImageView betButton;
    private ImageView chipsMinusButton;
    private ImageView chipsAddButton;
    private TextView chipsCountView;
    private LinearLayout songTypeLayout;
    private TextView songTypeTitleView;
    private RecyclerView songTypeList;
    private TextView closeModeSelectView;
    private TextView radioModeView;
    /**
     * Chosen mode. Each value matches a click target in onClick: 1 opens the song-type panel, 2 is
     * the radio/close choice, 3 opens the chips panel, and 4 opens the draw-type panel.
     */
    private int modeState;
    /**
     * Selected song type. Tapping the sing mode resets it to -1, and it is also sent unchanged
     * with mode 2 on confirm.
     */
    private int songType;
    /**
     * Kept as the same list instance that songTypeAdapter holds, so it is always changed in place
     * and followed by notifyDataSetChanged.
     */
    private ArrayList<RoomTypeItem> songTypes;
    private RoomSongTypeAdapter songTypeAdapter;
    private RelativeLayout radioLayout;
    private TextView moodGameView;
    private TextView gameConfigView;
    private EditText radioThemeEdit;
    private ImageView switchButton;
    private TextView radioApplyView;
    private TextView randomThemeView;
    /**
     * Set only in refreshModeViews. The sync methods, refreshChips and confirm for modes 3 and 4
     * all read it, so refreshModeViews has to run first.
     */
    private KRoomInfo roomInfo;
    private TextView drawModeView;
    private ImageView drawButton;
    private LinearLayout drawLayout;
    private RecyclerView drawThemeList;
    /**
     * Shared with drawAdapter. Each item's select flag is what the grid shows as the chosen draw
     * type.
     */
    private List<RoomModeDrawItem> drawItems;
    private RoomModeDrawAdapter drawAdapter;
    private TextView drawSelectView;
    /**
     * Draw type sent with mode 4 on confirm. It comes from the room info, then changes with each
     * tap in the draw grid.
     */
    private int guessType;

    public RoomModeChangePop(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_room_mood, null);
        setContentView(rootView);
        initViews();
        setBackgroundDim(false);
    }

    private void initViews() {
        drawLayout = (LinearLayout) rootView.findViewById(R.id.ll_draw);
        drawThemeList = (RecyclerView) rootView.findViewById(R.id.rv_draw_theme_list);
        // context here is the field inherited from BasePopupWindow. The draw types are shown in a
        // two-column grid.
        drawThemeList.setLayoutManager(new GridLayoutManager(context, 2));
        drawItems = new ArrayList<>();
        drawAdapter = new RoomModeDrawAdapter(context, drawItems);
        drawAdapter.setClickListener(this);
        drawThemeList.setAdapter(drawAdapter);
        drawModeView = (TextView) rootView.findViewById(R.id.tv_mood_draw);
        drawModeView.setText(HSingApplication.getResString(R.string.mood_draw));
        drawModeView.setOnClickListener(this);
        drawSelectView = (TextView) rootView.findViewById(R.id.tv_mood_draw_select);
        drawSelectView.setText(HSingApplication.getResString(R.string.touch_change_songs));
        drawButton = (ImageView) rootView.findViewById(R.id.iv_mood_draw);
        drawButton.setOnClickListener(this);
        blackJackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mode_black_jack);
        betButton = (ImageView) rootView.findViewById(R.id.iv_game_config_bet);
        betButton.setOnClickListener(this);
        chipsAddButton = (ImageView) rootView.findViewById(R.id.btn_chips_add);
        chipsAddButton.setOnClickListener(this);
        chipsMinusButton = (ImageView) rootView.findViewById(R.id.btn_chips_luss);
        chipsMinusButton.setOnClickListener(this);
        chipsCountView = (TextView) rootView.findViewById(R.id.tv_chips_count);
        TextView gameConfigTitleView = (TextView) rootView.findViewById(R.id.tv_game_config2);
        gameConfigTitleView.setText(HSingApplication.getResString(R.string.game_config));
        TextView chipsTipView = (TextView) rootView.findViewById(R.id.tv_game_config_bet1);
        chipsTipView.setText(HSingApplication.getResString(R.string.chips_tips1));
        ((TextView) rootView.findViewById(R.id.tv_mood_draw_select_tip)).setText(HSingApplication.getResString(R.string.mood_draw_select_tip));
        KRoomInfo kRoomInfo = KRoomJNI.fetchRoomInfo();
        // Falls back to 80 when no room info is available, so the tip then shows "80%".
        int percent = 80;
        if (kRoomInfo != null) {
            percent = kRoomInfo.getPropers().getPercent();
        }
        TextView percentTipView = (TextView) rootView.findViewById(R.id.tv_game_config_bet2);
        percentTipView.setText(String.format(HSingApplication.getResString(R.string.chips_tips3), percent + "%"));

        TextView chipsTitleView = (TextView) rootView.findViewById(R.id.tv_chips);
        chipsTitleView.setText(HSingApplication.getResString(R.string.chips_count));
        closeModeSelectView = (TextView) rootView.findViewById(R.id.tv_close_mood_select);
        singSelectView = (TextView) rootView.findViewById(R.id.tv_mood_sing_select);
        singSelectView.setText(HSingApplication.getResString(R.string.touch_change_songs));
        blackJackSelectView = (TextView) rootView.findViewById(R.id.tv_mood_black_jack_select);
        blackJackSelectView.setText(HSingApplication.getResString(R.string.touch_change_songs));
        radioLayout = (RelativeLayout) rootView.findViewById(R.id.rl_radio_mode);
        gameConfigView = (TextView) rootView.findViewById(R.id.tv_game_config);
        gameConfigView.setText(HSingApplication.getResString(R.string.game_config));
        LinearLayout radioThemeLayout = (LinearLayout) rootView.findViewById(R.id.ll_radio_theme);
        radioThemeEdit = (EditText) rootView.findViewById(R.id.tv_radio_theme);
        radioThemeEdit.setHint(HSingApplication.getResString(R.string.radio_theme_hint));
        randomThemeView = (TextView) rootView.findViewById(R.id.tv_random_theme);
        randomThemeView.setText(HSingApplication.getResString(R.string.random));
        randomThemeView.setOnClickListener(this);
        radioApplyView = (TextView) rootView.findViewById(R.id.tv_radio_need_apply);
        radioApplyView.setText(HSingApplication.getResString(R.string.radio_need_apply));
        switchButton = (ImageView) rootView.findViewById(R.id.include_setting_switch_btn);
        switchButton.setOnClickListener(this);
        blackJackModeView = (TextView) rootView.findViewById(R.id.tv_mood_black_jack);
        blackJackModeView.setText(HSingApplication.getResString(R.string.point_21_mode));
        blackJackButton = (ImageView) rootView.findViewById(R.id.iv_mood_black_jack);
        closeModeButton = (ImageView) rootView.findViewById(R.id.iv_close_mode);
        singModeButton = (ImageView) rootView.findViewById(R.id.iv_mood_sing);

        closeModeButton.setOnClickListener(this);
        singModeButton.setOnClickListener(this);
        blackJackButton.setOnClickListener(this);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm_change);
        confirmView.setText(HSingApplication.getResString(R.string.confirm_change));
        confirmView.setOnClickListener(this);
        moodLayout = (LinearLayout) rootView.findViewById(R.id.ll_mood);
        moodGameView = (TextView) rootView.findViewById(R.id.tv_mood_game);
        moodGameView.setText(HSingApplication.getResString(R.string.mode));
        radioModeView = (TextView) rootView.findViewById(R.id.tv_close_mood);
        radioModeView.setText(HSingApplication.getResString(R.string.radio));
        radioModeView.setOnClickListener(this);
        singModeView = (TextView) rootView.findViewById(R.id.tv_mood_sing);
        singModeView.setText(HSingApplication.getResString(R.string.sing_room));
        singModeView.setOnClickListener(this);


        songTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_song_type);
        songTypeTitleView = (TextView) rootView.findViewById(R.id.tv_select_song_type);
        songTypeTitleView.setText(HSingApplication.getResString(R.string.select_song_type));
        songTypeList = (RecyclerView) rootView.findViewById(R.id.rv_song_type);
        // initViews runs from the constructor, so this field is always still null here and gets
        // created once.
        if (songTypes == null) {
            songTypes = new ArrayList<>();
        }
        // If SquareManger already has types cached, they are copied in right away. Otherwise this
        // popup registers as a callback and requests them, and onRoomTypes fills the list later.
        if (SquareManger.getInstance().getRoomTypes().size() > 0) {
            songTypes.addAll(SquareManger.getInstance().getRoomTypes());
        } else {
            SquareManger.getInstance().addCallback(this);
            SquareManger.getInstance().requestRoomTypeList();
        }


        // The adapter wraps the same songTypes list, so entries that onRoomTypes adds later show
        // up after its notify.
        songTypeAdapter = new RoomSongTypeAdapter(songTypes);
        songTypeAdapter.setOnSongTypeClickListener(this);
        songTypeList.setLayoutManager(new GridLayoutManager(HSingApplication.getInstance(), 2));
        songTypeList.setAdapter(songTypeAdapter);


    }

    /**
     * 请求随机主题
     */
    private void requestRandomTopic() {
        // The progress dialog is closed in onResult on every outcome: success, API error, parse
        // failure or a non-200 status.
        RcProgressDialog.show(HSingApplication.getInstance());
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.getTopicRandom");
        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, "room.getTopicRandom", HttpsUtils.HttpMethod.GET,
                params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int statusCode, String response, int flag, Object bean) {
                        RcProgressDialog.dismissProgress();
                        if (statusCode == 200) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (TextUtils.isEmpty(JSONUtil.getResponseError(object))) {
                                    // Only when the response has no error message is its
                                    // talk_topic copied into the theme box. An API error leaves
                                    // the box unchanged and shows nothing.
                                    radioThemeEdit.setText(JSONUtil.getResponseData(object).getString("talk_topic"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_random_theme:
                requestRandomTopic();
                break;
            case R.id.include_setting_switch_btn:
                // Only the selected state flips here. onDismiss resets it to unselected.
                v.setSelected(!v.isSelected());
                break;
            case R.id.iv_game_config_bet:
                v.setSelected(!v.isSelected());
                // Turning the bet on raises chips to at least 10 and keeps any larger value.
                // Turning it off sets chips to 0. For example, from 0 one tap gives 10 with minus
                // disabled, and the next tap gives 0.
                chips = v.isSelected() ? chips < 10 ? 10 : chips : 0;
                chipsCountView.setText(String.format(HSingApplication.getResString(R.string.d_coin), chips));
                // Minus is enabled only above 10, so the buttons can never take a bet below 10.
                chipsMinusButton.setEnabled(chips > 10);
                break;
            case R.id.tv_mood_draw:
            case R.id.iv_mood_draw:
                ReportUtil.reportClick(268);
                // Hides the mode list and shows the draw-type grid and the confirm button. The
                // choice takes effect only on confirm.
                modeState = 4;
                moodLayout.setVisibility(View.GONE);
                drawLayout.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_chips_luss:
                chips -= 10;
                // For example, from 20 a minus tap gives 10, and that disables the button.
                chipsMinusButton.setEnabled(chips > 10);
                chipsCountView.setText(String.format(HSingApplication.getResString(R.string.d_coin), chips));
                break;
            case R.id.btn_chips_add:
                chips += 10;
                chipsCountView.setText(String.format(HSingApplication.getResString(R.string.d_coin), chips));
                chipsMinusButton.setEnabled(chips > 10);
                break;
            case R.id.iv_mood_sing:
            case R.id.tv_mood_sing:
                modeState = 1;
                // Clears any earlier song type. The confirm step then reads the choice from the
                // select flags in songTypes, not from this field.
                songType = -1;
                moodLayout.setVisibility(View.GONE);
                songTypeLayout.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close_mode:
            case R.id.tv_close_mood:
                modeState = 2;
                moodLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_mood_black_jack:
            case R.id.tv_mood_black_jack:
                modeState = 3;
                moodLayout.setVisibility(View.GONE);
                blackJackLayout.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_confirm_change:
                // Each mode applies its change differently. Mode 4 sends the room id and
                // guessType. Mode 3 sends the chips, or 0 when the bet toggle is off. Mode 1 needs
                // a selected song type. Mode 2 switches the game type to 2.
                if (modeState == 4) {
                    ReportUtil.reportClick(261);
                    KRoomManager.getInstance().updateLittleGame(roomInfo.getRoomId(), guessType, true);
                } else if (modeState == 3) {
                    KRoomManager.getInstance().updateZhumaGame(roomInfo.getRoomId(), betButton.isSelected() ? chips : 0, true);
                } else if (modeState == 1) {
                    // Takes the first song type flagged as selected. If none is flagged, a toast
                    // is shown and the method returns before dismiss, so the popup stays open.
                    boolean found = false;
                    for (int i = 0; i < songTypes.size(); i++) {
                        if (songTypes.get(i).isSelect()) {
                            found = true;
                            songType = songTypes.get(i).getType();
                            KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
                            // The room info is fetched again here. If the room's game type is
                            // already 1, only the music list is updated with the new type.
                            // Otherwise the game is switched to type 1 with that type.
                            if (roomInfo != null && roomInfo.getPropers() != null && modeState == roomInfo.getPropers().getGametype()) {
                                KRoomJNI.updateMusicList(0, "", "", "", "", 2, "" + songType);
                            } else {
                                KRoomJNI.switchGame(1, "" + songType);
                            }
                            break;
                        }
                    }
                    if (!found) {
                        RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.no_select_song_type));
                        return;
                    }
                } else if (modeState == 2) {
                    KRoomJNI.switchGame(2, "" + songType);
                }
                // Reached for every mode except the mode-1 case with no song type selected. With
                // no mode chosen, it just closes the popup.
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Clears the theme box and the switch so the next showing starts fresh. It also
        // unregisters the SquareManger callback that initViews may have added.
        radioThemeEdit.setText("");
        switchButton.setSelected(false);
        SquareManger.getInstance().removeCallback(this);
    }

    /**
     * 你画我猜分类列表
     */
    private void requestDrawTypes() {
        RcProgressDialog.show(HSingApplication.getInstance());
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "drawGuess.getTypes");
        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, "drawGuess.getTypes", HttpsUtils.HttpMethod.GET,
                params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int statusCode, String response, int flag, Object bean) {
                        RcProgressDialog.dismissProgress();
                        if (statusCode == 200) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (TextUtils.isEmpty(JSONUtil.getResponseError(object))) {
                                    // The old items are cleared only after a successful response,
                                    // so a failed request keeps the previous grid.
                                    drawItems.clear();
                                    JSONArray array = JSONUtil.getResponseData(object).getJSONArray("typeList");
                                    for (int k = 0; k < array.length(); k++) {
                                        RoomModeDrawItem drawItem = new RoomModeDrawItem();
                                        drawItem.setName(array.getJSONObject(k).getString("name"));
                                        drawItem.setType(array.getJSONObject(k).getInt("type"));
                                        drawItems.add(drawItem);
                                    }
                                    drawAdapter.notifyDataSetChanged();
                                    // The rebuilt items start unselected, so the room's current
                                    // draw type is marked again here. This reads roomInfo.
                                    syncDrawSelection();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    private void refreshChips() {
        // Loads the room's current bet. The bet toggle is shown as on whenever that value is
        // nonzero.
        chips = roomInfo.getPropers().getZhuma();
        chipsMinusButton.setEnabled(chips > 10);
        chipsCountView.setText(String.format(HSingApplication.getResString(R.string.d_coin), chips));
        betButton.setSelected(chips != 0);
    }

    /**
     * Marks exactly the draw items whose type equals the room's guess_type. If none match, nothing
     * is selected.
     */
    private void syncDrawSelection() {
        guessType = roomInfo.getPropers().getGuess_type();
        for (int k = 0; k < drawItems.size(); k++) {
            if (drawItems.get(k).getType() == guessType) {
                drawItems.get(k).setSelect(true);
            } else {
                drawItems.get(k).setSelect(false);
            }
        }
        drawAdapter.notifyDataSetChanged();
    }

    private void syncSongTypeSelection() {
        // Takes the room's own type as the selected song type and marks the matching entries in
        // the grid.
        songType = roomInfo.getType();
        for (int k = 0; k < songTypes.size(); k++) {
            if (songTypes.get(k).getType() == songType) {
                songTypes.get(k).setSelect(true);
            } else {
                songTypes.get(k).setSelect(false);
            }
        }
        songTypeAdapter.notifyDataSetChanged();
    }

    public void refreshModeViews() {
        // Resets the popup to its first screen: the mode list is shown, every settings panel and
        // the confirm button are hidden, and every mode marker is hidden.
        blackJackLayout.setVisibility(View.GONE);
        moodLayout.setVisibility(View.VISIBLE);
        songTypeLayout.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        radioLayout.setVisibility(View.GONE);
        closeModeSelectView.setVisibility(View.GONE);
        singSelectView.setVisibility(View.GONE);
        blackJackSelectView.setVisibility(View.GONE);
        drawSelectView.setVisibility(View.GONE);
        drawLayout.setVisibility(View.GONE);


        roomInfo = KRoomJNI.fetchRoomInfo();
        modeState = roomInfo.getPropers().getGametype();
        // A little-game type overrides the main game type: 1 maps to mode 3 and 2 maps to mode 4.
        // For example, game type 1 with little_game_type 2 ends as 4.
        modeState = roomInfo.getPropers().getLittle_game_type() == 1 ? 3 : modeState;
        modeState = roomInfo.getPropers().getLittle_game_type() == 2 ? 4 : modeState;
        // Only the active mode's selected marker is shown, and the background images of the other
        // mode buttons are cleared.
        if (modeState == 2) {
            closeModeSelectView.setVisibility(View.VISIBLE);
            singModeButton.setBackgroundResource(0);
            blackJackButton.setBackgroundResource(0);
            drawButton.setBackgroundResource(0);
        } else if (modeState == 1) {
            singSelectView.setVisibility(View.VISIBLE);
            closeModeButton.setBackgroundResource(0);
            blackJackButton.setBackgroundResource(0);
            drawButton.setBackgroundResource(0);
        } else if (modeState == 3) {
            blackJackSelectView.setVisibility(View.VISIBLE);
            singModeButton.setBackgroundResource(0);
            closeModeButton.setBackgroundResource(0);
            drawButton.setBackgroundResource(0);
        } else if (modeState == 4) {
            drawSelectView.setVisibility(View.VISIBLE);
            singModeButton.setBackgroundResource(0);
            closeModeButton.setBackgroundResource(0);
            blackJackButton.setBackgroundResource(0);
        }
        syncSongTypeSelection();
        refreshChips();
        // Draw types are fetched again on each refresh. syncDrawSelection runs only once they
        // arrive.
        requestDrawTypes();
    }

    @Override
    public void onTypeClick(int type) {
        // Single choice: only items whose type equals the tapped type stay selected. The choice is
        // sent only on confirm.
        guessType = type;
        for (int i = 0; i < drawItems.size(); i++) {
            if (drawItems.get(i).getType() == guessType) {
                drawItems.get(i).setSelect(true);
            } else {
                drawItems.get(i).setSelect(false);
            }
        }
        drawAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSongTypeClick(int type) {
        // Keeps the select flags in songTypes to one type. Those flags are what confirm reads for
        // mode 1.
        songType = type;
        for (int i = 0; i < songTypes.size(); i++) {
            if (songTypes.get(i).getType() == songType) {
                songTypes.get(i).setSelect(true);
            } else {
                songTypes.get(i).setSelect(false);
            }
        }
        songTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMyRooms(boolean status, ArrayList<KRoom> list, ArrayList<KRoom> list2, ArrayList<KRoom> list3) {

    }

    @Override
    public void onRoomConfig(boolean status, ArrayList<RoomTypeItem> list, ArrayList<RoomCofig> list2) {

    }

    @Override
    public void onRoomTypes(boolean status, ArrayList<RoomTypeItem> list) {
        // Replaces the list contents in place, keeping the instance the adapter holds. The status
        // flag is not checked, so the given list is used as delivered.
        if (songTypes != null) {
            songTypes.clear();
            songTypes.addAll(list);
        }
        if (songTypeAdapter != null) {
            songTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecommendUsers(boolean status, ArrayList<HotRoomItem> list) {

    }

    @Override
    public void onRecommendRooms(boolean status, ArrayList<HotRoomItem> roomlist, int mode) {

    }

    @Override
    public void onCreateRoomResult(boolean status, int found, int limit) {

    }

    @Override
    public void onCharmRanks(boolean status, ArrayList<KTVCharmItem> list) {

    }
}
