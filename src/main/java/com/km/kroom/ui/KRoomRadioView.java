/*
 * Drives a voice-room screen built around a four-column seat grid. bindView inflates the room
 * layout, wires the mic, expression, apply-for-mic and music controls, and attaches a group
 * decoration to the seats. Callbacks such as updateSeats, setSeatMuted, setSeatLocked, setRoomInfo
 * and onRoomStatus repaint those controls from KRoomCore state. interceptClick and onItemClick
 * turn taps into KRoomJNI mic calls or koomView dialogs. The mic button's tag stores the drawable
 * id last shown, and click handling reads it back to decide what to do; bindView must run before
 * any callback because it assigns every view field.
 */
package com.km.kroom.ui;

import JNI.pack.KRoomJNI;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.km.kroom.GroupItemDecoration;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.CharmInfo;
import com.km.kroom.game.DrawCore;
import com.km.kroom.game.internal.DrawViewDelegate;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.game.internal.Poker21ViewDelegate;
import com.km.kroom.game.internal.SingViewDelegate;
import com.km.kroom.ui.adapter.DrawSeatsAdapter;
import com.km.kroom.ui.adapter.Poker21SetsAdapter;
import com.km.kroom.ui.adapter.SingSeatAdapter;
import com.km.kroom.ui.view.RoomUserQueueView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.KGroupInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class KRoomRadioView extends GameView{

    protected TextView topicText;//主题
    protected ImageView applyMicButton;//上麦
    protected ImageView expressionButton;//表情（聊天输入框）
    protected ImageView sayStateButton;//麦克风静音状态
    protected RelativeLayout applyMicLayout;
    /**
     * Parent frame handed to each game delegate that onRoomStatus creates.
     */
    protected FrameLayout gameContainer;
    private TextView applyCountText;
    protected RoomUserQueueView userQueueView;//排队的人
    private TextView musicButton;
    /**
     * Current game delegate: null until onRoomStatus picks one, and reset to null for status -1.
     * Its concrete type decides whether the music button may show.
     */
    protected IGameTypeView gameTypeView;

    /**
     * Seat-group decoration drawn over seatsView. It is also handed to the draw-game view so that
     * view can reuse it.
     */
    protected GroupItemDecoration groupDecoration;

    /**
     * Four-span grid kept as a field because the draw-game view receives it together with
     * seatsView and gameSeatLayout.
     */
    GridLayoutManager gridLayoutManager;

    public KRoomRadioView(IKoomView viewDispatcher) {
        super(viewDispatcher);
    }

    @Override
    public void bindView(ViewGroup parent){
        LayoutInflater inflater= LayoutInflater.from(HSingApplication.getInstance());
        View lottieView = inflater.inflate(R.layout.kroom_radio_layout,parent,false);
        // Index 0 puts the inflated layout beneath the children already in parent. It is added
        // before super.bindView and the lookups below so its views can be found through parent.
        parent.addView(lottieView,0);
        super.bindView(parent);

        gridLayoutManager = new GridLayoutManager(parent.getContext(),4);
        seatsView.setLayoutManager(gridLayoutManager);

        userQueueView =(RoomUserQueueView) parent.findViewById(R.id.ruqv);
        groupDecoration =new GroupItemDecoration(gameSeatLayout);
        groupDecoration.attach(seatsView);


        expressionButton =(ImageView) parent.findViewById(R.id.iv_room_expression);
        expressionButton.setOnClickListener(this);
        // Stays hidden until updateSeats finds the local user seated, or setSeatLocked reports
        // seat 1 locked.
        expressionButton.setVisibility(View.GONE);
        applyMicButton =(ImageView) parent.findViewById(R.id.iv_apply_for_mic);
        applyMicButton.setOnClickListener(this);
        sayStateButton =(ImageView) parent.findViewById(R.id.ivSayState);
        sayStateButton.setOnClickListener(this);
        topicText =(TextView) parent.findViewById(R.id.tv_room_topic);
        // Horizontal scrolling plus the selected state let a single-line marquee run, so long
        // topics scroll instead of being cut.
        topicText.setHorizontallyScrolling(true);
        topicText.setSelected(true);

        gameContainer =(FrameLayout) parent.findViewById(R.id.ffGameView);

        applyMicLayout =(RelativeLayout)parent.findViewById(R.id.rlApplyForMic);
        applyMicLayout.setOnClickListener(this);
        applyCountText =(TextView) parent.findViewById(R.id.tvApplyCount);
        ImageView watingPerson =(ImageView) parent.findViewById(R.id.ivUserApplyForMic);

        musicButton =(TextView) parent.findViewById(R.id.tvMusic);
        musicButton.setOnClickListener(this);
        musicButton.setText(HSingApplication.getResString(R.string.choose_song));

        // The group count picks the decoration mode: 4 groups give showGroups(2,1,...), 2 groups
        // give (2,2), and any other count or a null list gives (0,0). The list passed on is
        // fetched from KRoomCore again.
        List<KGroupInfo> groupInfo=KRoomCore.getInstance().getGroups();
        if(groupInfo!=null){
            if(groupInfo.size()==4){
                showGroups(2,1, KRoomCore.getInstance().getGroups(), KRoomCore.getInstance().charmShowType);
            }else if(groupInfo.size()==2){
                showGroups(2,2, KRoomCore.getInstance().getGroups(), KRoomCore.getInstance().charmShowType);
            }else{
                showGroups(0,0, KRoomCore.getInstance().getGroups(), KRoomCore.getInstance().charmShowType);
            }
        }else {
            showGroups(0,0, KRoomCore.getInstance().getGroups(), KRoomCore.getInstance().charmShowType);
        }
    }

    @Override
    public boolean interceptClick(View v){
        switch(v.getId()){
            case R.id.iv_room_expression:
                koomView.openChat();
                return true;
            case R.id.ivSayState:
                // While singing, the mic toggle is refused with a tip before the tag is even read.
                if (KRoomCore.getInstance().isSinging()) {
                    koomView.showTip(HSingApplication.getResString(R.string.not_open_mic));
                    return true;
                }
                // The tag is the drawable id set by setSeatMuted, updateSeats or setSeatLocked,
                // and a missing or non-Integer tag makes the tap do nothing. For example, a tag of
                // did_not_say unmutes RadioImpl and sends mute(uid,0). This method never changes
                // the icon or tag itself.
                Object imageResource = v.getTag();
                if (imageResource!=null && (imageResource instanceof Integer)){
                    int res = (int)imageResource;
                    if (res== R.drawable.kroom_say_ban){
                        koomView.showTip(HSingApplication.getResString(R.string.kroom_mic_ban_admin));
                        return true;
                    }
                    if (res== R.drawable.did_not_say){
                        RadioImpl.getInstance().setMuted(false);
                        KRoomJNI.mute(HSingApplication.getInstance().getUid(), 0);
                    } else if (res==R.drawable.say){
                        RadioImpl.getInstance().setMuted(true);
                        KRoomJNI.mute(HSingApplication.getInstance().getUid(), 1);
                    }

                }
                return true;
            case R.id.iv_apply_for_mic:
                // A seated copy of the local user is preferred over getSelfUser, so the permission
                // check below uses the seat's data when the user is on a seat.
                KRoomUserInfo[] seats=seatsAdapter.getSeats();
                if(seats==null)return true;
                KRoomUserInfo me=KRoomCore.getInstance().getSelfUser();
                for(int i=0;i<seats.length;i++){
                    if(seats[i]!=null&&seats[i].getUid()==HSingApplication.getInstance().getUid()){
                        me=seats[i];
                        break;
                    }
                }
                KRoom room= KRoomCore.getInstance().loadRoomInfo();
                if(room==null)return true;
                ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeQ);
                // Joining directly is allowed when the room's mic mode is 0 or the user can handle
                // the room. joinMic then gets -1 as the position, unlike onItemClick, which passes
                // the tapped seat index; otherwise setStateWithCount(true,-1) is requested
                // instead.
                boolean result=true;
                //需要申请上麦，且自己没有管理权限
                if(room.getMicMode()!=0&&(me==null||(!me.canHandle()))){
                    result=false;
                }
                if(result){
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(),-1,0);
                }else{//申请上麦
                    koomView.setStateWithCount(true,-1);
                }
                return true;
            case R.id.rlApplyForMic:
                KRoomPresenter.getInstance().showUserList(0);
                return false;
            case R.id.tvMusic:
                koomView.openSetting();
                ReportUtil.reportClick(ReportEvent.RoomSing.singCodeC);
                return false;
        }
        return false;
    }

    @Override
    public void setSpeakerOn(boolean speakerOn) {
        seatsAdapter.setSelfYinbo(speakerOn);
    }

    /**
     * 座位状态变化
     */
    @Override
    public void onSeatChanged(int seatNo){

        // Only applies while on the mic. Seat numbers 2 and -1 hide the mic button and any other
        // seat shows it. When not on the mic, visibility is left as it was.
        boolean result = KRoomCore.getInstance().isOnMic();
        if(result&&(seatNo==2||seatNo==-1)){
            sayStateButton.setVisibility(View.GONE);
        }else if(result){
            sayStateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateOnlineUsers(List<KRoomUserInfo> waitingUsers){
        userQueueView.setWatingUsers(waitingUsers);
    }

    @Override
    public void onRoomStatus(int status){
        super.onRoomStatus(status);
        // A delegate is rebuilt only when the current one is of a different type, so a repeated
        // status keeps the existing delegate and its state. For status 2, if no DrawCore is
        // registered, getGame returns null and the previous delegate stays. Other status values
        // leave gameTypeView unchanged, but the music button is always recomputed afterwards.
        if(status==0){
            if(gameTypeView==null||!(gameTypeView instanceof SingViewDelegate)){
                gameTypeView= SingViewDelegate.create(koomView,gameContainer,new SingSeatAdapter(seatsAdapter));
            }
        }else if(status==1){
            if(gameTypeView==null||!(gameTypeView instanceof Poker21ViewDelegate)){
                gameTypeView= Poker21ViewDelegate.create( koomView,gameContainer,new Poker21SetsAdapter(seatsAdapter));
            }
        }else if(status==2){
            if(gameTypeView==null||!(gameTypeView instanceof DrawViewDelegate)){
                DrawCore drawCore=KRoomCore.getInstance().getGame(DrawCore.class);
                if(drawCore!=null){
                    gameTypeView=drawCore.createGameView( koomView,gameContainer,new DrawSeatsAdapter(seatsAdapter),seatsView,groupDecoration,gridLayoutManager,gameSeatLayout);
                }
            }
        }else if(status==-1){
            gameTypeView=null;
        }
        updateMusicButton();
    }

    @Override
    public void setMoodVisible(int scene){
        super.setMoodVisible(scene);
        // Scene 200 shows the apply layout and hides it for every other scene. The music button
        // follows the same scene only while the sing delegate is active.
        applyMicLayout.setVisibility(scene == 200?View.VISIBLE:View.GONE);
        if(gameTypeView!=null&&gameTypeView instanceof SingViewDelegate){
            musicButton.setVisibility(scene == 200?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onRoomLeft(){
        super.onRoomLeft();
        // Resets the controls to the off-seat state. The apply-for-mic button stays hidden for
        // users who can handle the room.
        expressionButton.setVisibility(View.GONE);
        sayStateButton.setVisibility(View.GONE);
        KRoomUserInfo me=KRoomCore.getInstance().getSelfUser();
        if(me!=null&&me.canHandle()){
            applyMicButton.setVisibility(View.GONE);
        }else {
            applyMicButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateMoodIcon(KRoomUserInfo owner){
        super.updateMoodIcon(owner);
        if(owner!=null){
            owner.canHandle();
        }
    }

    @Override
    public void setSeatLocked(int count){
        super.setSeatLocked(count);
        // The locked count also goes to the queue view, on top of the base handling.
        userQueueView.setUserCount(count);
    }

    @Override
    public void setSeatMuted(int uid,boolean mutted){
        super.setSeatMuted(uid,mutted);
        // Every muted event for another uid shows the admin-ban icon, and a muted event for the
        // local uid shows did_not_say. Any unmute event, for whichever uid, shows say. The tag is
        // set alongside the icon because interceptClick reads it.
        if(mutted){
            if(uid!=HSingApplication.getInstance().getUid()){
                sayStateButton.setImageResource(R.drawable.kroom_say_ban);
                sayStateButton.setTag(R.drawable.kroom_say_ban);
            }else {
                sayStateButton.setImageResource(R.drawable.did_not_say);
                sayStateButton.setTag(R.drawable.did_not_say);
            }
        }else {
            sayStateButton.setImageResource(R.drawable.say);
            sayStateButton.setTag(R.drawable.say);
        }
    };

    /**
     * 显示房间信息
     */
    @Override
    public void setRoomInfo(KRoom room) {
        super.setRoomInfo(room);
        String talking = room.getTalkTopic();
        // For game type 1, the talk topic is replaced by the formatted song-type string built from
        // the room's type name. An empty result hides the topic view.
        if(room.getGame_type() == 1) {
            talking = Utils.formatNonNull(HSingApplication.getResString(R.string.song_type_s), room.getTypeName());
        }

        topicText.setText(talking);
        if (TextUtils.isEmpty(talking)) {
            topicText.setVisibility(View.GONE);
        } else {
            topicText.setVisibility(View.VISIBLE);
        }
        KRoomUserInfo me=KRoomCore.getInstance().getSelfUser();
        boolean result=me!=null&&me.canHandle();
        // Here the apply layout shows only for users who can handle the room. setMoodVisible also
        // toggles it by scene, so whichever call runs last wins.
        applyMicLayout.setVisibility(result?View.VISIBLE:View.GONE);
        int applyCount = room.getApply_num();
        applyCountText.setText(String.valueOf(applyCount));
        // A count of 0 or less hides the badge while still updating its text.
        applyCountText.setVisibility(applyCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The music button shows only when the sing delegate is active and the local user can handle
     * the room. For the sing delegate with a user who cannot, visibility is left as it was; every
     * other delegate, or none, hides it.
     */
    public void updateMusicButton(){
        if(gameTypeView!=null){
            KRoomUserInfo me=KRoomCore.getInstance().getSelfUser();
            boolean result=me!=null&&me.canHandle();
            if(gameTypeView instanceof SingViewDelegate){
                if(result){
                    musicButton.setVisibility(View.VISIBLE);
                }
            }else{
                musicButton.setVisibility(View.GONE);
            }
        }else {
            musicButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void updateSeats(KRoomUserInfo[] seats, int[] locks,int charmType,SparseArray<CharmInfo> charmInfos) {
        super.updateSeats(seats, locks,charmType,charmInfos);
        int userId = HSingApplication.getInstance().getUid();

        boolean result=false;
        // seats must be non-null here. The loop stops at the first seat holding the local uid. An
        // admin mute takes precedence over the user's own mute; for example, admin_mute 1 with
        // isMicMute 0 still shows the ban icon. A seat with null propers leaves the icon unchanged
        // but still counts as seated.
        for (int i=0;i<seats.length;i++){
            KRoomUserInfo it=seats[i];
            if(it!=null&&it.getUid()==userId){
                result=true;
                if(it.getPropers()!=null){
                    int isMicMute=it.getPropers().getMicMuteOp();
                    int admin_mute= it.getPropers().mic_mute_op_admin;
                    if(admin_mute==1){
                        sayStateButton.setImageResource(R.drawable.kroom_say_ban);
                        sayStateButton.setTag(R.drawable.kroom_say_ban);
                    } else if(isMicMute==1){
                        sayStateButton.setImageResource(R.drawable.did_not_say);
                        sayStateButton.setTag(R.drawable.did_not_say);
                    }else {
                        sayStateButton.setImageResource(R.drawable.say);
                        sayStateButton.setTag(R.drawable.say);
                    }
                }
                expressionButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        // When seated, the mic button shows unless singing and apply-for-mic is hidden. When not
        // seated, the seat controls are hidden and apply-for-mic shows only for users who cannot
        // handle the room.
        if(result){
            if(KRoomCore.getInstance().isSinging()) {
                sayStateButton.setVisibility(View.GONE);
            } else {
                sayStateButton.setVisibility(View.VISIBLE);
            }
            applyMicButton.setVisibility(View.GONE);
        }else{
            expressionButton.setVisibility(View.GONE);
            sayStateButton.setVisibility(View.GONE);
            KRoomUserInfo me=KRoomCore.getInstance().getSelfUser();
            if(me!=null&&me.canHandle()){
                applyMicButton.setVisibility(View.GONE);
            }else {
                applyMicButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Tap flow: an occupied seat opens its user card. On an empty seat, room handlers get a
        // user list excluding everyone already seated, to fill position pos. Others are refused on
        // a locked seat or on seat 0; with mic mode 0 they join or switch to pos, and with any
        // other mode setStateWithCount(!seated,pos) is requested.
        hideInputBar();
        KRoomUserInfo seat = seatsAdapter.getSeat(pos);
        KRoomUserInfo me= KRoomCore.getInstance().getSelfUser();
        KRoom room= KRoomCore.getInstance().loadRoomInfo();
        if(room==null)return;
        /** 空座位 */
        if (seat == null) {

            KRoomUserInfo[] seats=seatsAdapter.getSeats();
            if(seats==null)return;
            if (me!=null && me.canHandle()) {
                // Uids are widened to long because showUserList takes a list of Long.
                ArrayList<Long> invalid = new ArrayList<>();
                for (int i=0;i<seats.length;i++){
                    KRoomUserInfo it=seats[i];
                    if(it!=null) invalid.add((long) it.getUid());
                }
                koomView.showUserList(invalid,pos);
            } else {
                // This check runs before the seat-0 check, so a locked seat 0 shows the locked
                // tip.
                if(KRoomCore.getInstance().isMicOccupied(pos)){//座位被锁定
                    koomView.showTip(HSingApplication.getResString(R.string.kroom_seat_locked));
                    return;
                }
                if(pos == 0){
                    koomView.showTip(HSingApplication.getResString(R.string.not_admin_tip));
                    return;
                }
                boolean result=false;
                for(int i=0;i<seats.length;i++){
                    if(seats[i]!=null&&seats[i].getUid()==HSingApplication.getInstance().getUid()){
                        result=true;
                        break;
                    }
                }
                ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeP);
                // A user already seated switches position instead of joining a second seat.
                if(room.getMicMode()==0){
                    if(!result){
                        KRoomJNI.joinMic(HSingApplication.getInstance().getUid(),pos,0);
                    }else{
                        KRoomJNI.switchPos(pos);
                    }
                }else{
                    koomView.setStateWithCount(!result,pos);
                }

            }
        }else{
            koomView.showUserCard(seat);
        }
    }

    @Override
    public void setSeatLocked(int pos,boolean locked,int muteState,int applyCount){
        // Only a locked position 1 updates the mic icon and tag from muteState (1 gives
        // did_not_say, any other value gives say) and reveals the expression button. The
        // apply-count badge is updated for every call and hidden at 0 or less.
        if(pos==1&&locked){
            if(muteState==1){
                sayStateButton.setTag(R.drawable.did_not_say);
                sayStateButton.setImageResource(R.drawable.did_not_say);
            } else {
                sayStateButton.setTag(R.drawable.say);
                sayStateButton.setImageResource(R.drawable.say);
            }
            expressionButton.setVisibility(View.VISIBLE);
        }
        applyCountText.setText(String.valueOf(applyCount));
        applyCountText.setVisibility(applyCount<=0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos){
        // Volume levels are forwarded to the seat adapter, which owns the per-seat speaking
        // display.
        seatsAdapter.onVolumeIndication(volumeInfos);
    }

    @Override
    public void showFace(int uid,Face face,int actionResult){
        // The face animation is delegated to the seat adapter for the seat of that uid.
        seatsAdapter.playFace(uid,face,actionResult);
    }

    @Override
    public void showGroups(int type,int float_type, List<KGroupInfo> groups, int charmType) {
        super.showGroups(type,float_type, groups, charmType);
        groupDecoration.showGroups(type,float_type, groups, charmType);
    }
}
