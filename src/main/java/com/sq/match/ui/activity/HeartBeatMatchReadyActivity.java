/*
 * Runs the pre-match screen of the heartbeat matching game: a five-page rule carousel with a step
 * indicator, the match time window, the remaining attempts, the booking buttons and a paged list
 * of candidate songs. Each onResume calls loadConfig, which sets matchStarted, subscribed and
 * leftTimes; when the match is running and no join success has been reported, it resumes
 * MatchCore, and showMatchInfo then switches between the started and not-started layouts. The
 * activity registers with MatchCore as a connection view and a music view in onCreate and
 * unregisters in onDestroy. Those callbacks update joinError and joined, raise a reconnect dialog,
 * or fill the song pager in groups of four. Picking a song on the search screen starts
 * HeartBeatMatchActivity with that song as a Music.
 */
package com.sq.match.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.sq.match.MatchCore;
import com.sq.match.contract.MatchContract;
import com.sq.match.entity.Music;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.SearchMatchSongActivity;
import com.quavovo.hsing.adapter.HeartBeatMatchAdapter;
import com.quavovo.hsing.adapter.HeartBeatMatchGameRuleAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.HeartBeatMatchGameRuleDialog;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.MatchGameInfo;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.HeartmatchUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the page listener of the rule pager, the click handler of the two booking buttons and
 * the more-song button, and the MatchContract views that MatchCore calls back.
 */
public class HeartBeatMatchReadyActivity extends BasicActivity implements ViewPager.OnPageChangeListener, MatchContract.IMusicView, MatchContract.IConnectionView, View.OnClickListener {

    /**
     * Every view field is dereferenced without a null check from initViews onward, so each must be
     * populated before onCreate calls initViews.
     */
    Toolbar realToolBar;
    LinearLayout toolBar;
    ActionMenuView action;
    CirclePageIndicator adsViewpagerindicator;
    ViewPager vpGameRule;
    ViewPager vpHeartbeatSongs;
    LinearLayout llMatchIsStart;
    TextView tvTitle;
    TextView tvDes;
    TextView tvHeartbeat;
    TextView tvHeartbeatTime;
    TextView tvUserCount;
    TextView tvReserve;

    /**
     * Step labels and the lines between them for the rule stepper; the Selected set below is drawn
     * over them to mark progress.
     */
    TextView tvRuleOne;
    TextView tvRuleTwo;
    TextView tvRuleThree;
    TextView tvRuleFour;
    TextView tvRuleFive;
    TextView tvRuleOneLine;
    TextView tvRuleTwoLine;
    TextView tvRuleThreeLine;
    TextView tvRuleFourLine;

    /**
     * Progress overlay: onPageSelected shows the first position+1 labels and the first position
     * lines, and marks only the current label selected.
     */
    TextView tvRuleOneSelected;
    TextView tvRuleTwoSelected;
    TextView tvRuleThreeSelected;
    TextView tvRuleFourSelected;
    TextView tvRuleFiveSelected;
    TextView tvRuleOneLineSelected;
    TextView tvRuleTwoLineSelected;
    TextView tvRuleThreeLineSelected;
    TextView tvRuleFourLineSelected;

    TextView tvMoreSong;
    TextView tvMatchCount;
    TextView tvScheduleTomorrow;
    LinearLayout llMatchIsNotStarted;

    /**
     * One image per rule page; the order must match cases 0 to 4 in onPageSelected and the texts
     * des0 to des4.
     */
    private int[] gameRuleImages = new int[]{R.drawable.game_rule_0, R.drawable.game_rule_1, R.drawable.game_rule_2, R.drawable.game_rule_3, R.drawable.game_rule_4};

    private HeartBeatMatchGameRuleAdapter gameRuleAdapter;
    private HeartBeatMatchAdapter heartBeatAdapter;
    private HeartBeatMatchGameRuleDialog gameRuleDialog;
    /**
     * Latest parsed config; null until the first loadConfig succeeds, and showMatchInfo reads it
     * unguarded.
     */
    private MatchGameInfo matchGameInfo;
    /**
     * True only when the config status is 1; it picks the layout, the toolbar title and whether
     * the heartbeat menu item is added.
     */
    private boolean matchStarted;
    /**
     * Set from the config's subcribes value and then overwritten by the outcome of each booking
     * request.
     */
    private boolean subscribed;
    /**
     * Remaining attempts from the config; 0 blocks the song search, and the value is also handed
     * to the song adapter as its current position.
     */
    private int leftTimes;

    /**
     * Shows a progress dialog and asks HeartmatchUtil for the game config; the dialog is dismissed
     * on every result. A non-200 code, a non-empty error or an exception leaves all fields as they
     * were and skips the UI refresh.
     */
    private void loadConfig() {
        RcProgressDialog.show(this);
        HeartmatchUtil.getInstance().requestConfig(new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int responseCode, String content, int requestCode, Object data) {
                RcProgressDialog.dismissProgress();
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String error = JSONUtil.getResponseError(jsonObject);
                        if (!TextUtils.isEmpty(error)) {
                            // The error is dropped without a toast, so the screen keeps whatever
                            // it showed before.
                            return;
                        }

                        JSONObject dataObj = JSONUtil.getResponseData(jsonObject);

                        matchGameInfo = MatchGameInfo.parseFromJson(dataObj);
                        // Only the exact value 1 counts for both flags; 0, 2 or any other value
                        // reads as false.
                        matchStarted = matchGameInfo.getStatus() == 1;
                        subscribed = matchGameInfo.getSubcribes() == 1;

                        leftTimes = matchGameInfo.getLeftimes();
                        // Once onConnectionError has set joined, later config reloads no longer
                        // resume MatchCore.
                        if (matchStarted && !joined) {
                            MatchCore.getInstance().resume();
                        }

                        // The adapter exists only after showMusicList has run; if the music
                        // arrives later, showMusicList passes leftTimes itself.
                        if (heartBeatAdapter != null) {
                            heartBeatAdapter.setCurrentPosition(leftTimes);
                        }

                        // Must run after matchGameInfo is assigned, because showMatchInfo reads it
                        // without a null check.
                        showMatchInfo();

                        // Rebuilds the options menu so onCreateOptionsMenu can add the heartbeat
                        // item now that matchStarted may have changed.
                        invalidateOptionsMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs once from onCreate, before any config arrives, so matchStarted is still false here and
     * the toolbar title is empty; showMatchInfo repeats the toolbar setup with the loaded value.
     */
    private void initViews() {
        // set tool bar
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, matchStarted ? HSingApplication.getResString(R.string.select_match_song) : "", getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));

        tvTitle.setText(HSingApplication.getResString(R.string.link_introduction));
        tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des0));

        gameRuleAdapter = new HeartBeatMatchGameRuleAdapter(this, gameRuleImages);
        vpGameRule.setAdapter(gameRuleAdapter);
        vpGameRule.addOnPageChangeListener(this);

        adsViewpagerindicator.setViewPager(vpGameRule);

        tvHeartbeat.setText(HSingApplication.getResString(R.string.heartbeat_match));
        tvReserve.setText(HSingApplication.getResString(R.string.reserve));

        // Same state that onPageSelected sets for position 0, so the first rule page looks right
        // before any swipe.
        tvRuleOneSelected.setVisibility(View.VISIBLE);
        tvRuleOneSelected.setSelected(true);
        tvRuleTwoSelected.setVisibility(View.INVISIBLE);
        tvRuleThreeSelected.setVisibility(View.INVISIBLE);
        tvRuleFourSelected.setVisibility(View.INVISIBLE);
        tvRuleFiveSelected.setVisibility(View.INVISIBLE);
        tvRuleOneLineSelected.setVisibility(View.INVISIBLE);
        tvRuleTwoLineSelected.setVisibility(View.INVISIBLE);
        tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
        tvRuleFourLineSelected.setVisibility(View.INVISIBLE);

        tvMoreSong.setText(HSingApplication.getResString(R.string.more_song));
        tvScheduleTomorrow.setText(HSingApplication.getResString(R.string.schedule_tomorrow));

        // The gap between song pages, in pixels.
        vpHeartbeatSongs.setPageMargin(34);
        vpHeartbeatSongs.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // shrink and fade pages as they move away from the centre
                float distance = Math.abs(position);
                // Worked values: position 0 gives 1.0, position ±0.5 gives 0.95 and position ±1
                // gives 0.8. Only height and alpha change, and width stays full.
                float scale = 1.0f - (float) (distance * distance * 0.2);
                page.setScaleY(scale);
                page.setAlpha(scale);
            }
        });
        vpHeartbeatSongs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports every page change in the song pager.
                ReportUtil.reportClick(258);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Created once and reused for every tap on the heartbeat menu item.
        gameRuleDialog = new HeartBeatMatchGameRuleDialog();

        // All three taps go to onClick in this class.
        tvReserve.setOnClickListener(this);
        tvMoreSong.setOnClickListener(this);
        tvScheduleTomorrow.setOnClickListener(this);
    }

    /**
     * Needs matchGameInfo to be non-null. Swaps the two layouts, formats the time window, fills
     * the counts and brings both booking buttons in line with subscribed.
     */
    private void showMatchInfo() {
        if (matchStarted) {
            llMatchIsStart.setVisibility(View.VISIBLE);
            llMatchIsNotStarted.setVisibility(View.GONE);
        } else {
            llMatchIsStart.setVisibility(View.GONE);
            llMatchIsNotStarted.setVisibility(View.VISIBLE);
        }

        // The config times are multiplied by 1000 before DateUtil.formatTime gets them; the L
        // suffix keeps the product in long, where for example 1,700,000,000 times 1000 would
        // overflow an int.
        String startTime = DateUtil.formatTime(matchGameInfo.getStarttime() * 1000L);
        String endTime = DateUtil.formatTime(matchGameInfo.getEndtime() * 1000L);

        tvHeartbeatTime.setText(String.format(HSingApplication.getResString(R.string.heartbeat_game_time), startTime, endTime));
        // Both count labels use the same format string and the same leftimes value.
        tvUserCount.setText(String.format(HSingApplication.getResString(R.string.heartbeat_game_user_count), matchGameInfo.getLeftimes()));
        tvMatchCount.setText(String.format(HSingApplication.getResString(R.string.heartbeat_game_user_count), matchGameInfo.getLeftimes()));

        // A booked button becomes disabled and selected, so it cannot send the booking again.
        tvReserve.setEnabled(!subscribed);
        tvReserve.setSelected(subscribed);
        tvReserve.setText(HSingApplication.getResString(subscribed ? R.string.is_Booked : R.string.reserve));

        tvScheduleTomorrow.setEnabled(!subscribed);
        tvScheduleTomorrow.setSelected(subscribed);
        tvScheduleTomorrow.setText(HSingApplication.getResString(!subscribed ? R.string.schedule_tomorrow : R.string.is_Booked));
        // Shown only when no attempts are left: leftimes 3 hides it, and INVISIBLE keeps its space
        // in the layout, while 0 shows it.
        tvScheduleTomorrow.setVisibility(matchGameInfo.getLeftimes() > 0 ? View.INVISIBLE : View.VISIBLE);

        // Repeats the setup from initViews so the title follows the matchStarted value that is now
        // known.
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, matchStarted ? HSingApplication.getResString(R.string.select_match_song) : "", getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    /**
     * Called by MatchCore and also by onResume while joinError is set. Marking the error makes
     * onBackPressed and onDestroy skip MatchCore.destroy, and the dialog offers reconnect or exit.
     */
    @Override
    public void onConnectionLost() {
        LogUtil.debug("SDK", "onRoomError");
        joinError = true;
        showJoinErrorDialog(HSingApplication.getResString(R.string.join_room_service_net_error));
    }

    /**
     * Handled as a join success, as its log line says: it clears joinError and sets joined, which
     * stops loadConfig from resuming MatchCore.
     */
    @Override
    public void onConnectionError(int kRoomId) {
        joinError = false;
        joined = true;
        LogUtil.debug("SDK", "onJoinSuccess:" + kRoomId);
    }

    /**
     * Acts only when the request code is 202, which onClick uses, and the result code is 1148. The
     * chosen BottleCardItem is copied field by field into a Music and passed to
     * HeartBeatMatchActivity under extra_match_info; every result still goes on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 202 && resultCode == 1148) {
            // Under this pair of codes, data and its extra are used without null checks.
            BottleCardItem song = (BottleCardItem) data.getSerializableExtra("extra_key_search_result");
            Music music = new Music();
            music.id = song.id;
            music.artist = song.singerName;
            music.name = song.songName;
            music.lyric_first = song.first;
            music.lyric_second = song.second;
            Intent intent = new Intent(this, HeartBeatMatchActivity.class);
            intent.putExtra("extra_match_info", music);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by a failed connection or a lost connection and cleared by a join success. While it is
     * true, leaving the screen does not destroy MatchCore, and onResume shows the reconnect dialog
     * again.
     */
    boolean joinError = false;
    /**
     * Set only by the join-success callback and cleared by onConnectionState.
     */
    private boolean joined = false;

    /**
     * Destroys the MatchCore session only when no connection error is pending.
     */
    @Override
    public void onBackPressed() {
        if (!joinError) {
            joinError = false;
            MatchCore.getInstance().destroy();
        }
        super.onBackPressed();
    }

    /**
     * Both booking buttons send the same subscribe request; the tapped view decides which button
     * is refreshed and which report id is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reserve:
            case R.id.tv_schedule_tomorrow:
                RcProgressDialog.show(HeartBeatMatchReadyActivity.this);
                HeartmatchUtil.getInstance().requestSubscribes(new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int responseCode, String content, int requestCode, Object data) {
                        RcProgressDialog.dismissProgress();
                        // Success needs a 200 code, parseable JSON and an empty error; a network
                        // or parse failure leaves it false.
                        boolean success = false;
                        if (responseCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String error = JSONUtil.getResponseError(jsonObject);
                                if (TextUtils.isEmpty(error)) {
                                    success = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A toast appears in both outcomes, with the success or failure text.
                        RCToast.show(HeartBeatMatchReadyActivity.this, HSingApplication.getResString(success ? R.string.reserve_success : R.string.reserve_fail));

                        // A failed request sets subscribed to false even if it was true before.
                        subscribed = success;

                        // Only the button that was tapped is refreshed here. The other keeps its
                        // old state until showMatchInfo runs again.
                        if (v.getId() == R.id.tv_reserve) {
                            tvReserve.setEnabled(!subscribed);
                            tvReserve.setSelected(subscribed);
                            tvReserve.setText(HSingApplication.getResString(!subscribed ? R.string.reserve : R.string.is_Booked));
                            ReportUtil.reportClick(261);
                        } else {
                            ReportUtil.reportClick(260);
                            tvScheduleTomorrow.setText(HSingApplication.getResString(!subscribed ? R.string.schedule_tomorrow : R.string.is_Booked));
                            tvScheduleTomorrow.setEnabled(!subscribed);
                            tvScheduleTomorrow.setSelected(subscribed);
                        }
                    }
                });
                break;
            case R.id.tv_more_song:
                // Before the first config arrives, leftTimes still holds its default 0, so the
                // search is blocked then as well.
                if (leftTimes == 0) {
                    RCToast.show(this, HSingApplication.getResString(R.string.game_count_tip));
                    return;
                }
                // 202 is the request code that onActivityResult checks for.
                startActivityForResult(new Intent(this, SearchMatchSongActivity.class), 202);

                ReportUtil.reportClick(259);
                break;
            default:
                break;
        }

    }

    /**
     * The current reconnect dialog; showJoinErrorDialog replaces it each time, and onDestroy
     * dismisses it.
     */
    RcConfirmDialog confirmDialog;

    /**
     * Registers with MatchCore only after initViews, so its callbacks find the pagers and views
     * already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_heartbeat_match_ready);
        // Views must be bound before initViews uses them.
        ButterKnife.bind(this);
        initViews();

        MatchCore.getInstance().addConnectionView(this);
        MatchCore.getInstance().addMusicView(this);
    }

    /**
     * Inflates into the toolbar's ActionMenuView rather than the menu passed in, and only while
     * the match has started. The findItem check stops repeated invalidateOptionsMenu calls from
     * adding the item twice; once added, the item stays even if matchStarted later turns false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (matchStarted) {
            if (action.getMenu().findItem(R.id.menu_heart_beat) == null) {
                getMenuInflater().inflate(R.menu.menu_heartbeat_match, action.getMenu());

                action.getMenu().findItem(R.id.menu_heart_beat).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Shows the shared rule dialog under the tag heartMatch and reports the
                        // tap.
                        gameRuleDialog.show(getSupportFragmentManager(), "heartMatch");
                        ReportUtil.reportClick(262);
                        return true;
                    }
                });
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dismisses the dialog so its window is not leaked, and unregisters both views so MatchCore
     * stops calling into this activity. It then destroys the session unless a connection error is
     * pending.
     */
    @Override
    protected void onDestroy() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        MatchCore.getInstance().removeConnectionView(this);
        MatchCore.getInstance().removeMusicView(this);
        if (!joinError) {
            joinError = false;
            MatchCore.getInstance().destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.INVISIBLE);
                tvRuleThreeSelected.setVisibility(View.INVISIBLE);
                tvRuleFourSelected.setVisibility(View.INVISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(true);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.INVISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.INVISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des0));
                break;
            case 1:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.INVISIBLE);
                tvRuleFourSelected.setVisibility(View.INVISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(true);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.INVISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des1));
                break;
            case 2:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.VISIBLE);
                tvRuleFourSelected.setVisibility(View.INVISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(true);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.VISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des2));
                break;
            case 3:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.VISIBLE);
                tvRuleFourSelected.setVisibility(View.VISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(true);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.VISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.VISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des3));
                break;
            case 4:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.VISIBLE);
                tvRuleFourSelected.setVisibility(View.VISIBLE);
                tvRuleFiveSelected.setVisibility(View.VISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(true);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.VISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.VISIBLE);
                tvRuleFourLineSelected.setVisibility(View.VISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des4));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reloads the config on every return to the screen, for example coming back from
     * HeartBeatMatchActivity, so the attempts and booking state are current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadConfig();

        if (joinError) {
            // loadConfig only starts a request, so this dialog can appear before the config result
            // arrives.
            onConnectionLost();
        }
    }

    // splits the songs into pages of four
    private List<List<Music>> groupMusicList(List<Music> musicList) {
        // A page is opened only when the next element arrives after the last one filled, so 8
        // songs give pages of 4 and 4, 9 give 4, 4 and 1, and an empty list gives no pages. Null
        // entries are skipped but still take a loop pass, so four songs followed by a null give a
        // second, empty page.
        List<List<Music>> result = new ArrayList<>();

        List<Music> tempList = null;

        int total = musicList.size();

        for (int i = 0; i < musicList.size(); i++) {
            if (tempList == null) {
                tempList = new ArrayList<>();
                result.add(tempList);
            }

            Music music = musicList.get(i);
            if (music != null) {
                tempList.add(music);
            }

            int size = tempList.size();
            // Clearing the reference makes the next pass open a fresh page.
            if (size == 4) {
                tempList = null;
            }
        }

        return result;
    }

    /**
     * Closes any open dialog first, so only one is on screen. The new one cannot be dismissed by
     * back or an outside touch, so the user must pick reconnect, which resumes MatchCore, or exit,
     * which finishes the activity.
     */
    public void showJoinErrorDialog(String error) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        confirmDialog = new RcConfirmDialog(this);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessageGravity(Gravity.CENTER);
        confirmDialog.getWindow().setType(99);
        confirmDialog.setPositiveButton(HSingApplication.getResString(R.string.kroom_reconnect), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                // joinError stays set after reconnecting until MatchCore reports a join success.
                MatchCore.getInstance().resume();
            }
        });

        confirmDialog.setNegativeButton(HSingApplication.getResString(R.string.do_exit), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        confirmDialog.setMessage(error);
        confirmDialog.show();
    }

    /**
     * Logged as a join failure: any call marks joinError and clears joined. Only resCode 408 shows
     * the dialog, with the time-out text; other codes show nothing until the next onResume raises
     * it through onConnectionLost.
     */
    @Override
    public void onConnectionState(int state, int resCode, String reason) {
        if (resCode == 408) {
            showJoinErrorDialog(HSingApplication.getResString(R.string.join_match_time_out));
        }
        joinError = true;
        joined = false;
        LogUtil.debug("SDK", "onJoinFailed:" + state + "--rescode:" + resCode + "--reason:" + reason);
    }

    @Override
    public void showMusicList(List<Music> musicList) {
        LogUtil.debug("SDK", "onMusicList:" + musicList);
        // A null list leaves the pager as it was.
        if (musicList != null) {
            // Grouping works on a copy, so later changes to the caller's list do not change the
            // pages.
            List<Music> temp = new ArrayList<>(musicList);
            List<List<Music>> matchSongs = groupMusicList(temp);
            // Each call builds a new adapter, which gets leftTimes from the config loaded so far.
            heartBeatAdapter = new HeartBeatMatchAdapter(this, matchSongs);
            heartBeatAdapter.setCurrentPosition(leftTimes);
            vpHeartbeatSongs.setAdapter(heartBeatAdapter);
            // The offscreen limit equals the page count so every page stays built; for example, 9
            // songs make 3 pages and a limit of 3.
            vpHeartbeatSongs.setOffscreenPageLimit(matchSongs.size());
        }
    }
}
