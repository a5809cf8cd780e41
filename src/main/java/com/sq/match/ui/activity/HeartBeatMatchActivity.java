/*
 * Hosts the heartbeat match screen and switches one FrameLayout container between three stages:
 * matching, singing and voice interaction, each drawn by its own holder object. The activity
 * registers itself with the MatchCore singleton as the match view and passes the music from the
 * intent to HeartMatchJNI. It then reacts to callbacks such as showMatchResult and onMatchFound by
 * creating the next holder and releasing the previous one. Most other callbacks only forward to
 * whichever holder is currently non-null. Back and the hang-up dialog unregister the view and
 * cancel the match through HeartMatchJNI; onDestroy unregisters and releases all holders.
 */
package com.sq.match.ui.activity;

import JNI.pack.HeartMatchJNI;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import com.sq.match.MatchCore;
import com.sq.match.contract.MatchContract;
import com.sq.match.entity.MatchResult;
import com.sq.match.entity.Music;
import com.sq.match.ui.MatchHolder;
import com.sq.match.ui.MatchVoiceHolder;
import com.sq.match.ui.SingHolder;
import com.sq.match.ui.fragment.TransitionVioceFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.HeartBeatMatchGameRuleDialog;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.List;

import org.json.JSONObject;

public class HeartBeatMatchActivity extends BasicActivity implements MatchContract.IMatchView {
    FrameLayout flContainer;
    ActionMenuView actionMenuView;
    /**
     * Holds the code of the last type 0 match result, or -1 after a result of any other type.
     * showUserList passes true to the match holder only while this is 0.
     */
    int turnType = -1;
    /**
     * Latest result from showMatchResult, kept so that showVoiceHolder can hand its avatars to the
     * voice holder.
     */
    MatchResult matchResult;
    /**
     * Read by onPrepareOptionsMenu. It is set to false once a type 0 match is found, so the
     * rule-dialog menu disappears from then on.
     */
    public boolean menuEnabled = true;
    private Music music;
    MatchHolder matchHolder;
    SingHolder singHolder;
    MatchVoiceHolder matchVoiceHolder;
    private HeartBeatMatchGameRuleDialog ruleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible, through matching, singing and voice
        // stages alike.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_heartbeat_match);
        setToolbarTitleWithBack(R.string.heartbeat_match, true, false);
        //设置状态栏颜色为 透明
        ToolBarUtil.setStatusBarColor(this, 0);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());
        flContainer=(FrameLayout)findViewById(R.id.flContainer);
        actionMenuView=(ActionMenuView)findViewById(R.id.action);
        music = getIntent().getParcelableExtra("extra_match_info");
        // Without the music extra there is nothing to pass to the match holder or to
        // HeartMatchJNI, so the activity closes before creating any holder or registering with
        // MatchCore.
        if(music ==null){
        	finish();
        	return;
        }
        matchHolder=new MatchHolder(flContainer, music,this);
        // The match holder is created before registering, so callbacks that forward to it find it
        // in place. The chosen music is then passed to HeartMatchJNI.
        MatchCore.getInstance().addMatchView(this);
        HeartMatchJNI.chooseMusic(music);
    }
    @Override
    protected boolean useLightStatusBar() {
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The visible menu lives in the toolbar's ActionMenuView rather than in the menu passed
        // in. It is cleared and refilled here on every invalidateOptionsMenu call, and it stays
        // empty while menuEnabled is false.
        actionMenuView.getMenu().clear();
        if(menuEnabled) {
            getMenuInflater().inflate(R.menu.menu_heartbeat_match, actionMenuView.getMenu());
            actionMenuView.getMenu().findItem(R.id.menu_heart_beat).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The rule dialog is created lazily on the first click and reused on later
                    // clicks.
                    if(ruleDialog == null){
                        ruleDialog = new HeartBeatMatchGameRuleDialog();
                    }
                    ruleDialog.show(getSupportFragmentManager(), "heartMatch");
                    return true;
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
        MatchCore.getInstance().removeMatchView(this);
        // releaseMatchHolder releases the match holder, releaseSingHolder stops the sing countdown and
        // releaseVoiceHolder releases the voice holder. Each of them skips a null holder.
        releaseMatchHolder();
        releaseSingHolder();
        releaseVoiceHolder();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // A non-null voice holder means the voice stage is showing, so back asks for confirmation
        // before hanging up. Otherwise back unregisters, cancels matching and leaves at once.
        if(matchVoiceHolder!=null){
            final RcConfirmDialog dialog = new RcConfirmDialog(this);
            dialog.setMessage(HSingApplication.getResString(R.string.sure_hang_up));
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setPositiveButton(HSingApplication.getResString(R.string.hang_up_cruelly), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    // Same teardown as the plain back path below, except that it ends with finish
                    // instead of super.onBackPressed.
                    MatchCore.getInstance().removeMatchView(HeartBeatMatchActivity.this);
                    HeartMatchJNI.cancelMatch();
                    finish();
                }
            });
            dialog.setNegativeButton(HSingApplication.getResString(R.string.talk_again), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            MatchCore.getInstance().removeMatchView(this);
            HeartMatchJNI.cancelMatch();
            super.onBackPressed();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The matching sound follows the activity's visibility: it is started in onStart and
        // stopped in onStop, and only while the matching stage exists.
        if(matchHolder!=null)matchHolder.playMatchSound();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(matchHolder!=null)matchHolder.stopMatchSound();
    }
    @Override
    public void showProgress(int progress) {
        if(singHolder!=null)singHolder.onBump(progress);
    }
    @Override
    public void onSingStateChanged(boolean state, int value) {
        if(singHolder!=null)singHolder.onSingEnd(state, value);
    }
    @Override
    public void showMatchResult(MatchResult result) {
        matchResult=result;
        // Type 0 results steer the stage. Code 0 keeps or recreates the matching stage, code 1
        // moves to singing, and code 2 only tears down the matching stage. For example, type 0
        // with code 1 sets turnType to 1, shows the sing title, releases the match holder, and
        // hands the song, retry count and timeout to a sing holder created if needed.
        if(result.type==0){
            turnType =result.code;
            if(result.code==0){
                if(matchHolder==null){
                    matchHolder=new MatchHolder(flContainer, music,this);
                }
            }else if(result.code==1){
                //唱歌
                showTitle(R.string.match_turn_sing);
                releaseMatchHolder();
                if(singHolder==null){
                    singHolder=new SingHolder(flContainer,this);
                }
                singHolder.setMusic(result.music,result.retryCount,result.timeout);
            }else if(result.code==2){
                releaseMatchHolder();
            }
        }else{
            turnType =-1;
        }
        // These forwards run after the switch above. A holder released there no longer receives
        // the result, while a newly created one receives it immediately.
        if(matchHolder!=null){
            matchHolder.onStateChanged(result.type,result.code);
        }
        if(singHolder!=null)singHolder.onMatchResult(result);
    }
    @Override
    public void setLoading(boolean start) {
        if(singHolder!=null)singHolder.onSingStart(start);
    }
    @Override
    public void onMatchFound(final int type, final int code, int count, final int round, final JSONObject relation) {
        // A type 0 result hides the menu and leads into the voice stage. If the screen is resumed,
        // a transition fragment is shown first and the voice stage is built only when it is
        // dismissed; otherwise the stage is built right away.
        if(type==0){
            menuEnabled=false;
            invalidateOptionsMenu();
            if(isViewResumed()){
                TransitionVioceFragment.newInstance(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showVoiceHolder(type, code, count, round, relation);
                    }
                }).show(getSupportFragmentManager(),"");
            }else{
                showVoiceHolder(type, code, count, round, relation);
            }
        }
        // When the voice stage was built synchronously above, the sing holder has just been
        // released and is skipped here.
        if(singHolder!=null)singHolder.onSingStatus(type, code, count, round, relation);
        if(matchVoiceHolder!=null)matchVoiceHolder.updateRelationLevel(type, code, count, round, relation);
    }
    @Override
    public void showMatchPair(String pairResult, KRoomUserInfo meInfo, KRoomUserInfo taInfo, int sex, JSONObject relation) {
        if(singHolder!=null)singHolder.onMessage(pairResult, meInfo, taInfo, sex, relation);
        if(matchVoiceHolder!=null)matchVoiceHolder.handleFaceMessage(pairResult, meInfo, taInfo, sex, relation);
    }
    @Override
    public void onMatchState(int type, boolean matching) {
        if(singHolder!=null)singHolder.showSingAnimation(type, matching);
    }
      
    protected void showVoiceHolder(final int type, final int code, int count, final int round, final JSONObject relation) {
        // The sing holder is released before the voice holder is attached to the same container.
        // Any exception while building the stage is printed and swallowed, which leaves whatever
        // holders remain in place.
        try {
            releaseSingHolder();
            if (matchVoiceHolder == null) {
                matchVoiceHolder = new MatchVoiceHolder(flContainer, HeartBeatMatchActivity.this);
            }
            matchVoiceHolder.updateAvatars(matchResult);
            if (matchVoiceHolder != null) {
                matchVoiceHolder.updateRelationLevel(type, code, count, round, relation);
            }
            showTitle(R.string.voice_interaction);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showTitle(int resId) {
        ToolBarUtil.setTitleText(getToolbar(), HSingApplication.getResString(resId));
    }
    /**
     * Each release method skips a null holder and nulls the field after releasing it, so calling
     * one again, as onDestroy does after a stage change, does nothing.
     */
    public void releaseMatchHolder(){
        if(matchHolder!=null){
            matchHolder.release();
            matchHolder=null;
        }
    }
    public void releaseVoiceHolder(){
        if(matchVoiceHolder!=null){
            matchVoiceHolder.release();
            matchVoiceHolder=null;
        }
    }
    public void releaseSingHolder(){
        if(singHolder!=null){
            singHolder.release();
            singHolder=null;
        }
    }
    @Override
    public void showMatchError(int strId) {
        // Both holders receive the error string id first, and only then does the activity close.
        if(matchHolder!=null) matchHolder.onMatchEnded(strId);
        if(singHolder!=null) singHolder.onMatchFinished(strId);
        finish();
    }
    @Override
    public void showUserList(List<KRoomUserInfo> userList) {
        // The second argument is true only while the latest result was type 0 with code 0.
        if(matchHolder!=null) matchHolder.updateUserList(userList,turnType==0);
    }
}
