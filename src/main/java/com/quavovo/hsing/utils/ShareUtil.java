/*
 * Sends shared content out through the Facebook SDK's share and Messenger dialogs, explicit
 * ACTION_SEND intents to installed apps, the Zalo SDK, and an in-app friend picker activity. The
 * optional event given to the constructor is reused and posted to EventBus after each attempt.
 * sticky=true marks success, sticky=false marks failure, and extraData names the channel. Both
 * Facebook dialogs are bound to the activity and share one CallbackManager at construction. The
 * host activity must therefore forward onActivityResult for their callbacks to run. After
 * releaseActivity no share method should be called, because they all use the activity.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SelectFocusFriendActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;

import java.io.File;

public class ShareUtil {
	/**
	 * One event object is mutated and re-posted for every share result rather than a new one each
	 * time.
	 */
	private EventBus.Event event;
	private ShareDialog shareDialog;
	/**
	 * Shared by both dialogs, so a single onActivityResult forward serves both the share dialog
	 * and the Messenger dialog.
	 */
	private CallbackManager callbackManager;
	private MessageDialog messageDialog;

	private Activity activity;

	/**
	 * With no event, results are reported only through toasts, never through EventBus.
	 */
	public ShareUtil(Activity act) {
		this(act, null);
	}

	public ShareUtil(Activity act, EventBus.Event event) {
		this.event = event;
		this.activity = act;
		registerCallbacks(activity);
	}

	public void releaseActivity(){
		this.activity = null;
	}

	private void registerCallbacks(Activity activity) {
		callbackManager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(activity);

		// Facebook share results: success posts sticky=true, an error posts sticky=false, both
		// tagged "fb".
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_success));
				if (event != null) {
					event.sticky = true;
					event.extraData = "fb";
					EventBus.getInstance().post(event);
				}
			}

			@Override
			public void onCancel() {
				// A cancel is only logged; no toast and no event, so subscribers never hear of it.
				LogUtil.error("ShareDialog:", "onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.error("ShareDialog:", "onError");
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_fail));
				if (null != error)
					error.toString();
				if (event != null) {
					event.sticky = false;
					event.extraData = "fb";
					EventBus.getInstance().post(event);
				}
			}
		});

		messageDialog = new MessageDialog(activity);
		// Messenger dialog results follow the same success and error pattern, tagged "message".
		messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				LogUtil.error("mMesDialog:", "onSuccess");
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_success));
				if (event != null) {
					event.sticky = true;
					event.extraData = "message";
					EventBus.getInstance().post(event);
				}
			}

			@Override
			public void onCancel() {
				LogUtil.error("mMesDialog:", "onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.error("mMesDialog:", "onError");
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.share_fail));
				if (null != error)
					error.toString();
				if (event != null) {
					event.sticky = false;
					event.extraData = "message";
					EventBus.getInstance().post(event);
				}
			}
		});
	}

	public void shareRoom(KRoom room) {
		Intent intent = new Intent(activity, SelectFocusFriendActivity.class);
		// The friend picker reads the room from this key; KRoom must be storable as an Intent
		// extra.
		intent.putExtra(SelectFocusFriendActivity.extraRoomKey, room);
		activity.startActivity(intent);
	}

	public void shareSong(ShareSongItem songItem) {
		Intent intent = new Intent(activity, SelectFocusFriendActivity.class);
		// Songs use the literal key "extra_song", unlike the room, which uses the activity's
		// constant.
		intent.putExtra("extra_song", songItem);
		activity.startActivity(intent);
	}

	public void shareTextToLine(String text) {
		// The package check comes first. ActivityNotFoundException is still caught in case no
		// activity accepts the intent.
		boolean installed = PkgUtil.isPackageInstalled(activity, "jp.naver.line.android");
		if (installed) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage("jp.naver.line.android");
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(shareIntent);
				// Success is posted as soon as the app is launched, not when the user actually
				// sends the text.
				if (event != null) {
					event.sticky = true;
					event.extraData = "line";
					EventBus.getInstance().post(event);
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.line_uninstalled));
				if (event != null) {
					event.sticky = false;
					event.extraData = "line";
					EventBus.getInstance().post(event);
				}
			}
		} else {
			RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.line_uninstalled));
			if (event != null) {
				event.sticky = false;
				event.extraData = "line";
				EventBus.getInstance().post(event);
			}
		}
	}

	public void shareImageToMessenger(String path) {
		boolean installed = PkgUtil.isPackageInstalled(activity, "com.facebook.orca");
		if (installed) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				Uri fileUri = null;
				try {
					File imageFile = new File(path);
					// Any failure while converting the path to a content Uri leaves fileUri null.
					// The method then does nothing at all: no launch, no toast and no event.
					fileUri = HSingFileProvider.toUri(imageFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fileUri != null) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					shareIntent.setPackage("com.facebook.orca");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(shareIntent);
					if(event != null) {
						event.sticky = true;
						event.extraData = "messenger";
						EventBus.getInstance().post(event);
					}
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
				if (event != null) {
					event.sticky = false;
					event.extraData = "line";
					EventBus.getInstance().post(event);
				}
			}
		} else {
			RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
			if (event != null) {
				event.sticky = false;
				event.extraData = "message";
				EventBus.getInstance().post(event);
			}
		}
	}

	public void shareLinkToMessenger(String title, String description, String linkUrl, String imgUrl) {
		boolean installed = PkgUtil.isPackageInstalled(activity, "com.facebook.orca");
		if (installed) {
			// The template's default action opens linkUrl, and the image is loaded from imgUrl.
			ShareMessengerURLActionButton button = new ShareMessengerURLActionButton.Builder()
					.setUrl(Uri.parse(linkUrl))
					.build();

			ShareMessengerGenericTemplateElement templateElement = new ShareMessengerGenericTemplateElement.Builder()
					.setTitle(title)
					.setSubtitle(description)
					.setImageUrl(Uri.parse(imgUrl))
					.setDefaultAction(button)
					.build();

			final ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
					.setPageId(ValuesUtil.getInstance().getString(com.mob.guard.R.string.app_name))
					.setGenericTemplateElement(templateElement)
					.build();

			// The outcome arrives later through the Messenger dialog callbacks registered in
			// registerCallbacks.
			messageDialog.show(content);
		}else {
			RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
			if (event != null) {
				event.sticky = false;
				event.extraData = "message";
				EventBus.getInstance().post(event);
			}
		}
	}

	public void shareImageToZalo(String filePath) {
		boolean isZaloInstalled = PkgUtil.isPackageInstalled(activity, "com.zing.zalo");
		if (isZaloInstalled) {
			try {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("image/*");
				Uri fileUri = null;
				try {
					File imageFile = new File(filePath);
					fileUri = HSingFileProvider.toUri(imageFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fileUri != null) {
					share.putExtra(Intent.EXTRA_STREAM, fileUri);
					share.setPackage("com.zing.zalo");
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(share);
					if (event != null) {
						event.sticky = true;
						event.extraData = "zalo";
						EventBus.getInstance().post(event);
					}
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.zalo_uninstalled));
				if (event != null) {
					event.sticky = false;
					event.extraData = "zalo";
					EventBus.getInstance().post(event);
				}
			}

		} else {
			RCToast.show(HSingApplication.getInstance(), ValuesUtil.getInstance().getString(R.string.zalo_uninstalled));
			if (event != null) {
				event.sticky = false;
				event.extraData = "zalo";
				EventBus.getInstance().post(event);
			}
		}
	}

	public void shareToZalo(String title, String description, String appLink, String cover, int tag) {
		FeedData feedData = new FeedData();
		// Each FeedData field is set only when its input is non-empty. The link goes into both the
		// link and link source fields.
		if (!TextUtils.isEmpty(description)) {
			feedData.setMsg(description);
		}
		if (!TextUtils.isEmpty(appLink)) {
			feedData.setLink(appLink);
			feedData.setLinkSource(appLink);
		}
		if (!TextUtils.isEmpty(title)) {
			feedData.setLinkTitle(title);
		}
		if (!TextUtils.isEmpty(cover)) {
			String[] linkCovers = new String[]{cover};
			feedData.setLinkThumb(linkCovers);
		}
		// tag 1 shares to the feed and tags the event "zaloCircle"; any other tag sends a message
		// tagged "zaloFriend". sticky is not set here, so it keeps whatever value the event last
		// held. A null callback is passed, so the event is posted right away rather than on
		// completion.
		if (tag == 1) {
			OpenAPIService.getInstance().shareFeed(activity, feedData, null);
			if (event != null) {
				event.extraData = "zaloCircle";
				EventBus.getInstance().post(event);
			}
		} else {
			OpenAPIService.getInstance().shareMessage(activity, feedData, null);
			if (event != null) {
				event.extraData = "zaloFriend";
				EventBus.getInstance().post(event);
			}
		}
	}

	public void shareLink(String subject, String description, String linkUrl, String cover, int tag) {
		// Runs the subclass hook before the content is built; it does nothing in this class.
		onShareTypeSelected(tag);
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
				.setContentTitle(subject)
				.setContentUrl(Uri.parse(linkUrl))
				.setContentDescription(description);
		// The cover image is optional; without it the link is shared with no image.
		if (!TextUtils.isEmpty(cover)) {
			builder.setImageUrl(Uri.parse(cover));
		}

		ShareLinkContent content = builder.build();
		shareDialog.show(content);
	}

	public void sharePhoto(String path, int tag) {
		onShareTypeSelected(tag);
		// The whole file is decoded into memory as a Bitmap before it is handed to the share
		// dialog.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(bitmap)
				.build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();
		shareDialog.show(content);
	}

	/**
	 * Must be called from the host activity's onActivityResult, or no Facebook dialog callback in
	 * registerCallbacks ever fires.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empty hook called before link and photo shares; subclasses can override it to react to the
	 * chosen tag.
	 */
	public void onShareTypeSelected(int tag) {

	}

}
