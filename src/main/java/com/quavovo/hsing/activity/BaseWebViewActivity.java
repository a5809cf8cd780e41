/*
 * Hosts a WebView that opens a URL taken from the launching Intent and connects the page to native
 * screens, sharing, login and file picking. onCreate fills placeholders in the URL, adds a
 * timestamp query and then calls initViews, which configures the WebView, installs its clients and
 * loads the page. Every navigation the page requests goes through handleUrl, which either loads
 * the URL in place or opens another screen or app. Page scripts call the WebJSInterface methods
 * under the name "JSInterface", and native results return to the page as "javascript:" calls.
 * Login results from the Instagram flow reach MyHandler on the main thread, and file-chooser
 * callbacks wait in fields until onActivityResult or a cancel listener hands them a value.
 */
package com.quavovo.hsing.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.MenuItemCompat;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ChooseCheckPicUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.SignKeyUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UriUitl;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.WebShareHandler;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.yinlang.app.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets share outcomes through onResult, because each WebShareHandler is created with this activity
 * as its callback. Gets login outcomes through onLoginResult, which passes them to MyHandler.
 */
public class BaseWebViewActivity extends BasicUmengReportActivity implements View.OnClickListener,
        ILoginEvent, WebShareHandler.CallBack {
    // button
    private Button goBackButton, goForwardButton;

    /**
     * Added after the sorted field string and before the timestamp when getSign builds the text it
     * hashes. Because it is a public static field, any change to it affects every instance.
     */
    public static String signSecret = "YOUR_SIGN_SECRET";

    /**
     * Holds the start URL as rebuilt in onCreate, including the trailing "&t=" timestamp.
     * canFinish compares against this exact string, and handleBackPress reloads it when
     * jumpToFirstPage is set.
     */
    protected String url;// @formatter:off

    protected LoadingDialogView loadingDialogView;

    /**
     * Keeps the indeterminate toolbar progress from being turned on again on every progress tick.
     * onDestroy resets it.
     */
    private boolean isProgressShowing = false;// @formatter:on
    protected WebView webView;
    private String actionBarTitle;
    private boolean isShowShare;
    /**
     * This is a boxed Boolean set in onCreate (default true), and handleBackPress unboxes it. That
     * method must therefore not run before onCreate has assigned it.
     */
    private Boolean jumpToFirstPage;
    /**
     * Boxed value read by initViews, so onCreate must assign it (default true) before calling
     * initViews.
     */
    private Boolean isBottomToolHidden;
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    private String shareImageUrl;
    /**
     * Callbacks waiting for a chosen file: uploadMessage for the single-file path and
     * uploadMessageArray for the multi-file path. Each one is given exactly one value and then set
     * to null, so a second result cannot be delivered to it.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    private SharePopupWindow sharePopup;
    private WebShareHandler shareHandler;
    /**
     * Set to 1 by showSingleFileChooser and 2 by showMultiFileChooser. onActivityResult reads it
     * to decide which pending callback gets the result.
     */
    private int fileChooserType;

    private MenuItem shareMenuItem;
    private ActionMenuView actionMenuView;
    /**
     * onDestroy posts event 6605 only when this flag and HSingApplication.isStartingPageShowing
     * are both true.
     */
    private boolean showAdOnExit = false;
    private MyHandler messageHandler;
    private LinearLayout noNetLayout;
    /**
     * The WebView's own user agent, saved in initViews before the app agent replaces it. loadUrl
     * switches back to it for hosts outside the app's domains.
     */
    private String defaultUserAgent;
    /**
     * handleUrl matches navigation URLs against this prefix to catch the Instagram redirect that
     * carries "code=".
     */
    private static final String ACCESS_TOKEN_URL = "http://" + Constants.actHost + "/api" +
            "/GetAccessToken.php";

    /**
     * Holds the activity through a WeakReference so messages still queued do not keep a finished
     * activity alive. Messages arriving after the activity is gone or finishing are dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<BaseWebViewActivity> activityRef;

        MyHandler(BaseWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BaseWebViewActivity activity = activityRef.get();

            if (null == activity || activity.isFinishing()) {
                return;
            }

            // Only what == 1, sent by onLoginResult, is expected. arg1 carries the login type: 1
            // leads to goToMainWithAd, 0 to showLoginError with arg2 as the error code, and any
            // other arg1 does nothing.
            switch (msg.what) {
                case 1: {
                    int arg1 = msg.arg1;
                    if (arg1 == 1) {
                        activity.goToMainWithAd();
                    } else if (arg1 == 0) {
                        activity.showLoginError(msg.arg2);
                    }
                }
                break;
                default:
                    // A message with any other what value throws here, on the main thread.
                    throw new RuntimeException("eeee");
            }
        }
    }

    /**
     * Dismisses the popup and releases the handler, then nulls both so showSharePopup builds fresh
     * ones next time.
     */
    private void releaseSharePopup() {
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
    }

    /**
     * Builds the popup and the handler together because showSharePopup uses both. The handler gets
     * this activity as its callback, so share results return through onResult.
     */
    private void initSharePopup() {
        String title = ValuesUtil.getInstance().getString(R.string.share_to_platform);
        sharePopup = new SharePopupWindow(this, null, title, 1);
        shareHandler = WebShareHandler.create(this, sharePopup);
    }

    /**
     * Wires the layout and configures the WebView, then loads url as its final step. onCreate must
     * set url, isBottomToolHidden and jumpToFirstPage before calling this.
     */
    private void initViews() {

        TextView textView = (TextView) findViewById(R.id.tv_net_is_invalid_tip);
        textView.setText(HSingApplication.getResString(R.string.net_is_invalid_tip));

        loadingDialogView = (LoadingDialogView) findViewById(R.id.loading_text);
        // The loading view stays visible until onPageFinished, progress 100 or the page's
        // hideLoading call hides it.
        loadingDialogView.show();
        noNetLayout = (LinearLayout) findViewById(R.id.no_net_layout);
        // Network state is checked only once here, so the offline tip does not update by itself
        // afterwards.
        if (NetUtil.isNetworkConnected()) {
            noNetLayout.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }
        webView = (WebView) findViewById(R.id.base_webview_wv);
        LinearLayout bottomToolLayout = (LinearLayout) findViewById(R.id
                .base_webview_tool_layout);
        if (isBottomToolHidden) {
            bottomToolLayout.setVisibility(View.GONE);
        }

        goBackButton = (Button) findViewById(R.id.base_webview_goback_btn);
        goForwardButton = (Button) findViewById(R.id.base_webview_next_btn);

        goBackButton.setOnClickListener(this);
        goForwardButton.setOnClickListener(this);

        // Both buttons stay disabled until the first time progress reaches 100, which syncs them
        // with canGoBack and canGoForward.
        goBackButton.setEnabled(false);
        goForwardButton.setEnabled(false);

        WebSettings settings = webView.getSettings();
        // Must run before the first loadUrl call, because loadUrl restores this value for hosts
        // outside the app's domains.
        defaultUserAgent = settings.getUserAgentString();
        settings.setUserAgentString(HttpUtil.getUserAgent());
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // On KitKat and newer a software layer is set here, but the call at the end of this method
        // replaces it with a hardware layer on every version. Only the layout algorithm differs by
        // version in the end.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // onPageFinished calls the onWebPageFinished hook before hiding the loader, and
        // onPageStarted calls onWebPageStarted, so subclasses can react to each load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebPageFinished(url);
                loadingDialogView.hide();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onWebPageStarted(url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                final RcConfirmDialog confirmDialog = new RcConfirmDialog(getActivity());
                confirmDialog.setMessage(HSingApplication.getResString(R.string.notification_error_ssl_cert_invalid));
                confirmDialog.setMessageGravity(Gravity.CENTER);
                confirmDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        handler.proceed();
                    }
                });
                confirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        handler.cancel();
                    }
                });
                confirmDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.error("shouldOverrideUrlLoading:", url);
                if (!TextUtils.isEmpty(url)) {
                    handleUrl(url);
                }
                return true;
            }
        });
        // The JS dialog and timeout overrides only call super. The real behaviour here is progress
        // tracking, titles and file choosing.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (isFinishing()) {
                    return;
                }
                // The hide is posted to the view's queue. The field is checked again inside the
                // Runnable because the view may be gone by the time it runs.
                if (newProgress == 100) {
                    if (null != loadingDialogView) {
                        loadingDialogView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != loadingDialogView) {
                                    loadingDialogView.hide();
                                }
                            }
                        });
                    }
                }

                // The first tick of any load turns the toolbar spinner on, and 100 turns it off.
                // If the first tick is already 100, the spinner is turned on and off in the same
                // call, and the back and forward buttons are refreshed.
                if (!isProgressShowing) {
                    setSupportProgressBarIndeterminateVisibility(true);
                    isProgressShowing = true;
                }
                if (newProgress == 100) {
                    setSupportProgressBarIndeterminateVisibility(false);
                    isProgressShowing = false;
                    goBackButton.setEnabled(webView.canGoBack());
                    goForwardButton.setEnabled(webView.canGoForward());
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped, so the title given at launch or the last non-empty
                // page title stays on the toolbar.
                if (!TextUtils.isEmpty(title)) {
                    actionBarTitle = title;
                    super.onReceivedTitle(view, title);
                    ToolBarUtil.setupBackTitle(getToolbar(), BaseWebViewActivity.this, title, navigationClickListener);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    callback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this activity now owns the callback.
                // showMultiFileChooser or onActivityResult must eventually give it a value.
                showMultiFileChooser(callback);
                return true;
            }

            // These three openFileChooser overloads have no @Override. All of them ignore
            // acceptType and capture and go to the single-file chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                showSingleFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                showSingleFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
                    capture) {
                showSingleFileChooser(uploadMsg);
            }
        });

        // A back key press that the WebView receives is consumed and handled like onBackPressed.
        // Only ACTION_DOWN triggers it, so the matching key-up does not run it a second time.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackPress();
                        return true;
                    }
                }
                return false;
            }
        });
        // Pages reach the methods of the object returned by createJsInterface through
        // window.JSInterface. Subclasses can return their own subclass of WebJSInterface.
        webView.addJavascriptInterface(createJsInterface(), "JSInterface");
        webView.setDrawingCacheEnabled(true);
        // defaultUserAgent is already captured at this point, which loadUrl depends on.
        loadUrl(url);
        // 测试
        LogUtil.info("TEST", "web : " + (url == null ? "null" : url));
        // This runs after the KitKat branch above, so the WebView always ends up with a hardware
        // layer.
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

    }

    /**
     * 跳转至mainActivity,并显示广告
     */
    private void goToMainWithAd() {
        // Dismisses any progress dialog, opens MainActivity with the ad extra, sets the
        // application-wide showAdOnLaunch flag and closes this screen.
        RcProgressDialog.dismissProgress();
        Intent intent = new Intent(BaseWebViewActivity.this, MainActivity.class);
        intent.putExtra("extra_is_show_ad", true);
        ActivityUtil.startIntent(BaseWebViewActivity.this, intent);
        HSingApplication.showAdOnLaunch = true;
        finish();
    }

    /**
     * 处理返回事件
     */
    private void handleBackPress() {
        // With jumpToFirstPage set, going back from any deeper page reloads the start URL instead
        // of stepping through history. Otherwise it steps back one history entry. In both cases
        // the activity finishes when canFinish is true or there is no history.
        if (jumpToFirstPage) {
            if (!canFinish()) {
                if (webView.canGoBack()) {
                    loadUrl(url);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            if (!canFinish()) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    protected void startReport() {
        // String.valueOf turns a missing extra into the text "null", so the contains checks below
        // never throw.
        String url = String.valueOf(getIntent().getStringExtra("base_webview_url")); // runs from super.onCreate, before the field is set
        if (url.contains("task")) {
            ReportUtil.reportClick(89);
        } else if (url.contains("report")) {
            ReportUtil.reportClick(78);
        }
    }

    /**
     * Returns true when the WebView has no URL yet, or when the decoded current URL equals url
     * exactly, timestamp included. Any other page returns false, so the back handling steps back
     * in history or reloads.
     */
    protected boolean canFinish() {
        String currentUrl;
        try {
            currentUrl = webView.getUrl();
            if (currentUrl == null) {
                return true;
            }
            // Decoding lets a percent-encoded current URL match the unencoded url string. For
            // example, "a%20b" becomes "a b".
            currentUrl = URLDecoder.decode(currentUrl, "utf-8");
            if (url.equals(currentUrl)) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    protected WebJSInterface createJsInterface() {
        return new WebJSInterface();
    }

    /**
     * Checks the prefixes in a fixed order, and the first match wins. Because the access-token
     * prefix and "/task/" are tested before the general http check, those URLs get special
     * handling instead of a plain load.
     */
    protected void handleUrl(String url) {
        if (url.startsWith("uid:")) {
            // "uid: 42" becomes 42 and opens that user's space. A value that does not parse leaves
            // uid at 0, and nothing opens.
            url = url.substring(4).trim();
            int uid = 0;
            try {
                uid = Integer.parseInt(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uid != 0) {
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("key_uid", uid);
                ActivityUtil.startIntent(BaseWebViewActivity.this, intent);
            }
        } else if (url.startsWith("bind://")) {//处理账户绑定
            startActivity(new Intent(BaseWebViewActivity.this, AccountBindingActivity.class));
        } else if (url.startsWith("kcismyson://")) {//处理意见反馈
            startActivity(new Intent(BaseWebViewActivity.this, FeedbackIdeaActivity.class));
        } else if (url.startsWith("goto:")) {//任务H5跳转
            ActivityUtil.openController(url.substring(5).trim());
        } else if (url.startsWith(ACCESS_TOKEN_URL)) {//ins对接
            // For "…?code=abc", code[1] is "abc". If "code=" is missing, the array has one element
            // and no login is attempted.
            String[] code = url.split("code=");
            if (code.length > 1) {
                LoginLogoutUtil.loginInstagram(url, code[1], new LoginLogoutUtil.LoginLogoutCallBack() {
                    @Override
                    public void onInstagramLogin(String authCode, String phoneToken) {
                        loginWithCode(authCode, phoneToken);
                    }
                });
            }
        } else if (url.contains("/task/")) {
            // Reports a click before loading, so task pages count even though they load like any
            // other web page.
            ReportUtil.reportClick(136);
            loadUrl(url);
        } else if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith
                ("https")) {//处理网页打开
            // The https test is covered by the http test before it, so both schemes load in place.
            loadUrl(url);
        } else { //openDeeplink
            try {
                // Parses the URL as an intent URI and limits it to browsable activities. It clears
                // the component and selector so the URI cannot pick a specific class. Parse or
                // start failures are only printed.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
                // If no activity resolves the intent, the raw URL is sent as ACTION_VIEW so the
                // system can choose a handler.
                if (resolves.size() > 0) {
                    startActivityIfNeeded(intent, -1);
                } else {
                    //没有匹配的应用时，用 ACTION_VIEW 打开该链接
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Delivers picked or captured files to whichever WebView callback is waiting. Any other result
     * is passed on to ChooseCheckPicUtil and the share handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //调用系统多媒体选择时点击取消button时也做处理
        if (resultCode == RESULT_CANCELED) {
            // On cancel, the single callback gets null and the multi callback gets an empty array,
            // which releases the page's pending chooser. The early return here means a cancelled
            // result is never passed to shareHandler.
            if (fileChooserType == 1) {
                if (null == uploadMessage)
                    return;
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (fileChooserType == 2) {
                if (null == uploadMessageArray)
                    return;
                uploadMessageArray.onReceiveValue(new Uri[]{});
                uploadMessageArray = null;
            }
            return;
        }
        // Request code 3 is the camera path. The photo is read from
        // ChooseCheckPicUtil.getPhotoPath() instead of from data. A result other than RESULT_OK
        // gives null for the single callback and an empty array for the multi callback.
        if (requestCode == 3) {
            if (fileChooserType == 1) {
                if (uploadMessage == null)
                    return;
                Uri result = resultCode != RESULT_OK ? null : UriUitl.getUri(this,
                        ChooseCheckPicUtil.getPhotoPath());
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else if (fileChooserType == 2) {
                if (uploadMessageArray == null)
                    return;
                Uri result = resultCode != RESULT_OK ? null :
                        UriUitl.getUri(this, ChooseCheckPicUtil.getPhotoPath());
                if (result != null) {
                    uploadMessageArray.onReceiveValue(new Uri[]{result});
                } else {
                    uploadMessageArray.onReceiveValue(new Uri[]{});
                }
                uploadMessageArray = null;
            }
        } else {
            // Other request codes are gallery or crop results. ChooseCheckPicUtil handles them and
            // feeds the pending callback itself.
            ChooseCheckPicUtil.onActivityResult(this, requestCode, resultCode, data);
        }

        // Runs for every non-cancelled result, camera included, so the share SDKs can finish their
        // own activity results.
        if (null != shareHandler) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        // The refresh id is matched here as well as the two buttons, and any other id is ignored.
        switch (v.getId()) {
            case R.id.base_webview_goback_btn:
                webView.goBack();
                break;
            case R.id.base_webview_next_btn:
                webView.goForward();
                break;
            case R.id.base_webview_refresh_layout:
                webView.reload();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the share and navigation extras, builds url and then calls initViews. If the URL extra
     * is empty, the activity finishes before any view is set up. In that case webView and
     * messageHandler stay null, and onDestroy allows for that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        Intent intent = getIntent();

        isShowShare = intent.getBooleanExtra("extra_is_show_share", false);
        shareTitle = intent.getStringExtra("extra_share_title");
        shareUrl = intent.getStringExtra("extra_share_url");
        shareContent = intent.getStringExtra("extra_share_conent");
        shareImageUrl = intent.getStringExtra("extra_share_image_url");

        url = intent.getStringExtra("base_webview_url");
        // The method returns right after finish(), so nothing after this point runs for an empty
        // URL.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        int uid = intent.getIntExtra("extra_uid", 0);
        int sid = intent.getIntExtra("extra_sid", 0);

        // Placeholders are filled with the current user's uid and token, the sid and uid extras
        // (default 0) and the locale tag. replaceAll swaps every occurrence of each placeholder.
        if (url.contains("#ID#")) {
            url = url.replaceAll("#ID#", String.valueOf(HSingApplication.getInstance().getUid()));
        }
        if (url.contains("#TOKEN#")) {
            url = url.replaceAll("#TOKEN#", HSingApplication.getInstance().getToken());
        }
        if (url.contains("#SID#")) {
            url = url.replaceAll("#SID#", String.valueOf(sid));
        }
        if (url.contains("#UID#")) {
            url = url.replaceAll("#UID#", String.valueOf(uid));
        }
        if (url.contains("#lang#")) {
            url = url.replaceAll("#lang#", Constants.getLocaleTag());
        }
        //重定向http请求到https
        if (!Constants.testMode) {
            url = url.replaceAll("http://", "https://");
        }
        if (!url.contains("?")) {
            url = url + "?";
        }
        url += "&t=" + System.currentTimeMillis();
        // The title extra may be a string resource id (Integer) or a String. Any other type would
        // fail the cast.
        Object title = intent.getExtras().get("actionbar_title");
        actionBarTitle = title instanceof Integer ? HSingApplication.getResString((Integer) title) : (String) title;
        // Both flags default to true when the extra is missing, so the bottom toolbar is hidden
        // unless the caller asks for it.
        jumpToFirstPage = intent.getBooleanExtra("isJump2FirstPage", true);
        isBottomToolHidden = intent.getBooleanExtra("isNoShowBottomTool",
                true);
        if (!TextUtils.isEmpty(url)) {
            ToolBarUtil.setupBackTitle(getToolbar(), this, actionBarTitle, navigationClickListener);
        }
        // Must come after url and the flags above are set, because initViews reads them and starts
        // the first load.
        initViews();
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        messageHandler = new MyHandler(this);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Adds the share item to the layout's ActionMenuView rather than to the menu passed in. The
     * null check on shareMenuItem stops a second item from being added if the menu is recreated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isShowShare && shareMenuItem == null) {
            shareMenuItem = actionMenuView.getMenu().add(0, R.id.share_menu_id, 0,
                    HSingApplication.getResString(R.string.share));
            shareMenuItem.setIcon(R.drawable.web_share);
            MenuItemCompat.setShowAsAction(shareMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setEnabled(true);
            shareMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    showSharePopup(webView, shareUrl, shareTitle, shareContent, shareImageUrl, "");
                    return true;
                }
            });

        }
        return true;
    }


    /**
     * Releases the share objects and tears down the WebView. It also unregisters from login events
     * and drops the handler so no late login message is processed.
     */
    @Override
    protected void onDestroy() {
        setSupportProgressBarIndeterminateVisibility(false);
        isProgressShowing = false;
        super.onDestroy();
        releaseSharePopup();
        if (webView != null) {
            // The WebView is removed from its parent before destroy() so it is no longer attached
            // when it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            // The false argument clears only the in-memory cache and keeps cached files on disk.
            webView.clearCache(false);
            webView.destroy();
        }
        if (showAdOnExit && HSingApplication.isStartingPageShowing) {
            EventBus.getInstance().post(new EventBus.Event(6605));
        }
        LoginEventDispatcher.getInstance().removeListener(this);
        messageHandler = null;

    }

    @Override
    protected void stopReport() {
    }

    /**
     * Calls the page's reLoad() function on every resume, including the first. A page without that
     * function simply gets a script error.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.loadUrl("javascript:reLoad()");
        }
    }

    /**
     * Methods are exposed to page scripts as window.JSInterface and run on the WebView's
     * background thread. Because of that, methods that touch views or the WebView post their work
     * (post or runOnUiThread), while the others only start activities, report or finish.
     */
    public class WebJSInterface {

        @JavascriptInterface
        public void chat(int uid) {
            Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
            intent.putExtra("opposite_uid", uid);
            ActivityUtil.startIntent(getActivity(), intent);
        }

        @JavascriptInterface
        public void closeWeb() {
            BaseWebViewActivity.this.finish();
        }

        /**
         * Signs the page's request. It sorts the keys of json.data, joins the pairs, appends
         * signSecret and the current millis, and hashes the result with MD5. It returns
         * {"sign","timestamp","callbackId"} as text.
         */
        @JavascriptInterface
        public String getSign(String json) {

            JSONObject object = new JSONObject();
            if (json.contains("task.giveBeans")) {
                ReportUtil.reportClick(91);
            }
            if (json.contains("report.reportUser")) {
                ReportUtil.reportClick(80);
            }

            try {
                JSONObject jb = new JSONObject(json);
                JSONObject data = jb.getJSONObject("data");

                StringBuilder sb = new StringBuilder();
                List<String> list = new ArrayList<String>();

                // Sorting makes the signature independent of the order of keys in the page's JSON.
                Iterator iter = data.keys();
                while (iter.hasNext()) {
                    String name = (String) iter.next();
                    list.add(name);
                }
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {

                    // For data {"b":2,"a":"x"}, the string is "{a}{x}{b}{2}". Nested objects are
                    // added in their JSON text form.
                    sb.append("{" + list.get(i) + "}" + "{" + data.get(list.get(i)) + "}");
                }
                String st = sb.toString();

                String sign = "";
                long ts = System.currentTimeMillis();
                try {
                    sign = MD5Utils.hash(st + signSecret + ts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                object.put("sign", sign);
                object.put("timestamp", ts);
                // callbackId is added last. If it is missing, the JSONException leaves a result
                // that has only sign and timestamp. If "data" is missing, the result is "{}".
                object.put("callbackId", jb.getString("callbackId"));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.error("getSign", "Exception");
            }

            LogUtil.error("getSign", "json:" + json.toString() + "---signJson:" + object
                    .toString());
            return object.toString();
        }

        @JavascriptInterface
        public void goBottlespage() {
            // Opens MainActivity with jump 0 and leaves this page open.
            ActivityUtil.startIntent(getActivity(), new Intent(getActivity(), MainActivity.class)
                    .putExtra("jump", 0));
        }

        /**
         * Key 90 limits fast double taps. The match screen uses the first cached room type. If
         * none is cached yet, it requests the list and falls back to type 1.
         */
        @JavascriptInterface
        public void goGame() {
            ReportUtil.reportClick(90);
            if (!ButtonUtils.isFastDoubleClick(90)) {
                Intent intent = new Intent(BaseWebViewActivity.this,
                        FastMatchRoomActivity.class);
                if (SquareManger.getInstance().getRoomTypes().size() > 0) {
                    intent.putExtra("extra_room_type",
                            SquareManger.getInstance().getRoomTypes().get(0).getType());
                } else {
                    SquareManger.getInstance().requestRoomTypeList();
                    intent.putExtra("extra_room_type", 1);
                }
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void goHomepage() {
            ReportUtil.reportClick(90);
            BaseWebViewActivity.this.finish();
            SignInManager.getInstance().querySignIn(true);
        }

        @JavascriptInterface
        public void goJudgeFunction() {
            final Intent intent = new Intent(BaseWebViewActivity.this, SearchSongActivity.class);
            intent.putExtra("extra_from", 1);
            // When checkRoomState returns true, the search page opens at once and this screen
            // closes. Otherwise the listener opens it when onHandled is called, and this screen
            // stays open.
            if (checkRoomState(true, new PlayHandleListener() {
                @Override
                public void onHandled() {
                    ActivityUtil.startIntent(getActivity(), intent);
                }
            })) {
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void goLeadSongpage() {
            final Intent intent = new Intent(BaseWebViewActivity.this, SearchSongActivity.class);
            intent.putExtra("extra_from", 1);
            if (checkRoomState(true, new PlayHandleListener() {
                @Override
                public void onHandled() {
                    ActivityUtil.startIntent(getActivity(), intent);
                }
            })) {
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void goLeadingSinger() {
            final Intent intent = new Intent(BaseWebViewActivity.this, SearchSongActivity.class);
            intent.putExtra("extra_from", 1);
            if (checkRoomState(true, new PlayHandleListener() {
                @Override
                public void onHandled() {
                    ActivityUtil.startIntent(getActivity(), intent);
                }
            })) {
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void goMakeSoundBottlespage() {
            final Intent intent = new Intent(BaseWebViewActivity.this, SearchSongActivity.class);
            intent.putExtra("extra_from", 1);
            if (checkRoomState(true, new PlayHandleListener() {
                @Override
                public void onHandled() {
                    ActivityUtil.startIntent(getActivity(), intent);
                }
            })) {
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void goPhotoAlbum() {
            ReportUtil.reportClick(90);
            Intent intent = new Intent(BaseWebViewActivity.this, AlbumGridActivity.class);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void goRobMicpage() {
            ActivityUtil.startIntent(getActivity(), new Intent(getActivity(), MainActivity.class)
                    .putExtra("jump", 1)
                    .putExtra("child_jump", 0));
        }

        @JavascriptInterface
        public void goRoompage(String roomId) {
            if (!TextUtils.isEmpty(roomId)) {
                KRoom room = new KRoom();
                room.setRid(roomId);
                KRoomCore.getInstance().gotoRoom(room);
            }
        }

        @JavascriptInterface
        public void goVoiceChatpage() {
            ActivityUtil.startIntent(getActivity(), new Intent(getActivity(), MainActivity.class)
                    .putExtra("jump", 1)
                    .putExtra("child_jump", 0));
        }

        @JavascriptInterface
        public void goWalletpage() {
            final Intent intent = new Intent(BaseWebViewActivity.this, PayStoreActivity.class);
            ActivityUtil.startIntent(BaseWebViewActivity.this, intent);
        }

        /**
         * The page can hide the loader before progress reaches 100. The hide is posted to the
         * loader's view because this method runs off the UI thread.
         */
        @JavascriptInterface
        public void hideLoading() {
            try {
                if (null != loadingDialogView) {
                    loadingDialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != loadingDialogView) {
                                loadingDialogView.hide();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies the page's text to the clipboard as plain text with no label and shows the copied
         * toast.
         */
        @JavascriptInterface
        public void onCopyComplete(String text) {
            ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
            RCToast.show(HSingApplication.getInstance(), R.string.copied);
        }

        /**
         * Returns token, phone_num and code to the calling activity as RESULT_OK extras, then
         * closes.
         */
        @JavascriptInterface
        public void onGetTokenResult(String token, String phone_num, String code) {
            Intent intent = new Intent();
            intent.putExtra("phone_num", phone_num);
            intent.putExtra("token", token);
            intent.putExtra("code", code);
            BaseWebViewActivity.this.setResult(RESULT_OK, intent);
            finish();

        }

        /**
         * Reads the first clipboard item and sends it to the page's post() function. If the
         * clipboard is empty or has no text, the exception is caught and an empty string is sent.
         * JSONObject.quote wraps the text as a valid JS string literal.
         */
        @JavascriptInterface
        public void onPostComplete() {
            ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            try {
                text = cmb.getPrimaryClip().getItemAt(0).getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String postText = text;
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:post(" + JSONObject.quote(postText) + ")");
                    }
                });
            }

        }

        @JavascriptInterface
        public void onReportComplete() {
            finish();
        }

        /**
         * Each key and value is read as a string and the keys are sorted. The hash source is each
         * key directly followed by its value, then SignKeyUtil's key, hashed with MD5 and passed
         * to the page's finishSign().
         */
        @JavascriptInterface
        public void onSignParams(String params) {
            try {
                JSONObject jb = new JSONObject(params);
                Iterator<String> ite = jb.keys();
                if (ite != null) {
                    ArrayList<String> list = new ArrayList<>();
                    HashMap<String, String> map = new HashMap<>();
                    String key;
                    while (ite.hasNext()) {
                        key = ite.next();
                        map.put(key, jb.getString(key));
                        list.add(key);
                    }
                    Collections.sort(list);
                    String combineSign = "";
                    for (String k : list) {
                        // For {"b":"2","a":"1"}, the source is "a1b2" followed by the sign key,
                        // with no separators.
                        combineSign += (k + map.get(k));
                    }
                    combineSign += SignKeyUtil.getSignKey();
                    final String signSource = combineSign;
                    if (webView != null) {
                        // loadUrl must run on the UI thread, so the script call is posted to the
                        // WebView.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webView.loadUrl("javascript:finishSign('" + MD5Utils.hash(signSource) + "')");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the pay store only when the page reports success. A failure does nothing.
         */
        @JavascriptInterface
        public void onTransComplete(boolean success) {
            if (success) {
                final Intent intent = new Intent(BaseWebViewActivity.this, PayStoreActivity.class);
                ActivityUtil.startIntent(BaseWebViewActivity.this, intent);
            }
        }


        @JavascriptInterface
        public void reportUserOptionClick() {
            ReportUtil.reportClick(79);
        }

        @JavascriptInterface
        public void reportWebEvent(String data) {
            try {
                // Expects "logname" and "data" as string fields. A missing field or invalid JSON
                // means nothing is reported.
                String name = new JSONObject(data).getString("logname");
                String eventData = new JSONObject(data).getString("data");
                ReportUtil.reportSingleData(name, eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sendJsData(String data) {
            // Hands the page's string to ActivityUtil.openUrlOrWebView with every other argument
            // null.
            ActivityUtil.openUrlOrWebView(getActivity(), data, null, null, null, null, null, null);
        }

        @JavascriptInterface
        public void share(final String json) {
            // All five fields (url, title, desc, image, from) are required. If any is missing, the
            // exception is caught and no popup appears.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jb = new JSONObject(json);
                        String url = jb.getString("url");
                        String title = jb.getString("title");
                        String desc = jb.getString("desc");
                        String image = jb.getString("image");
                        String from = jb.getString("from");
                        onShareRequested(url, title, desc, image, from);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void walletSegmentOfBeansOptionClick() {
            ReportUtil.reportClick(135);
        }

        @JavascriptInterface
        public void onCreatektvComplete() {
        }

    }

    /**
     * Empty hooks called by the WebViewClient on each page start and finish, meant for subclasses
     * to override.
     */
    protected void onWebPageStarted(String url) {

    }

    protected void onWebPageFinished(String url) {

    }

    protected void onShareRequested(String url, String title, String desc, String image, String from) {
        // Subclasses can override this to change how a page's share request is handled. By default
        // it shows the popup anchored to the WebView.
        showSharePopup(webView, url, title, desc, image, from);
    }

    public void showSharePopup(View parentView, final String url, final String title, final String desc, final String
            imageUrl, final String from) {
        // The popup and handler are created together on first use, so shareHandler is never null
        // when sharePopup is not.
        if (sharePopup == null) {
            initSharePopup();
        }
        shareHandler.setShareData(url, title, desc, imageUrl, from, this);
        sharePopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 登录结果回调，交给 messageHandler 处理
     */
    @Override
    public void onLoginResult(int type, int result) {
        //刷新token
        HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
        // Unregisters before forwarding, so each registration leads to at most one handled login
        // result.
        LoginEventDispatcher.getInstance().removeListener(this);
        if (messageHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = type;
            msg.arg2 = result;
            // Removes any queued login message first, so only the latest result is acted on.
            messageHandler.removeMessages(1);
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Dismisses the shared progress dialog and shows a toast with the message for the code.
     */
    private void showLoginError(int errorCode) {
        RcProgressDialog.dismissProgress();
        RCToast.show(this, StringUtil.getErrorMessage(errorCode));
    }

    /**
     * Saves the callback before showing the chooser. A cancel inside the chooser sends an empty
     * array, and a finished pick is handled in onActivityResult.
     */
    private void showMultiFileChooser(ValueCallback<Uri[]> valueCallback) {
        fileChooserType = 2;
        uploadMessageArray = valueCallback;
        ChooseCheckPicUtil.showPicChooser(this, new OnCancleListener() {
            @Override
            public void onCancel() {
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(new Uri[]{});
                    uploadMessageArray = null;
                }
            }
        });
    }

    /**
     * Empty URLs are ignored. Before each load, the user agent is chosen by host: the app agent
     * for hosts containing Constants.realDomain or "forms.gle", and the WebView's saved default
     * for all other hosts.
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Uses substring matching, so any host that contains realDomain, such as a subdomain of
        // it, gets the app agent.
        if (host.indexOf(Constants.realDomain) >= 0 || host.contains("forms.gle")) {
            webView.getSettings().setUserAgentString(HttpUtil.getUserAgent());
        } else {
            webView.getSettings().setUserAgentString(defaultUserAgent);
        }
        webView.loadUrl(url);
    }

    /**
     * The single-file version of showMultiFileChooser. A cancel delivers null instead of an empty
     * array.
     */
    private void showSingleFileChooser(ValueCallback<Uri> valueCallback) {
        fileChooserType = 1;
        uploadMessage = valueCallback;
        ChooseCheckPicUtil.showPicChooser(this, new OnCancleListener() {
            @Override
            public void onCancel() {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
    }

    /**
     * Sends the share outcome to the page's finishShare() as a quoted JSON string. For example,
     * type 1, status 0, opSite 7 and "u" give {"type":1,"status":0,"uid":7,"from":"u"}. The page
     * must parse the string itself.
     */
    @Override
    public void onResult(int type, int status, int opSite, String postUrl) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", type);
            jb.put("status", status);
            jb.put("uid", opSite);
            jb.put("from", postUrl);
            webView.loadUrl("javascript:finishShare(" + JSONObject.quote(jb.toString()) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginWithCode(String appphone, String codetoken) {
        // Called from the Instagram callback in handleUrl. It passes this activity twice, login
        // type 5 and the auth code and token, so the result returns through onLoginResult.
        LoginLogoutUtil.loginWithAccount(this, this, 5, appphone, codetoken);
    }
}
