/*
 * Sends one user an IM song comment message built from a ShareSongItem and a comment typed into
 * the popup. show fills the views through setData, displays the window and subscribes to event
 * -400. A send tap while logged out requests a relogin and defers the send to onEvent, keeping the
 * subscription through dismiss; when logged in it sends at once, and the window closes after
 * either. On success it finishes the top activity, stores a session row, shows a toast and reports
 * click 422.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

public class ShareSongPopWindow extends BasePopupWindow implements View.OnClickListener, EventBus.EventSubscriber
{
	private final View rootView;

	RoundImageView roomAvatar;
	TextView userName;

	TextView songTitle;
	ImageView playStatusIcon;
	BorderRoundImageView avatarTa;
	BorderRoundImageView avatarMe;
	EditText inputEdit;
	ImageView sendButton;
	ImageView closeButton;

	private int userId;
	private ShareSongItem songItem;
	
	/**
	 * True only from a logged-out send tap until onEvent sends; while it is true, dismiss does not
	 * unsubscribe.
	 */
	private boolean pendingSend = false;

	public ShareSongPopWindow(Context context)
	{
		super(context);

		rootView = LayoutInflater.from(context).inflate(R.layout.pop_share_song, null);
		setContentView(rootView);

		// Only the width is fixed at 324 dp; the height is not set in this class.
		setWidth(ViewUtil.dpToPxApp(324.0f));

		initViews();
	}

	private void sendShare()
	{
        // The comment is sent exactly as typed, with no fallback text, unlike the room share.
        final String text = inputEdit.getText().toString();

		// With no song set, nothing is sent and no toast appears.
		if (songItem != null)
		{
			ImUtil.getInstance().sendSongCommentMessage(songItem.getUsid(), songItem.getUs_path(),
					songItem.getAvatarTa(), songItem.getAvatarMe(), songItem.getSongName(), songItem.getArtist(),
					userId, text,
					new TIMValueCallBack() {
						@Override
						public void onError(int code, String desc) {
							RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.share_fail));
						}

						@Override
						public void onSuccess(Object data) {
							if (ActivityUtil.getTopActivity() != null && !ActivityUtil.getTopActivity().isFinishing())
								ActivityUtil.getTopActivity().finish();

							SessionItem item = new SessionItem();

							item.mUid = userId;
							item.mTime = System.currentTimeMillis();
							// The stored session row is a text entry whose body is only the
							// comment text.
							item.mType = TIMElemType.Text.value();
							item.mBody = text;

							// A uid of 0 skips the session upsert, while the toast and the report
							// still happen.
							if (item.mUid != 0l)
								SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);

							RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.share_success));
							ReportUtil.reportClick(422);
						}
					});
		}
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();

		// A share still waiting for the login keeps the subscription until onEvent has sent it.
		if (!pendingSend)
			EventBus.getInstance().unsubscribe(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_close:
			dismiss();
			break;
			
		case R.id.iv_send:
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
			
			// dismiss follows the pendingSend assignment, so the logged-out path keeps the
			// subscription for onEvent.
			dismiss();
			break;

		default:
			break;
		}
	}
	
	private void initViews()
	{
		roomAvatar = (RoundImageView) rootView.findViewById(R.id.riv_room_avatar);
		userName = (TextView) rootView.findViewById(R.id.tv_user_name);

		RelativeLayout roomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_room);

		songTitle = (TextView) rootView.findViewById(R.id.tvSongTitle);
		playStatusIcon = rootView.findViewById(R.id.ivPlayStatus);
		// Selected state is set once here, and nothing else in this class changes it.
		playStatusIcon.setSelected(true);

		LottieAnimationView playStatusAnim = rootView.findViewById(R.id.lavPlayStatus);
		avatarTa = rootView.findViewById(R.id.ivAvatarTa);
		avatarMe = rootView.findViewById(R.id.ivAvatarMe);
		FrameLayout singUserLayout = (FrameLayout) rootView.findViewById(R.id.flSingUser);

		LinearLayout oppositeSoundLayout = (LinearLayout) rootView.findViewById(R.id.ll_opposite_sound);
		inputEdit = (EditText) rootView.findViewById(R.id.edit_activity_et);

		sendButton = (ImageView) rootView.findViewById(R.id.iv_send);
		sendButton.setOnClickListener(this);

		closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
		closeButton.setOnClickListener(this);

		// The field is prefilled before the watcher is attached, so this text does not pass
		// through the send-button check below.
		inputEdit.setText(HSingApplication.getResString(R.string.share_song_tip));
		inputEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Send is disabled whenever the field becomes empty, so a send tap cannot happen
				// while it is empty.
				if(TextUtils.isEmpty(text)){
					sendButton.setEnabled(false);
				}else{
					sendButton.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable text) {
			}
		});
	}
	
	public void show(View parent, int gravity, int x, int y, NewUserInfo user, ShareSongItem song)
	{
		setData(user, song);
		
		showAtLocation(parent, gravity, x, y);
		
		// listen for the login event
		EventBus.getInstance().subscribe(this, -400);
	}
	
	/**
	 * user and song are dereferenced directly. roomAvatar shows the user's avatar here. The title
	 * joins name and artist with a dash; for example, "Song" and "Singer" give "Song-Singer".
	 */
	public void setData(NewUserInfo user, ShareSongItem song)
	{
		this.userId = user.getUid();
		this.songItem = song;

		ImageLoader.getInstance().displayImage(user.getAvatar(), roomAvatar);
		userName.setText(user.getNick());
		songTitle.setText(song.getSongName() + "-" + song.getArtist());

		// Both avatars depend on avatarTa alone. An empty avatarTa hides both, keeping their
		// space, even when avatarMe is set.
		if (!TextUtils.isEmpty(song.getAvatarTa())) {
			avatarTa.setVisibility(View.VISIBLE);
			avatarMe.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(song.getAvatarTa(), avatarTa);
			ImageLoader.getInstance().displayImage(song.getAvatarMe(), avatarMe);
		} else {
			avatarTa.setVisibility(View.INVISIBLE);
			avatarMe.setVisibility(View.INVISIBLE);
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
