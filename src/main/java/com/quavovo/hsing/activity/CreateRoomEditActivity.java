/*
 * Lets the user name a new room and pick its avatar image, then asks SquareManger to create it
 * once the account passes a real-name verification check. createRoom makes that check as an HTTPS
 * request, once without creating when the screen opens and again before each creation attempt. An
 * unverified status sends the user to VerifiedActivity. The picked image arrives as a File in a
 * type 108 EventBus event, and the create button's selected state records whether both a name and
 * an image are present. SquareManger reports the outcome through onCreateRoomResult, which posts
 * events with the new room id and closes the screen.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.delegate.CreateRoomEditDelegate;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomEditActivity extends BasicActivity implements EventBus.EventSubscriber, SquareManger.ISquareCallback, View.OnClickListener {
    private RoundImageView1 avatarView;
    private TextView roomNameHint;
    private EditText roomNameEdit;
    private TextView nameCountView;
    private TextView createButton;

    /**
     * Read from an integer resource and used only for the "count/max" label.
     */
    private int maxNameLength;
    /**
     * Set only by a type 108 event; null until the user has picked an image.
     */
    private File avatarFile;
    public CreateRoomEditActivity(){
        super();
        new CreateRoomEditDelegate();
    }

    /*
    * 初始化
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().subscribe(this, 108);
        setContentView(R.layout.activity_create_room_edit);
        ToolBarUtil.setupBackTitle(this.getToolbar(), this, HSingApplication.getResString(R.string.create_room), this.navigationClickListener);
        SquareManger.getInstance().addCallback(this);
        initViews();
        // Runs the verification check at once, with no view and no creation, so an unverified user
        // is redirected before filling in the form.
        createRoom(null,false);
    }

    private void initViews() {
        this.maxNameLength = this.getResources().getInteger(R.integer.room_name_max_length);
        this.avatarView = (RoundImageView1)this.findViewById(R.id.riv_room_avater);
        this.avatarView.setOnClickListener(this);
        this.avatarView.setBorderRadius(22.0F);
        this.roomNameHint = (TextView)this.findViewById(R.id.tv_room_name_hint);
        this.roomNameHint.setText(HSingApplication.getResString(R.string.room_name));
        LinearLayout border = (LinearLayout)findViewById(R.id.rl_room_name);
        this.roomNameEdit = (EditText)this.findViewById(R.id.edt_room_name);
        this.roomNameEdit.setHint(HSingApplication.getResString(R.string.room_name_hint));
        // Reports click 189 each time the name field gains focus.
        this.roomNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    ReportUtil.reportClick(189);
                }
            }
        });
        // The watcher uses nameCountView, which is assigned further down; this works because the
        // first text change comes after initViews returns.
        this.roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters, including spaces that are trimmed before creation; with a
                // limit of 20, typing "hello" shows "5/20".
                nameCountView.setText(s.length() + "/" + maxNameLength);
                CreateRoomEditActivity.this.updateCreateButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.nameCountView = (TextView)this.findViewById(R.id.tv_room_name_count);
        this.nameCountView.setText("0/" + this.maxNameLength);
        this.createButton = (TextView)this.findViewById(R.id.tv_create_room);
        this.createButton.setOnClickListener(this);
        // The selected state doubles as the readiness flag that createRoom checks before creating.
        this.createButton.setSelected(false);
        this.createButton.setText(HSingApplication.getResString(R.string.create_room));
    }

    private void updateCreateButton() {
        // Needs both a non-empty name and a picked image; a name made only of spaces still counts
        // as non-empty here.
        if(!TextUtils.isEmpty(this.roomNameEdit.getText().toString()) && this.avatarFile != null) {
            this.createButton.setSelected(true);
        } else {
            this.createButton.setSelected(false);
        }

    }

    public @Override void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // PhotoUtil handles the picker result; the chosen file then arrives through the type 108
        // event handled in onEvent.
        PhotoUtil.onActivityResult(CreateRoomEditActivity.this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.riv_room_avater:
                ReportUtil.reportClick(188);
                // Passes "portrait.jpg" to PhotoUtil as the file name for the picked photo.
                PhotoUtil.pickPhoto(CreateRoomEditActivity.this, "portrait.jpg");
                break;
            case R.id.tv_create_room:
                // The tapped button is passed on so that its selected state can be checked after
                // verification.
                createRoom(v,true);
        }

    }



    //创建房间之前先向服务器查询实名认证状态
    private void createRoom(final View view, final Boolean needCreate) {
        // onResult dismisses this dialog first, on every path.
        RcProgressDialog.show(this,HSingApplication.getResString(R.string.wait_a_moment), true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.certifyIsVerifiedPath, "", HttpsUtils.HttpMethod.POST, params,
                new HttpsUtils.OnHttpsRequestListener() {

                    @Override
                    public void onResult(int code, String out, int cid, Object tag) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(out);
                                // An empty error string means success; otherwise the error is
                                // shown as a toast and the screen stays open.
                                if (TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))) {
                                    JSONObject data = JSONUtil.getResponseData(jsonObject);
                                    String status = data.getString("status");
                                    // The status field is a string holding an integer; values
                                    // below 1 count as unverified.
                                    final int intStatus = Integer.parseInt(status);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Unverified users get a toast and VerifiedActivity
                                            // opens on top; this screen is not finished.
                                            if(intStatus < 1){
                                                RCToast.show(getActivity(), R.string.Verified_msg2);
                                                Intent intent = new Intent(CreateRoomEditActivity.this, VerifiedActivity.class);
                                                ActivityUtil.startIntent(CreateRoomEditActivity.this,intent);
                                            }else {
                                                // With needCreate false, as on open, a verified user
                                                // simply stays on the form, and view is never read.
                                                if (needCreate){
                                                    ReportUtil.reportClick(191);
                                                    // An unselected button means a missing name or
                                                    // image, so only a hint toast is shown.
                                                    if (!view.isSelected()){
                                                        RCToast.show(CreateRoomEditActivity.this, HSingApplication.getResString(R.string.room_not_completed_tip));
                                                        return;
                                                    }
                                                    RcProgressDialog.show(CreateRoomEditActivity.this);
                                                    // The name is trimmed before creation; the outcome
                                                    // comes back through onCreateRoomResult.
                                                    SquareManger.getInstance().createRoom(CreateRoomEditActivity.this.roomNameEdit.getText().toString().trim(), avatarFile);

                                                }
                                            }
                                        }
                                    });
                                } else {
                                    RCToast.show(CreateRoomEditActivity.this, JSONUtil.getResponseError(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed closes the screen, as does any
                                // HTTP status other than 200.
                                CreateRoomEditActivity.this.finish();
                            }

                        } else {
                            RCToast.show(CreateRoomEditActivity.this, HSingApplication.getResString(R.string.no_net));
                            CreateRoomEditActivity.this.finish();
                        }
                    }
                }, 0, null);
    }

    /*
    * 查看是否是本页面的消息
    *
    * */
    @Override
    public void onEvent(EventBus.Event event) {
        int eventType = event.type;
        if(eventType != 108) return;
        Object tempFile = event.extra2;
        if(tempFile == null) return;
        // A null extra2 was ignored above; here the file is decoded at full size for the avatar
        // preview, and the button state is then refreshed.
        this.avatarFile = (File)tempFile;
        Bitmap bitmap = BitmapFactory.decodeFile(this.avatarFile.getAbsolutePath());
        this.avatarView.setImageBitmap(bitmap);
        this.updateCreateButton();
    }

    /*
    * @param result: 现在只关注创建房间的结果
    * */
    @Override
    public void onCreateRoomResult(boolean result, int roomId, int notify) {
        // Dismisses the dialog shown before SquareManger.createRoom for both outcomes; a failure
        // leaves the form open with no message.
        RcProgressDialog.dismissProgress();
        if(result) {
            // Success posts two events: a type -606 event, then a type 6601 event whose bundle
            // holds the new room id under "extra_kroom_id".
            EventBus.getInstance().post(new EventBus.Event(-606));
            Bundle bundle = new Bundle();
            bundle.putInt("extra_kroom_id", roomId);
            EventBus.Event e = new EventBus.Event(6601);
            e.extra = bundle;
            EventBus.getInstance().post(e);
            this.finish();
        }
    }


    /**
     * This screen takes no action on the other ISquareCallback results.
     */
    @Override
    public void onRecommendRooms(boolean result, ArrayList<HotRoomItem> hotRooms, int page) {
    }

    @Override
    public void onRecommendUsers(boolean result, ArrayList<HotRoomItem> recentRooms) {
    }

    @Override
    public void onCharmRanks(boolean result, ArrayList<KTVCharmItem> ktvcommends) {
    }

    @Override
    public void onRoomConfig(boolean result, ArrayList<RoomTypeItem> typeList, ArrayList<RoomCofig> classList) {
    }

    @Override
    public void onMyRooms(boolean result, ArrayList<KRoom> lists, ArrayList<KRoom> history, ArrayList<KRoom> collection) {
    }

    @Override
    public void onRoomTypes(boolean result, ArrayList<RoomTypeItem> allTypes) {
    }
}
