/*
 * Shows one room's settings and, for its owner or an admin, lets them edit the name, bulletin,
 * topic, cover picture and private status. onActivityCreated registers with KRoomManager, builds
 * the rows and requests the room whose id comes from the fragment arguments. onRoomInfoResult then
 * hands the KRoom to bindRoom, which fills the rows and sets isOwner and isAdmin from the role
 * code. Those two flags decide which rows take clicks, which arrows show and which lists are
 * visible. Text edits open EditActivity with a save listener that calls a KRoomManager update
 * method, and EventBus events with matching ids write the new values back. Collect, upload and
 * private-switch results also come back through onEvent or the manager callbacks.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AdminListActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.EditActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.activity.RoomRevenueActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoomProgressView;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class KRoomInfoFragment extends BasicFragment implements View.OnClickListener, EventBus.EventSubscriber, KRoomManager.IRoomCallback {

    /**
     * Saves a new bulletin through KRoomManager.updateBulletin. It is static, so it holds only the
     * room id and no reference to the enclosing fragment while EditActivity keeps it inside
     * EditParam.
     */
    private static class EditAnnounce extends EditActivity.OnSaveListener {
        int roomId;

        public EditAnnounce(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String content) {
            KRoomManager.getInstance().updateBulletin(roomId, content);
        }
    }

    /**
     * Same pattern as EditAnnounce, but the saved text goes to updateRoomName.
     */
    private static class EditName extends EditActivity.OnSaveListener {
        int roomId;

        public EditName(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String content) {
            KRoomManager.getInstance().updateRoomName(roomId, content);
        }
    }

    /**
     * Same pattern as EditAnnounce, but the saved text goes to updateRoomTalkTopic.
     */
    private static class EditTalkTopic extends EditActivity.OnSaveListener {
        int roomId;

        public EditTalkTopic(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onSave(String content) {
            KRoomManager.getInstance().updateRoomTalkTopic(roomId, content);
        }
    }


    /**
     * Shown by loadRoom and initPlayerManager. onRoomInfoResult (load type 1) and the first line
     * of onEvent dismiss it, so any subscribed event closes it.
     */
    private LoadingDialog loadingDialog;
    private RoundImageView1 roomBgImage;
    /**
     * Taken from room.getCollect() == 1 in bindRoom and flipped by the -502 and -503 events.
     * initPlayerManager reads it to choose between collecting and cancelling.
     */
    private boolean isCollected;
    private TextView roomIdText;
    private TextView roomNameText;
    private TextView announcementText;
    private TextView topicText;
    private TextView moodText;
    private RelativeLayout roomNameLayout;
    private RelativeLayout announcementLayout;
    private RelativeLayout topicLayout;
    private RelativeLayout moodLayout;
    private RelativeLayout adminLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout revenueLayout;
    private RelativeLayout privateSwitchLayout;
    private RelativeLayout avatarLayout;
    private RoundImageView1 ownerImage;
    /**
     * Owner uid from the room. The owner row passes it to UserSpaceActivity as "key_uid".
     */
    private int ownerId;
    private NewUserInfo ownerInfo;
    /**
     * Role 500 sets isOwner and role 200 sets isAdmin, both in bindRoom. Until a room is bound,
     * both stay false and every edit branch in onClick is skipped.
     */
    private boolean isOwner;
    private boolean isAdmin;
    /**
     * Read from the "extra_room_id" argument in loadRoom. The same key carries it to the admin,
     * black-list and revenue screens.
     */
    private int roomId;
    /**
     * Set by event 108 and read again by event -510 to show the uploaded picture, so -510 relies
     * on 108 having come first.
     */
    private File photoFile;
    private ImageView privateSwitch;
    /**
     * level and popularity are filled in bindRoom. They are only used to build the room-level web
     * page address in onClick.
     */
    private int level;
    private TextView needExperienceText;

    private long popularity;

    private TextView roomLevelText;

    private RoomProgressView levelProgressView;

    private TextView privateRoomText;
    private TextView roomLevelTitle;


    /**
     * Overlay that shows the room picture enlarged for users who cannot edit it. Its height is
     * forced to the screen height in initViews.
     */
    private LinearLayout fullImageLayout;
    private ImageView fullImage;

    /**
     * The room id is passed under "extra_room_id", the same key loadRoom reads from this
     * fragment's own arguments.
     */
    private void openAdminList() {
        Intent intent = new Intent(getActivity(), AdminListActivity.class);
        intent.putExtra("extra_room_id", roomId);
        startActivity(intent);
    }

    private void openBlackList() {
        Intent intent = new Intent(getActivity(), RoomBlackListActivity.class);
        intent.putExtra("extra_room_id", roomId);
        startActivity(intent);
    }

    private void openRevenueList() {
        Intent intent = new Intent(getActivity(), RoomRevenueActivity.class);
        intent.putExtra("extra_room_id", roomId);
        startActivity(intent);
    }

    /**
     * Must run after onCreateView because every lookup goes through getView(). Each settings row
     * reuses one row layout, so setting_name_tv, setting_content_tv and setting_next_iv are looked
     * up inside the row's own container. A search from the root would find the first row's
     * children instead. The name, bulletin, topic and mood rows get their click listeners later,
     * in bindRoom, and only for owners and admins. The rows wired here are open to every user.
     */
    private void initViews() {
        privateSwitchLayout = (RelativeLayout) getView().findViewById(R.id.rl_private_switch);

        getView().findViewById(R.id.rl_room_experience).setOnClickListener(this);

        privateSwitch = (ImageView) getView().findViewById(R.id.iv_private_switch);
        privateSwitch.setOnClickListener(this);
        privateRoomText = (TextView) getView().findViewById(R.id.tv_private_room);
        privateRoomText.setText(HSingApplication.getResString(R.string.private_room));

        needExperienceText = (TextView) getView().findViewById(R.id.tv_need_experience);

        roomLevelTitle = (TextView) getView().findViewById(R.id.tv_room_level_title);
        roomLevelTitle.setText(HSingApplication.getResString(R.string.room_level));

        roomLevelText = (TextView) getView().findViewById(R.id.tv_room_level);
        levelProgressView = (RoomProgressView) getView().findViewById(R.id.room_level_progress_view);


        fullImageLayout = (LinearLayout) getView().findViewById(R.id.full_image_layout);
        fullImageLayout.setOnClickListener(this);
        fullImage = (ImageView) getView().findViewById(R.id.full_iamge);
        // Full screen height, so the enlarged picture covers the whole page when shown.
        fullImageLayout.getLayoutParams().height = ViewUtil.getScreenHeight();


        loadingDialog = new LoadingDialog(getActivity());
        avatarLayout = (RelativeLayout) getView().findViewById(R.id.room_room_avater_layout);
        avatarLayout.setOnClickListener(this);
        roomBgImage = (RoundImageView1) getView().findViewById(R.id.room_bg_iv);
        TextView textView = null;

        textView = (TextView) (getView().findViewById(R.id.room_room_avater_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_avater));


        RelativeLayout roomIdLayout = (RelativeLayout) getView().findViewById(R.id.room_room_id_layout);
        roomIdText = (TextView) (getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_content_tv));
        textView = (TextView) (getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_id_number));
        // The room id row is never editable, so its arrow is hidden for every role.
        getView().findViewById(R.id.room_room_id_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);

        roomNameLayout = (RelativeLayout) getView().findViewById(R.id.room_rname_layout);
        roomNameText = (TextView) (getView().findViewById(R.id.room_rname_layout).findViewById(R.id.setting_content_tv));
        textView = (TextView) (getView().findViewById(R.id.room_rname_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_name));

        announcementLayout = (RelativeLayout) getView().findViewById(R.id.room_announcement_layout);
        // The bulletin can run to 200 characters. The row therefore wraps its content with a 44dp
        // minimum instead of a fixed height, and its text starts at the leading edge with 5dp
        // vertical padding so several lines stay readable.
        announcementLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        announcementLayout.setMinimumHeight(ViewUtil.dpToPxApp(44));
        announcementText = (TextView) (getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_content_tv));
        announcementText.setGravity(Gravity.START);
        announcementText.setPadding(0, ViewUtil.dpToPxApp(5), 0, ViewUtil.dpToPxApp(5));
        textView = (TextView) (getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_announcement));

        topicLayout = (RelativeLayout) getView().findViewById(R.id.room_type_layout);
        topicText = (TextView) (getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_content_tv));
        textView = (TextView) (getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_topic));

        moodLayout = (RelativeLayout) getView().findViewById(R.id.room_mood_layout);
        moodText = (TextView) (getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_content_tv));
        textView = (TextView) (getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_mood));
        // The mood row only shows the room type and opens no editor, so its arrow is hidden even
        // for owners.
        getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);

        adminLayout = (RelativeLayout) getView().findViewById(R.id.room_andim_layout);
        textView = (TextView) (getView().findViewById(R.id.room_andim_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.admin));

        blackListLayout = (RelativeLayout) getView().findViewById(R.id.room_black_list_layout);
        blackListLayout.setOnClickListener(this);
        textView = (TextView) (getView().findViewById(R.id.room_black_list_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.room_black_list));

        revenueLayout = (RelativeLayout) getView().findViewById(R.id.Kroom_Revenue_list_layout);
        revenueLayout.setOnClickListener(this);
        textView = (TextView) (getView().findViewById(R.id.Kroom_Revenue_list_layout).findViewById(R.id.setting_name_tv));
        textView.setText(HSingApplication.getResString(R.string.Kroom_Revenue_title));


        adminLayout.setOnClickListener(this);
        getView().findViewById(R.id.room_room_owner_layout).setOnClickListener(this);
        ownerImage = (RoundImageView1) getView().findViewById(R.id.room_owner_iv);

        textView = (TextView) getView().findViewById(R.id.owner_name_tv);
        textView.setText(HSingApplication.getResString(R.string.kroom_owner));
    }

    /**
     * The second argument, 1, is the load type that onRoomInfoResult checks before binding.
     * Without it, the answer would be ignored and the loading dialog would stay open. If the
     * argument is missing, Bundle.getInt returns 0.
     */
    private void loadRoom() {
        loadingDialog.show();
        roomId = getArguments().getInt("extra_room_id");
        KRoomManager.getInstance().getRoomInfo(roomId, 1);
    }

    /**
     * Builds an EditParam for a bulletin of at most 200 characters; the same 200 also fills the
     * hint format. mContent is assigned twice, so the trimmed text of the tapped row's content
     * view is what the editor receives. The event id -509 is the one onEvent handles by writing
     * the new bulletin into announcementText. The saved text reaches the server through
     * EditAnnounce.
     */
    private void editAnnouncement(View view) {
        TextView contentTextView = (TextView) view.findViewById(R.id.setting_content_tv);
        Intent intent = new Intent(getActivity(), EditActivity.class);

        EditParam param = new EditParam();
        param.mContent = announcementText.getText().toString();
        param.mHint = String.format(Locale.US, HSingApplication.getResString(R.string.can_input_word), 200);
        param.mMaxLength = 200;
        param.mMinByteLength = 0;
        param.mTitle = HSingApplication.getResString(R.string.room_announcement_edit);
        param.mOnSaveListener = new EditAnnounce(roomId);
        param.mEventId = -509;
        param.mContent = contentTextView.getText().toString().trim();

        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", true);
        ActivityUtil.startIntent(getActivity(), intent);
    }

    /**
     * Same flow as editAnnouncement with a 20-character limit. It uses event id -507, which
     * onEvent applies to roomNameText, and EditName saves the text.
     */
    private void editRoomName(View view) {
        TextView contentTextView = (TextView) view.findViewById(R.id.setting_content_tv);
        Intent intent = new Intent(getActivity(), EditActivity.class);

        EditParam param = new EditParam();
        param.mContent = roomNameText.getText().toString();
        param.mHint = String.format(Locale.US, HSingApplication.getResString(R.string.can_input_word), 20);
        param.mMaxLength = 20;
        param.mMinByteLength = 0;
        param.mTitle = HSingApplication.getResString(R.string.room_name);
        param.mOnSaveListener = new EditName(roomId);
        param.mEventId = -507;
        param.mContent = contentTextView.getText().toString().trim();

        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", true);
        ActivityUtil.startIntent(getActivity(), intent);

    }

    /**
     * Toggles the collected state. isCollected picks cancelCollectRoom or collectRoom. The loading
     * dialog shown here closes on the next event, and the -502 or -503 event for this room updates
     * isCollected and the activity's collect button.
     */
    public void initPlayerManager() {
        loadingDialog.show();
        if (isCollected) {
            KRoomManager.getInstance().cancelCollectRoom(roomId);
        } else {
            KRoomManager.getInstance().collectRoom(roomId);
        }
    }


    /**
     * Opens the picker for a room cover. onActivityResult forwards the result to PhotoUtil, and
     * event 108 later delivers the chosen File for upload.
     */
    public void uploadRoomAvatar() {
        PhotoUtil.pickPhotoWithTitle(getActivity(), "room_cover.jpg", HSingApplication.getResString(R.string.upload_room_avatar));

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before loadRoom so the onRoomInfoResult answer to this
        // request cannot arrive before the fragment listens; onDestroy removes it again.
        KRoomManager.getInstance().addCallback(this);
        initViews();
        loadRoom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to PhotoUtil, which also handles results that have nothing to
        // do with photo picking.
        PhotoUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.room_black_list_layout:
                openBlackList();
                break;
            case R.id.Kroom_Revenue_list_layout:
                openRevenueList();
                break;
            case R.id.room_andim_layout:
                openAdminList();
                break;
            case R.id.room_rname_layout:
                if (isOwner || isAdmin) {
                    editRoomName(v);
                }
                break;
            case R.id.room_announcement_layout:
                if (isOwner || isAdmin) {
                    editAnnouncement(v);
                }
                break;
            case R.id.room_room_avater_layout:

                if (isOwner || isAdmin) {
                    uploadRoomAvatar();
                } else {
                    // Show the room picture full size
                    ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                    animation.setDuration(300);
                    fullImageLayout.startAnimation(animation);
                    fullImageLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.full_image_layout:
                // Any tap on the enlarged picture shrinks it back and hides it.
                ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                animation.setDuration(300);
                fullImageLayout.startAnimation(animation);
                fullImageLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.room_type_layout:
                if (isOwner || isAdmin) {
                    editTopic(v);
                }
                break;
            case R.id.room_room_owner_layout:
                Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                intent.putExtra("key_uid", ownerId);
                ActivityUtil.startIntent(getActivity(), intent);
                break;
            case R.id.iv_private_switch:
                RcProgressDialog.show(getActivity());

                // Selected means private (status 1), so the request asks for the opposite state: 0
                // when selected, 1 otherwise. The switch itself changes only in
                // onRoomStatusResult, after the answer.
                KRoomManager.getInstance().updateRoomStatus(roomId, !v.isSelected() ? 1 : 0);
                break;
            case R.id.rl_room_experience:
                //跳转 url
                Intent url = new Intent(getActivity(), BaseWebViewActivity.class);
                // For example, level 12 and popularity 3400 append "level=12&popularity=3400" to
                // Constants.ROOM_LEVEL_URL.
                url.putExtra("base_webview_url", Constants.ROOM_LEVEL_URL + "level=" + level + "&popularity=" + popularity);
                ActivityUtil.startIntent(getActivity(), url);


                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes in onCreate and unsubscribes in onDestroy, so events are received for the
        // fragment's whole life, not only while its view exists. The ids cover cover upload,
        // bulletin, name, both topic ids, collect, cancel collect and the picked photo (108).
        // onEvent touches views, so these events are handled only after initViews has run.
        EventBus.getInstance().subscribe(this, -510, -509, -507, -506, -502, -503, 108, -532);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_kroom_info, container, false);
    }

    @Override
    public void onDestroy() {
        // The fragment is removed from both the event bus and the KRoomManager callbacks so that
        // neither one calls back into a destroyed fragment. The dialog is dismissed and released
        // here as well.
        EventBus.getInstance().unsubscribe(this);
        KRoomManager.getInstance().removeCallback(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Fills every row from a freshly loaded room and sets the role flags that gate editing. It
     * also drives the host activity's collect button, so the host must be a KRoomInfoActivity.
     * Status 1 means private and selects the switch. A room without level info keeps the previous
     * level texts and progress.
     */
    private void bindRoom(KRoom room) {
        privateSwitch.setSelected(room.getStatus() == 1);
        popularity = Utils.parseLongSafe(room.getPopularity());

        if (room != null && room.getLevelInfo() != null) {
            level = room.getLevelInfo().getLevel();
            KRoom.LevelInfoBean levelInfoBean = room.getLevelInfo();
            needExperienceText.setText(String.format(HSingApplication.getResString(R.string.room_need_experience), levelInfoBean.getNeed() + ""));
            roomLevelText.setText("LV" + levelInfoBean.getLevel());

            // Level badge background by level range
            if (level > 0 && level <= 10) {
                roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg1);
            } else if (level > 10 && level <= 15) {
                roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg2);
            } else if (level > 15 && level <= 20) {
                roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg3);

            } else if (level > 20 && level <= 25) {
                roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg4);

            } else if (level > 25 && level <= 29) {
                roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg5);

            } else {
                roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg6);

            }

            // The progress fraction is scaled to a whole percentage; for example, 0.376 becomes 37
            // because the int cast truncates.
            levelProgressView.setProgress((int) (levelInfoBean.getJindu() * 100));
        }

        int type = room.getGame_type();
        isOwner = room.getRole() == 500;
        isAdmin = room.getRole() == 200;
        ownerId = room.getOwner();
        roomNameText.setText(room.getRname());
        roomIdText.setText("" + roomId);
        announcementText.setText(room.getBulletin());
        topicText.setText(room.getTalkTopic());
        // Starts from the game type and lets the little-game type override it: 1 maps to 3 (the
        // black jack text) and 2 maps to 4 (the draw text). Any type outside 1–4 leaves moodText
        // unchanged.
        type = room.getGame_type();
        if (room.getLittle_game_type() == 1) {
            type = 3;
        }
        if (room.getLittle_game_type() == 2) {
            type = 4;
        }
        switch (type) {
            case 1:
                moodText.setText(HSingApplication.getResString(R.string.game_type_sing));
                break;
            case 2:
                moodText.setText(HSingApplication.getResString(R.string.radio_room));
                break;
            case 3:
                moodText.setText(HSingApplication.getResString(R.string.black_jack_room));
                break;
            case 4:
                moodText.setText(HSingApplication.getResString(R.string.draw_room));
                break;
        }

        // The same picture feeds the small cover and the enlarged overlay, so both match.
        ImageLoader.getInstance().displayImage(room.getPic_url(), roomBgImage, HSingApplication.defaultImageOptions);
        ImageLoader.getInstance().displayImage(room.getPic_url(), fullImage, HSingApplication.defaultImageOptions);
        isCollected = room.getCollect() == 1;
        ((KRoomInfoActivity) getActivity()).setCollected(isCollected);

        // Users who are neither owner nor admin lose the edit arrows, the black list and the
        // private switch. Owners and admins get row listeners and see both sections. The admin row
        // stays clickable for everyone.
        if (!isOwner && !isAdmin) {
            getView().findViewById(R.id.room_rname_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.room_announcement_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.room_type_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.room_mood_layout).findViewById(R.id.setting_next_iv).setVisibility(View.INVISIBLE);
            blackListLayout.setVisibility(View.GONE);
            privateSwitchLayout.setVisibility(View.GONE);

        } else {
            roomNameLayout.setOnClickListener(this);
            announcementLayout.setOnClickListener(this);
            topicLayout.setOnClickListener(this);
            moodLayout.setOnClickListener(this);
            blackListLayout.setVisibility(View.VISIBLE);
            privateSwitchLayout.setVisibility(View.VISIBLE);

        }

        // The collect button is hidden only for the owner; admins and visitors keep it.
        if (isOwner) {
            ((KRoomInfoActivity) getActivity()).setCollectVisible(false);
        } else {
            ((KRoomInfoActivity) getActivity()).setCollectVisible(true);
        }


        // getUserInfo can return a known owner at once and also reports through the callback. Both
        // paths draw the avatar, so it shows whichever answer comes first, and a later callback
        // redraws it with the newer data.
        ownerInfo = NewUserInfoUtil.getInstance().getUserInfo(room.getOwner(),
                new NewUserInfoUtil.OnGetUserInfoCallback() {

                    @Override
                    public void onGetUserInfo(boolean isSuccess, NewUserInfo userInfo, Object extra) {
                        if (userInfo != null) {
                            ownerInfo = userInfo;
                            if (ownerInfo != null) {
                                ImageLoader.getInstance().displayImage(ownerInfo.getAvatar(), ownerImage);
                            }
                        }
                    }
                }, null);
        if (ownerInfo != null) {
            ImageLoader.getInstance().displayImage(ownerInfo.getAvatar(), ownerImage);
        }

        // The revenue row is shown only to the owner, unlike the black list, which admins also
        // see.
        if (!isOwner) {
            revenueLayout.setVisibility(View.GONE);
        } else {
            revenueLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every event first closes the loading dialog, including events that did not open it. The
     * sticky flag selects the branch that applies a new value; without it, only the network toast
     * may appear.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        loadingDialog.dismiss();
        switch (event.type) {
            case 108:
                // A picked photo for the room cover
                photoFile = (File) event.extra2;
                if (NetUtil.isNetworkConnected()) {
                    RcProgressDialog.show(getActivity(), R.string.loading);
                    KRoomManager.getInstance().updateRoomImage(roomId, photoFile);
                } else {
                    RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                }

                break;
            case -510:
                RcProgressDialog.dismissProgress();
                // On success, the local file that was just uploaded is decoded and shown directly,
                // without reloading the picture from the server.
                if (event.sticky) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    roomBgImage.setImageBitmap(bitmap);
                } else {
                    if (!NetUtil.isNetworkConnected()) {
                        RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                    }
                }
                break;
            case -509:
                if (event.sticky) {
                    String bulletin = (String) event.extraData;
                    announcementText.setText(bulletin);
                }

                break;
            case -507:
                if (event.sticky) {
                    String roomName = (String) event.extraData;
                    roomNameText.setText(roomName);
                }

                break;
            case -506:
                if (event.sticky) {
                    String topic = (String) event.extraData;
                    topicText.setText(topic);
                }

                break;
            case -502:
                // Collect results carry the room id as an Integer in extraData. Results for other
                // rooms are ignored so that another screen's collect does not change this one.
                if (((Integer) event.extraData).intValue() != roomId) {
                    break;
                }
                if (event.sticky) {
                    isCollected = true;
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.collect_success));
                    ((KRoomInfoActivity) getActivity()).setCollected(true);
                }
                break;

            case 6107:
                getActivity().finish();
                break;
            case -503: {
                if (((Integer) event.extraData).intValue() != roomId) {
                    break;
                }
                if (event.sticky) {
                    isCollected = false;
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.cancel_collect_success));
                    ((KRoomInfoActivity) getActivity()).setCollected(false);
                }
                break;
            }

            // Matches the mEventId used by editTopic. Both -532 and -506 write the new topic into
            // topicText.
            case -532:
                if (event.sticky) {
                    String topic = (String) event.extraData;
                    topicText.setText(topic);
                }

                break;
        }
    }


    /**
     * Same flow as editAnnouncement with a 15-character limit. It uses event id -532 for the
     * result, and EditTalkTopic saves the text.
     */
    private void editTopic(View view) {
        TextView contentTextView = (TextView) view.findViewById(R.id.setting_content_tv);
        Intent intent = new Intent(getActivity(), EditActivity.class);

        EditParam param = new EditParam();
        param.mContent = topicText.getText().toString();
        param.mHint = String.format(Locale.US, HSingApplication.getResString(R.string.can_input_word), 15);
        param.mMaxLength = 15;
        param.mMinByteLength = 0.0;
        param.mTitle = HSingApplication.getResString(R.string.talk_topic);
        param.mOnSaveListener = new EditTalkTopic(roomId);
        param.mEventId = -532;
        param.mContent = contentTextView.getText().toString().trim();

        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", true);
        intent.putExtra("extra_show_full_screen", true);
        ActivityUtil.startIntent(getActivity(), intent);
    }

    @Override
    public void onUserListResult(boolean success, int roomId, List<NewUserInfo> users, int role) {

    }

    @Override
    public void onRoomStatusResult(boolean success, int status) {
        RcProgressDialog.dismissProgress();
        if (success && privateSwitch != null) {
            privateSwitch.setSelected(status == 1);
        } else {
            if (!NetUtil.isNetworkConnected()) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
    }

    @Override
    public void onRoomInfoResult(boolean success, KRoom kRoom, int loadType) {
        if (loadType == 1) {
            loadingDialog.dismiss();
            if (success && kRoom != null) {
                bindRoom(kRoom);
            }
        }

    }

}
