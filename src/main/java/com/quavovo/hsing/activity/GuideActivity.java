/*
 * Runs the login entry screen, where each button starts its own path: Facebook through
 * FacebookLoginUtil and the CallbackManager, Google through GoogleLoginHolder, WeChat or QQ
 * through ShareSDK authorization followed by a server check, and a separate account-login screen.
 * The Facebook, Google and server-check paths end in LoginLogoutUtil.loginWithAccount with a
 * numeric login type, an id and a token. Provider activity results come back through
 * onActivityResult, which routes them by request code. The login state arrives in onLoginResult,
 * is posted to a weakly referenced Handler and, on the main thread, leads to goToNextPage or an
 * error toast.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.sq.login.GoogleLoginHolder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.task.GuideTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FacebookLoginUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen offering Facebook, Google, WeChat, QQ and account login. The login result comes
 * back through onLoginResult and is passed to loginHandler, so that navigation runs on the main
 * thread.
 */
public class GuideActivity extends BasicUmengReportActivity implements View.OnClickListener, ILoginEvent {

	private TextView facebookButtonText;
	private ImageView googleButton;
	private ImageView loginButton;
	private TextView protocolTv;
	private TextView privacyTv;

	/**
	 * Created on the first Facebook click and reused afterwards, so its user listener is set only
	 * once; it wraps the callbackManager made in onCreate.
	 */
	private FacebookLoginUtil facebookLoginUtil;
	/**
	 * Created in onCreate; onActivityResult forwards any request code the Facebook SDK recognises
	 * to it, so it must exist before such a result arrives.
	 */
	private CallbackManager callbackManager;

	/**
	 * Created on first use in signInWithGoogle; onActivityResult forwards request code 101 to it
	 * only when it is non-null.
	 */
	protected GoogleLoginHolder googleLoginHolder;

	private ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(HSingApplication.getInstance().getResources().getColor(R.color.color_bbbbbb));
	private ForegroundColorSpan protocolColorSpanOne = new ForegroundColorSpan(HSingApplication.getInstance().getResources().getColor(R.color.orange));

	private void initView() {
		// loginHandler is created here, during onCreate on the main thread, so it binds to the main
		// Looper. Messages sent from onLoginResult on any thread are handled on the UI thread.
		loginHandler = new MyHandler(this);

		// The WeChat and QQ buttons both go to onClick, which sets isWechatLogin before
		// authorizing.
		findViewById(R.id.activity_guide_login_weixin).setOnClickListener(this);
		findViewById(R.id.activity_guide_login_QQ).setOnClickListener(this);
		loginButton = (ImageView) findViewById(R.id.activity_guide_login_btn);
		loginButton.setOnClickListener(this);

		protocolTv = findViewById(R.id.user_protocol_tv);
		privacyTv = findViewById(R.id.user_protocol_tv1);

		// The protocol and privacy texts sit in two separate views, each with its own click
		// listener, so onClick can open a different URL for each.
		String textOne = HSingApplication.getResString(R.string.user_protocol_one);
		String textTwo = HSingApplication.getResString(R.string.user_protocol_two);
		String textThree = HSingApplication.getResString(R.string.user_protocol_yinsi);

		SpannableStringBuilder spanStrBuild = new SpannableStringBuilder();
		protocolTv.setText(textOne + textTwo);
		protocolTv.setOnClickListener(this);

		privacyTv.setText("," +textThree);
		privacyTv.setOnClickListener(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The Facebook click listener is set on the rl_fb view, not on the iv_fb label.
		facebookButtonText = findViewById(R.id.iv_fb);
		facebookButtonText.setText(HSingApplication.getResString(R.string.fb_login));
		findViewById(R.id.rl_fb).setOnClickListener(this);

		googleButton = findViewById(R.id.activity_guide_login_google);
		googleButton.setOnClickListener(this);
		TextView view = findViewById(R.id.tv_guide);
		view.setText(HSingApplication.getResString(R.string.login_guide));
	}

	/**
	 * Set by the WeChat and QQ clicks before authorize() and read in platformListener.onComplete
	 * to pick the platform name sent to the server; each new click overwrites it.
	 */
	private boolean isWechatLogin;

	/**
	 * Logged in here means the stored base profile info is set, not just that authentication
	 * succeeded; goToNextPage uses it to choose between profile setup and the main screen.
	 */
	private boolean isLoggedIn() {
		return LoginedSPUtil.getInstance().isBaseInfoSet();
	}

	/**
	 * If base info is not set yet, this goes to SetBriefInfoActivity. Otherwise it goes to
	 * MainActivity with the ad extra, and the per-provider click report fires only on that second
	 * path.
	 */
	private void goToNextPage() {
		// Dismisses any progress dialog still shown by the login flow before the screen is left.
		RcProgressDialog.dismissProgress();
		Intent intent;
		if (!isLoggedIn()) {
			intent = new Intent(this, SetBriefInfoActivity.class);
		} else {
			// login type 7 is Google, 3 is Facebook
			if (HSingApplication.getInstance().loginType == 7) {
				ReportUtil.reportClick(303);
			} else if (HSingApplication.getInstance().loginType == 3) {
				ReportUtil.reportClick(299);
			}
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra_is_show_ad", true);
		}
		ActivityUtil.startIntent(this, intent);
		// The application-wide flag is set on both branches, whether the next screen is profile
		// setup or the main screen.
		HSingApplication.showAdOnLaunch = true;
		// Finishing removes the guide from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * Loading is shown and the click reported before signIn; onActivityResult later hides the
	 * loading for request code 101 and hands that result to this holder.
	 */
	public void signInWithGoogle() {
		if (googleLoginHolder == null) {
			googleLoginHolder = new GoogleLoginHolder(this);
		}
		showLoading();
		ReportUtil.reportClick(302);
		googleLoginHolder.signIn(new GoogleLoginHolder.GoogleLoginListener() {
			@Override
			public void onSuccess(String accountId, String token, String accessToken) {
				// A success that arrives once isActive() reports false is dropped, so no server
				// login starts for a screen that is gone.
				if (!GuideActivity.this.isActive())
					return;
				// Passes the access token rather than the token argument; the outcome returns
				// through onLoginResult.
				LoginLogoutUtil.loginWithAccount(GuideActivity.this, GuideActivity.this,
					7, accountId, accessToken);
			}

			@Override
			public void onFailed() {
				hideLoading();
				showToast(R.string.login_failed_by_google);
			}

			@Override
			public void onCancelled() {
				// Cancellation only reports the click; the loading is hidden by the
				// request-code-101 branch of onActivityResult.
				ReportUtil.reportClick(305);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 99 is the registration page started by loginToServer: its phone number,
		// token and code go to RegisterActivity2 and this screen closes. A 99 result with null
		// data falls through to the last branch.
		if (requestCode == 99 && data != null) {
			Intent intent = new Intent(this, RegisterActivity2.class);
			intent.putExtra("phone_num", data.getStringExtra("phone_num"));
			intent.putExtra("token", data.getStringExtra("token"));
			intent.putExtra("code", data.getStringExtra("code"));
			startActivity(intent);
			finish();
		} else if (101 == requestCode) {
			hideLoading();
			if (googleLoginHolder != null)
				googleLoginHolder.onActivityResult(requestCode, resultCode, data);
		} else {
			// Any other code dismisses the progress dialog, and only codes the Facebook SDK
			// recognises are passed to callbackManager.
			RcProgressDialog.dismissProgress();
			if (FacebookSdk.isFacebookRequestCode(requestCode)) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// killApp runs after the default back handling, so Back on this screen does more than
		// close it.
		LoginLogoutUtil.killApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_protocol_tv:
				ReportUtil.reportClick(5);
				Intent intent = new Intent(this, BaseWebViewActivity.class);
				intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.user_protocol_three));
				intent.putExtra("base_webview_url", Constants.serviceAgreementUrl);
				ActivityUtil.startIntent(this, intent);
				break;
			// Same title resource as the protocol page, but the privacy URL and no click report.
			case R.id.user_protocol_tv1:
				Intent privacyIntent = new Intent(this, BaseWebViewActivity.class);
				privacyIntent.putExtra("actionbar_title", HSingApplication.getResString(R.string.user_protocol_three));
				privacyIntent.putExtra("base_webview_url", Constants.privacyUrl);
				ActivityUtil.startIntent(this, privacyIntent);
				break;
			case R.id.rl_fb:
				ReportUtil.reportClick(3);
				// The util and its listener are built once; later clicks reuse them and only call
				// login again.
				if (facebookLoginUtil == null) {
					facebookLoginUtil = new FacebookLoginUtil(callbackManager);
					facebookLoginUtil.setUserListener(new FacebookLoginUtil.FacebookUserListener() {

						@Override
						public void onUserInfo(String id, String name, String email) {
							// Profile data arriving after the screen began finishing is ignored;
							// otherwise it logs in with the Facebook id and email.
							if (isFinishing())
								return;
							LoginLogoutUtil.loginWithAccount(GuideActivity.this, GuideActivity.this,
								3, id, email);
						}
					});
				}
				facebookLoginUtil.login(this);
				break;
			case R.id.activity_guide_login_btn:
				// The account screen replaces this one, so returning from it does not show the
				// guide.
				ReportUtil.reportClick(4);
				startActivity(new Intent(this, AccountLoginActivity.class));
				finish();
				break;
			case R.id.activity_guide_login_google:
				signInWithGoogle();
				break;
			case R.id.activity_guide_login_weixin:
				// Must be set before authorize(), since onComplete reads it to name the platform.
				isWechatLogin = true;
				// The dialog stays up until platformListener dismisses it on error or cancel, or
				// the loginToServer response dismisses it.
				RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), false);
				// Records the privacy-policy grant with MobSDK before a ShareSDK platform is used;
				// the null callback means the result is not observed.
				MobSDK.submitPolicyGrantResult(true, null);
				//授权微信登录
				Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
				// Both platforms share platformListener; onComplete uses isWechatLogin rather than
				// the Platform argument to choose the name.
				wechatPlatform.setPlatformActionListener(platformListener);
				wechatPlatform.authorize();
				break;
			case R.id.activity_guide_login_QQ:
				isWechatLogin = false;
				RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), false);
				MobSDK.submitPolicyGrantResult(true, null);
				//授权QQ登录
				Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
				qqPlatform.setPlatformActionListener(platformListener);
				qqPlatform.authorize();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_guide);
		initView();
		// GuideTask is handed to the thread pool and the screen does not wait for its result.
		ThreadPool.getInstance().executeShort(new GuideTask());
		// Created after initView, yet ready before any Facebook click, because clicks are only
		// delivered after onCreate returns.
		callbackManager = CallbackManager.Factory.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops the dispatcher from calling back into a destroyed screen. Clearing
		// the weak reference and nulling loginHandler turn queued messages into no-ops and make
		// onLoginResult skip sending.
		LoginEventDispatcher.getInstance().removeListener(this);
		RcProgressDialog.dismissProgress();
		if (loginHandler != null && loginHandler.activityRef != null) {
			loginHandler.activityRef.clear();
		}
		loginHandler = null;
	}

	@Override
	public void onLoginResult(int loginState, int error) {
		// The login time is recorded for every result, success or failure.
		HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
		// This screen unsubscribes after the first result, so a later event reaches it only if the
		// listener is added again.
		LoginEventDispatcher.getInstance().removeListener(this);
		// Copying the field to a local means a concurrent onDestroy that nulls it cannot break the
		// check-then-send below.
		MyHandler handler = loginHandler;
		if (handler != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = loginState;
			msg.arg2 = error;
			// Any still-queued result is removed first, so only the newest login result is
			// handled.
			handler.removeMessages(msg.what);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Static with a weak reference, so queued messages do not keep a destroyed activity alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<GuideActivity> activityRef;

		MyHandler(GuideActivity act) {
			activityRef = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			GuideActivity activity = activityRef.get();
			// Messages for a collected or finishing activity are dropped. Login state 1 moves on,
			// 0 shows the error code as a toast, and any other state does nothing.
			if (activity != null && !activity.isFinishing()) {
				// onLoginResult only ever sends what = 1.
				switch (msg.what) {
					case 1:
						int loginState = msg.arg1;
						if (loginState == 1)
							activity.goToNextPage();
						else if (loginState == 0) {
							activity.showLoginError(msg.arg2);
						}
						break;
					default:
						throw new RuntimeException("eeee");
				}
			}
		}
	}

	private MyHandler loginHandler;

	private void showLoginError(int error) {
		RcProgressDialog.dismissProgress();
		RCToast.show(this, error);
	}

	@Override
	protected void stopReport() {
		
	}

	@Override
	protected void startReport() {
		ReportUtil.reportClick(2);
	}

	/**
	 * ShareSDK callbacks may arrive off the main thread, so each one posts its UI work with
	 * runOnUiThread; error and cancel only dismiss the dialog, with no message.
	 */
	public PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			// The unionid from the platform's stored data and the platform name are kept in the
			// static fields defaultTextL and defaultTextM, then passed to loginToServer.
			Constants.defaultTextL = platform.getDb().get("unionid");
			if (isWechatLogin) {
				Constants.defaultTextM = "wechat";
			} else {
				Constants.defaultTextM = "qq";
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginToServer(Constants.defaultTextL, Constants.defaultTextM);
				}
			});
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RcProgressDialog.dismissProgress();
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int i) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RcProgressDialog.dismissProgress();
				}
			});
		}
	};


	/**
	 * Posts the platform name ("wechat"/"qq") and the unionid. The dialog is dismissed on any
	 * response. An empty error field means success. An empty accessToken opens registration for
	 * result 99, otherwise it logs in with type 21, the unionid and that token. A missing accessToken key throws
	 * JSONException, which is only printed.
	 */
	private void loginToServer(String ts, String type) {
		// Request body: type is the platform name, value is the unionid.
		HashMap<String, Object> postParams = new HashMap<>();
		postParams.put("type", type);
		postParams.put("value", ts);
		HttpsUtils.send(Constants.larUrl + Constants.checkOauth2UserPath,
				"",
				HttpsUtils.HttpMethod.POST,
				postParams,
				new HttpsUtils.OnHttpsRequestListener() {
					@Override
					public void onResult(int code, String res, int requestCode, Object extra) {
						RcProgressDialog.dismissProgress();
						if (code == 200) {
							try {
								JSONObject obj = new JSONObject(res);
								if (TextUtils.isEmpty(JSONUtil.getResponseError(obj))) {
									JSONObject responseObj = JSONUtil.getResponseData(obj);
									String accessToken = responseObj.getString("accessToken");
									// The registration page or the account login is started on the
									// UI thread, not on the response callback's thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (TextUtils.isEmpty(accessToken)) {
												//未注册跳转到注册页面
												Intent intent = new Intent(GuideActivity.this, BaseWebViewActivity.class);
												intent.putExtra("base_webview_url", Constants.smsKitUrl);
												// Request code 99 ties this to the first branch of
												// onActivityResult, which passes the registration
												// result to RegisterActivity2.
												startActivityForResult(intent, 99);
											} else {
												LoginLogoutUtil.loginWithAccount(GuideActivity.this, GuideActivity.this,
														21, ts, accessToken);
											}
										}
									});
								} else {
									// A non-empty error string from the server is shown as it is.
									RCToast.show(GuideActivity.this, JSONUtil.getResponseError(obj));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							//连接服务器失败
							RCToast.show(GuideActivity.this, HSingApplication.getResString(R.string.no_net));
						}
					}
				},
				0, null);
	}

	/**
	 * An OperationCallback whose success and failure handlers both discard the result.
	 */
	static class IgnoringOperationCallback extends OperationCallback<Void> {
		@Override
		public void onFailure(Throwable throwable) {
		}

		@Override
		public void onComplete(Void aVoid) {
		}
	}
}
