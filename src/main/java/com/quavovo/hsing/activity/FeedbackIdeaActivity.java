package com.quavovo.hsing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.MenuItemCompat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FeedbackUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.TopToast;
import com.yinlang.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Feedback form. A type must be chosen and the text must be non-empty and within the 280 limit
 * before it is sent.
 */
public class FeedbackIdeaActivity extends BasicUmengReportActivity implements View.OnClickListener {

    private ActionMenuView actionMenu;
    private View signAnchorView;
    private RadioButton productSuggestRb; // 产品建议
    private RadioButton usedDoubtRb; // 使用疑问
    private RadioButton programBugRb;// 程序BUG
    private RadioButton musicErrorRb;// 原声/伴奏
    private RadioButton payErrorRb;// 充值问题
    private List<RadioButton> radioButtons;
    private MenuItem sendMenuItem;
    private EditText ideaEditText;
    private TextView limitTextView;
    private TextView musicTextView;
    private TextView helpCenterTextView;

    private boolean typeSelected; // 是否选择了反馈类型
    private FeedbackUtil.FeedbackType feedbackType; // 反馈类型
    /**
     * Set by StringUtil.getGbkByteLength on the trimmed text. Both the counter and the send check
     * compare this value with 280.
     */
    private int textLength; // 字符长度

    @Override
    protected void stopReport() {
    }

    private void initRadioButtons() {
        radioButtons = new ArrayList<>();
        addRadioButton(productSuggestRb);
        addRadioButton(usedDoubtRb);
        addRadioButton(programBugRb);
        addRadioButton(musicErrorRb);
        addRadioButton(payErrorRb);
    }

    private void initViews() {
        actionMenu = (ActionMenuView) findViewById(R.id.action);
        signAnchorView = findViewById(R.id.feedback_idea_sign_anchor_view);

        productSuggestRb = (RadioButton) findViewById(R.id.product_suggest_rb);
        productSuggestRb.setText(HSingApplication.getResString(R.string.feedback_type_product_suggest));

        usedDoubtRb = (RadioButton) findViewById(R.id.used_doubt_rb);
        usedDoubtRb.setText(HSingApplication.getResString(R.string.feedback_type_used_doubt));

        programBugRb = (RadioButton) findViewById(R.id.program_bug_rb);
        programBugRb.setText(HSingApplication.getResString(R.string.feedback_type_program_bug));

        musicErrorRb = (RadioButton) findViewById(R.id.music_error_rb);
        musicErrorRb.setText(HSingApplication.getResString(R.string.feedback_type_music_error));

        payErrorRb = (RadioButton) findViewById(R.id.pay_error_rb);
        payErrorRb.setText(HSingApplication.getResString(R.string.feedback_type_pay_error));

        ideaEditText = (EditText) findViewById(R.id.feedback_idea_et);
        ideaEditText.setHint(String.format(HSingApplication.getResString(R.string.hint_feedback_idea1)));

        limitTextView = (TextView) findViewById(R.id.feedback_idea_limit_tv);
        musicTextView = (TextView) findViewById(R.id.feedback_music);
        Spanned text = Html.fromHtml("<u>" + HSingApplication.getResString(R.string.feedback_music) + "</u>? ");
        musicTextView.setText(text);
        limitTextView.setText("0/280");

        ideaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txtContent = s.toString().trim();
                // The text is trimmed first, so leading and trailing whitespace never counts
                // toward the limit.
                textLength = StringUtil.getGbkByteLength(txtContent);
                limitTextView.setText(textLength + "/280");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //显示系统软键盘
        showSoftInput(ideaEditText);

        productSuggestRb.setOnClickListener(this);
        usedDoubtRb.setOnClickListener(this);
        programBugRb.setOnClickListener(this);
        musicErrorRb.setOnClickListener(this);
        payErrorRb.setOnClickListener(this);
        musicTextView.setOnClickListener(this);

        helpCenterTextView = (TextView) findViewById(R.id.help_center_tv);
        helpCenterTextView.setText(HSingApplication.getResString(R.string.go_to_help_center));
        helpCenterTextView.setOnClickListener(this);

        TextView selectTextView = (TextView) findViewById(R.id.tv_select_feedback_type);
        selectTextView.setText(HSingApplication.getResString(R.string.select_feedback_type));
    }

    /**
     * Typing past the limit is allowed. It is refused only here, at send time.
     */
    private boolean isTextTooLong() {
        if (textLength > 280) {
            TopToast.show(getBaseContext(), signAnchorView, R.string.share_too_long);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(159);
    }

    @Override
    public void onClick(View v) {
        // Reported for every click routed here, including views that have no case below.
        ReportUtil.reportClick(161);
        switch (v.getId()) {
            case R.id.music_error_rb:
                selectRadioButton(musicErrorRb);
                feedbackType = FeedbackUtil.FeedbackType.ACCOMPANY_ERROR;
                break;
            case R.id.pay_error_rb:
                selectRadioButton(payErrorRb);
                feedbackType = FeedbackUtil.FeedbackType.PAY_EXCEPTION;
                break;
            case R.id.product_suggest_rb:
                selectRadioButton(productSuggestRb);
                feedbackType = FeedbackUtil.FeedbackType.PRODUCT_SUGGEST;
                break;
            case R.id.program_bug_rb:
                selectRadioButton(programBugRb);
                feedbackType = FeedbackUtil.FeedbackType.PROGRAM_ERROR;
                break;
            case R.id.used_doubt_rb:
                selectRadioButton(usedDoubtRb);
                feedbackType = FeedbackUtil.FeedbackType.USED_DOUBT;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_idea);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.feedback, navigationClickListener);
        initViews();
        // Must come after initViews, because it collects the fields initViews assigns.
        initRadioButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Added to the ActionMenuView in the layout, not to the menu passed in.
        sendMenuItem = actionMenu.getMenu().add(Menu.NONE, R.id.done_menu_id, Menu.NONE, HSingApplication.getResString(R.string.send));
        MenuItemCompat.setShowAsAction(sendMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        sendMenuItem.setEnabled(true);
        //监听点击发送
        sendMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ReportUtil.reportClick(162);
                // The network is checked before any field validation.
                if (!NetUtil.isNetworkConnected()) {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.net_is_invalid_tip));
                    return true;
                }
                String feedbackStr = ideaEditText.getText().toString().trim();
                // onClick sets typeSelected and feedbackType together, so both checks pass once a
                // type is tapped.
                if (typeSelected) { // 已选择了反馈类型
                    if (!TextUtils.isEmpty(feedbackStr)) {
                        if (feedbackType != null) { // 已选择了反馈类型
                            if (!isTextTooLong()) { // 字符未超过限制
                                // 提交反馈
                                FeedbackUtil.submitFeedback(feedbackType, feedbackStr, new FeedbackIdeaHandler(FeedbackIdeaActivity.this));
                            }
                        }
                    } else {
                        RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.feedback_input_feedback_idea));
                    }
                } else {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.feedback_must_select_feedback_type));
                }
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is static and may still be showing if a request is pending.
        RcProgressDialog.dismissProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reported only when the page is actually closing, not when it just goes to the
        // background.
        if (isFinishing()) {
            ReportUtil.reportClick(160);
        }
    }

    /**
     * Unchecks every other registered button so that only one type stays checked.
     */
    private void selectRadioButton(RadioButton radioButton) {
        typeSelected = true;
        radioButton.setChecked(true);
        for (RadioButton rb : radioButtons) {
            if (radioButton == rb) {
                continue;
            }
            rb.setChecked(false);
        }
    }

    /**
     * Null views are skipped and so never take part in selectRadioButton.
     */
    private void addRadioButton(RadioButton rb) {
        if (rb != null) {
            radioButtons.add(rb);
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep a closed page alive. Every use
     * checks for null.
     */
    private static class FeedbackIdeaHandler implements HttpsUtils.OnHttpsProgressListener {
        private WeakReference<FeedbackIdeaActivity> activityRef;

        public FeedbackIdeaHandler(FeedbackIdeaActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(int resultCode, String resultContent, int fragDataType, Object fragObject) {
            // The dialog is dismissed on both paths. If parsing throws, no toast is shown.
            if (resultCode == 200) { // 请求成功
                RcProgressDialog.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(resultContent);
                    String error = JSONUtil.getResponseError(jsonObject);
                    if (TextUtils.isEmpty(error)) { // 反馈成功
                        RCToast.show(HSingApplication.getInstance(), R.string.thx_feedback);
                        // The page closes only on success. On failure it stays open with the typed
                        // text, ready for a retry.
                        FeedbackIdeaActivity activity = activityRef.get();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else { // 反馈失败
                        RCToast.show(HSingApplication.getInstance(), R.string.submit_feedback_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { // 网络失败
                RcProgressDialog.dismissProgress();
                RCToast.show(HSingApplication.getInstance(), R.string.submit_feedback_fail);
            }
        }

        @Override
        public void onProgress(long curSize, long totalSize) {

        }

        @Override
        public void onStart() {
            Activity activity = activityRef.get();
            // The progress dialog needs a live activity, so it is skipped when the activity is
            // finishing or gone.
            if (activity != null && !activity.isFinishing()) {
                RcProgressDialog.show(activity, HSingApplication.getResString(R.string.submiting), false);
            }
        }
    }
}
