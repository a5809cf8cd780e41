/*
 * Shares a room with one user: first an IM room invite message, then the same text as a plain text
 * message. show fills the views through setData, displays the window and subscribes to event -400.
 * A send tap while logged out requests a relogin and sets pendingSend, so the subscription
 * survives dismiss and onEvent sends the share when a sticky event arrives. When logged in it
 * sends at once, and either way the window closes right after the tap. Results appear as toasts
 * and as a posted -530 event.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

public class ShareRoomPopWindow extends BasePopupWindow implements View.OnClickListener, EventBus.EventSubscriber
{
	private final View rootView;

	private RoundImageView roomAvatar;
	private TextView roomName;
	private TextView roomIdView;
	private EditText inputEdit;
	private TextView sendButton;
	private TextView cancelButton;
	private TextView limitText;
	private TextView shareToView;
	private TextView roomTypeView;
	
	/**
	 * Recipient uid from setData. It is used as the invite target, the follow-up text target, the
	 * -530 event payload and the session row key.
	 */
	private int userId;
	private KRoom room;
	
	/**
	 * True only from a send tap made while logged out until onEvent handles it; while it is true,
	 * dismiss leaves the EventBus subscription in place.
	 */
	private boolean pendingSend = false;
	
	public ShareRoomPopWindow(Context context)
	{
		super(context);

		rootView = LayoutInflater.from(context).inflate(R.layout.pop_share_room, null);
		setContentView(rootView);
		
		// Fixed 270 by 373 dp window, independent of screen size.
		setWidth(ViewUtil.dpToPxApp(270.0f));
		setHeight(ViewUtil.dpToPxApp(373.0f));
		
		initViews();

		inputEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Shows the current length against 40; for example, 12 typed characters show
				// "12/40". This line only displays the count.
				limitText.setText(text.length() + "/40");
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable text) {
			}
		});
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();

		// Drops the subscription made in show(), so each show/dismiss cycle registers once. A share
		// still waiting for the login keeps it until onEvent has sent the share.
		if (!pendingSend)
			EventBus.getInstance().unsubscribe(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_cancel:
			dismiss();
			break;
			
		case R.id.tv_send:
			// not logged in yet: log in first and send once the login event arrives
			if (!HSingApplication.getInstance().isLoggedIn())
			{
				ProtoInterface.getInstance().relogin();
				pendingSend = true;
			}
			else
			{
				sendShare();
			}
			
			// dismiss runs after pendingSend is set, so in the logged-out path it keeps the
			// subscription that onEvent needs.
			dismiss();
			break;

		default:
			break;
		}
	}
	
	private void initViews()
	{
		roomTypeView = (TextView) rootView.findViewById(R.id.tv_room_type);
		shareToView = (TextView) rootView.findViewById(R.id.tv_share_to);
		
		RelativeLayout roomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_room);
		roomAvatar = (RoundImageView) rootView.findViewById(R.id.riv_room_avatar);
		roomName = (TextView) rootView.findViewById(R.id.tv_room_name);
		roomIdView = (TextView) rootView.findViewById(R.id.tv_room_id);
		
		LinearLayout shareTextLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit_share_text);
		inputEdit = (EditText) rootView.findViewById(R.id.edit_activity_et);
		inputEdit.setHint(HSingApplication.getResString(R.string.share_room_hint));
	    limitText = (TextView) rootView.findViewById(R.id.edit_activity_limit_tv);

		sendButton = (TextView) rootView.findViewById(R.id.tv_send);
		sendButton.setText(HSingApplication.getResString(R.string.send));
		sendButton.setOnClickListener(this);
		
		cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
		cancelButton.setText(HSingApplication.getResString(R.string.cancel));
		cancelButton.setOnClickListener(this);
	}
	
	private void sendShare()
	{
		// An empty field falls back to the hint set in initViews, so an untouched field sends the
		// share_room_hint text as the message.
		String text = TextUtils.isEmpty(inputEdit.getText().toString()) ? inputEdit.getHint().toString() : inputEdit.getText().toString();

		// With no room set, nothing is sent and no toast or event follows.
		if (room != null)
		{
            // The type sent in the invite is game_type, replaced by 3 when little_game_type is 1
            // and by 4 when it is 2. For example, game_type 1 with little_game_type 2 sends 4.
            int roomType = room.getGame_type();
            if (room.getLittle_game_type() == 1)
            {
                roomType = 3;
            }
            if (room.getLittle_game_type() == 2)
            {
                roomType = 4;
            }
			ImUtil.getInstance().sendRoomInviteMessage(room.getRname(), room.getPic_url(), text, room.getRid(), roomType,
					userId, new TIMValueCallBack() {
						@Override
						public void onError(int code, String desc) {
							RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.share_fail));
							
							// share result event
							EventBus.Event e = new EventBus.Event(-530);
							e.extraData = "miyou";
							e.payload = userId;
							// Failure and success post the same -530 event with the same payload;
							// only sticky differs, false here and true on success.
							e.sticky = false;
							
							EventBus.getInstance().post(e);
						}

						@Override
						public void onSuccess(Object data) {
							EventBus.Event e = new EventBus.Event(-530);
							e.extraData = "miyou";
							e.payload = userId;
							e.sticky = true;
							
							EventBus.getInstance().post(e);
							
							// The plain text message is sent only after the invite succeeds. The
							// -530 success event has already been posted by then, while the
							// success toast and the session row depend on this second send.
							ImUtil.getInstance().sendTextMessage(userId, false, text, new TIMValueCallBack() {
								
								@Override
								public void onSuccess(Object data) {
									// On success, finishes the top activity if it is still
									// running, then records the session and shows the toast.
									if (ActivityUtil.getTopActivity() != null && !ActivityUtil.getTopActivity().isFinishing())
										ActivityUtil.getTopActivity().finish();
									
									SessionItem item = new SessionItem();
									
									item.mUid = userId;
									item.mTime = System.currentTimeMillis();
									item.mType = TIMElemType.Text.value();
									item.mBody = text;
									
									// A uid of 0 skips the session upsert, but the success toast
									// is still shown.
									if (item.mUid != 0l)
										SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);
									
									RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.share_success));
								}
								
								@Override
								public void onError(int code, String desc) {
									RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.share_fail));
								}
							});
						}
					});
		}
	}
	
	/**
	 * setData runs before showAtLocation so the views are filled when the window appears. Each
	 * show adds a subscription that dismiss or onEvent removes.
	 */
	public void show(View parent, int gravity, int x, int y, NewUserInfo user, KRoom room)
	{
		setData(user, room);
		
		showAtLocation(parent, gravity, x, y);
		
		// listen for the login event
		EventBus.getInstance().subscribe(this, -400);
	}
	
	/**
	 * user and room are dereferenced directly and must be non-null. The room type label maps
	 * game_type 0 to chat, 1 to grab_sing and any other value to radio; little_game_type is not
	 * looked at here, unlike in sendShare.
	 */
	public void setData(NewUserInfo user, KRoom room)
	{
		this.userId = user.getUid();
		this.room = room;
		
		shareToView.setText(String.format(HSingApplication.getResString(R.string.share_to), user.getNick()));

		roomName.setText(room.getRname());
		roomIdView.setText(String.format(HSingApplication.getResString(R.string.room_id), room.getRid()));
		
		ImageLoader.getInstance().displayImage(room.getPic_url(), roomAvatar);

		if (room.getGame_type() == 0)
		{
			roomTypeView.setText(HSingApplication.getResString(R.string.chat));
		}
		else if (room.getGame_type() == 1)
		{
			roomTypeView.setText(HSingApplication.getResString(R.string.grab_sing));
		}
		else
		{
			roomTypeView.setText(HSingApplication.getResString(R.string.radio));
		}
	}

	@Override
	public void onEvent(EventBus.Event event)
	{
		if (event.sticky && pendingSend)
		{
			sendShare();
			pendingSend = false;
			EventBus.getInstance().unsubscribe(this);
		}
	}
}
