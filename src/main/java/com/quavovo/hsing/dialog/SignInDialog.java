/*
 * Shows a daily sign-in dialog that lists reward days, sends the sign-in request, and plays a
 * two-stage reward animation before closing. Callers fill it through setSignInDays, which sets the
 * button state, the coloured tip and one tile per day. show goes through showIfNeeded, which
 * checks the last-shown date stored per user. Tapping the button calls requestSignIn, whose
 * success path swaps the sign layout for the animation layout. When the first Lottie clip ends, a
 * second clip is driven for three seconds and the dialog is then dismissed. dismiss restores the
 * sign layout and records today's date, which suppresses automatic showing for the rest of the
 * day.
 */
package com.quavovo.hsing.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseAlertDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views are built in the constructor, so setSignInDays can be called before the dialog is
 * first shown.
 */
public class SignInDialog extends BaseAlertDialog implements View.OnClickListener {

    private View rootView;
    private LinearLayout daysLayout;
    private TextView tipTv;
    private TextView signInTv;
    private LoadingDialog loadingDialog;
    private View animLayout;
    private LottieAnimationView animBg;
    private TextView animTv;
    private LinearLayout signLayout;

    public SignInDialog (@NonNull Context context) {
        super(context, R.style.check_in_dialog);

        // One loading dialog is reused for each sign-in request.
        loadingDialog = new LoadingDialog(context);

        rootView = View.inflate(context, R.layout.dialog_sign_in, null);
        // The root view listens for clicks so a tap on it reaches onClick. There, only the id
        // dialog_sign_layout dismisses.
        rootView.setOnClickListener(this);

        daysLayout = rootView.findViewById(R.id.sign_in_days_layout);
        tipTv = rootView.findViewById(R.id.sign_in_tip_tv);
        tipTv.setText(HSingApplication.getResString(R.string.sign_tip));

        signInTv = rootView.findViewById(R.id.sign_in_tv);
        signInTv.setText(HSingApplication.getResString(R.string.sign_in));
        signInTv.setOnClickListener(this);
        animLayout = rootView.findViewById(R.id.sign_anim_layout);
        animLayout.setVisibility(View.GONE);
        animTv = rootView.findViewById(R.id.sign_anim_tv);
        animBg = rootView.findViewById(R.id.sign_anim_bg_iv);
        // Lottie loads any images referenced by the animation JSON from the images assets folder.
        animBg.setImageAssetsFolder("images");
        // The end handler starts the second stage. The second clip is then advanced by setProgress
        // from a separate animator rather than played.
        animBg.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animBg.setAnimation("jindou2.json");
                animBg.setMaxProgress(1f);
                // Drives progress linearly from 0 to 1 over 3000 ms, so the second clip runs once
                // at a fixed speed.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setDuration(3000);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float progress = (float) valueAnimator.getAnimatedValue();
                        animBg.setProgress(progress);
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending here closes the dialog, which also records today's date through
                        // the overridden dismiss.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                valueAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        signLayout = rootView.findViewById(R.id.sign_layout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the visible layout after closing so the next showing starts on the day list, not
        // the animation.
        showSignLayout();
        String todayDate = DateUtil.formatDate(System.currentTimeMillis());
        // The key includes the uid, so each user's last date is tracked separately. showIfNeeded
        // compares it with today's formatted date.
        PublicSPUtil.getInstance().putString2("sign_last_day" + HSingApplication.getInstance().getUid(), todayDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sign_layout:
                dismiss();
                break;

            case R.id.sign_in_tv:
                requestSignIn();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Both dimensions fill the window, so the root view and its click handler span the whole
        // screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        // Plain show is the automatic path, subject to the date and button checks in showIfNeeded.
        showIfNeeded(false);
    }

    private void showAnimationLayout() {
        animLayout.setVisibility(View.VISIBLE);
        signLayout.setVisibility(View.GONE);
        animBg.setAnimation("jindou1.json");
        animBg.loop(false);
        animBg.playAnimation();
    }

    private void showSignLayout() {
        animLayout.setVisibility(View.GONE);
        signLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With true, only the already-showing check applies. With false, the dialog stays hidden if
     * today's date is already stored for this user or if setSignInDays disabled the button.
     * Because the first check already returns on a matching date, the second in effect only tests
     * the button.
     */
    public void showIfNeeded(boolean showWhenNeeded){
        if (isShowing()) {
            return;
        }

        String signLastDay = PublicSPUtil.getInstance().getString2("sign_last_day" + HSingApplication.getInstance().getUid(), "");
        String toDay = DateUtil.formatDate(System.currentTimeMillis());

        if (!showWhenNeeded && signLastDay.equals(toDay)) {
            return;
        }

        if (!showWhenNeeded && !signLastDay.equals(toDay) && !signInTv.isEnabled()) {
            return;
        }

        super.show();
    }

    public void setSignInDays(boolean canSignIn, int days, ArrayList<SignInDay> list) {
        // A null list leaves every view unchanged, including the button state.
        if (list == null)
            return;

        if (canSignIn) {
            signInTv.setText(HSingApplication.getResString(R.string.sign_in));
        } else {
            signInTv.setText(HSingApplication.getResString(R.string.go_to_sign_finished));
        }
        // This enabled state is what showIfNeeded(false) reads to decide whether to show.
        signInTv.setEnabled(canSignIn);

        String daysStr = String.valueOf(days);
        // set left part gray color
        int startIndex = getContext().getResources().getInteger(R.integer.sign_dialog_start);
        // The day count is coloured by character position: startIndex comes from a resource, and
        // middleIndex adds the count's digit length. With 12 days and a start of 5, the digits
        // span 5 to 7. The formatted text must put the number at startIndex for the colours to
        // line up.
        int middleIndex = daysStr.toCharArray().length+startIndex;
        SpannableStringBuilder span = null;
        // Counts above one use sign_tip, while one, zero or negative counts use sign_tip_single.
        if (days > 1) {
            span = new SpannableStringBuilder(String.format(Locale.US,HSingApplication.getResString(R.string.sign_tip), days));
        } else {
            span = new SpannableStringBuilder(String.format(Locale.US, HSingApplication.getResString(R.string.sign_tip_single), days));
        }
        span.setSpan(new ForegroundColorSpan(HSingApplication.getResColor(R.color.gray)),0,startIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Three adjacent spans: gray before the number, a fixed colour value on the number, and
        // gray after it.
        span.setSpan(new ForegroundColorSpan(-44988), startIndex,middleIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(HSingApplication.getResColor(R.color.gray)),middleIndex,span.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(span);
        // The list is non-null here, so an empty list hides the tip but keeps its space.
        tipTv.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        // Tiles are re-inflated on each call, so styles from a previous call, such as the enlarged
        // today text, don't carry over.
        daysLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            SignInDay day = list.get(i);
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.sign_in_day_layout, daysLayout, false);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Every tile except the last gets a 4 dp end margin as spacing.
            if (i != list.size() - 1) {
                layoutParams.setMarginEnd(ViewUtil.dpToPxApp(4.0F));
            }
            daysLayout.addView(layout, layoutParams);

            TextView titleTv = layout.findViewById(R.id.day_layout_day_tv);
            ImageView strokeIv = layout.findViewById(R.id.day_layout_stroke_iv);
            TextView beansTv = layout.findViewById(R.id.day_layout_beans_tv);
            ImageView beansIv = layout.findViewById(R.id.day_layout_bean_iv);
            // The icon follows the tile's position, not its day field. Positions past five get 0
            // from getDayIcon, and a signed day replaces the icon below.
            beansIv.setImageResource(getDayIcon(i + 1));
            titleTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.day_d), day.day));
            beansTv.setText("x" + day.beans);

            // Signed takes precedence over today, so a signed day that is also flagged as today
            // gets the signed style.
            if (day.signed) {
                beansIv.setImageResource(R.drawable.sign_in_page_icon_yes);
                titleTv.setTextColor(HSingApplication.getResColor(R.color.golden_yellow));
                strokeIv.setBackgroundResource(R.drawable.shape_sign_day_selected);
                beansTv.setTextColor(getContext().getResources().getColor(R.color.golden_yellow));
            } else if (day.today) {
                titleTv.setTextColor(HSingApplication.getResColor(R.color.golden_yellow));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                strokeIv.setBackgroundResource(R.drawable.shape_sign_today_selected);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) strokeIv.getLayoutParams();
                params.topMargin = ViewUtil.dpToPxApp(6.0F);
                beansTv.setTextColor(getContext().getResources().getColor(R.color.pure_white));
            } else {
                titleTv.setTextColor(HSingApplication.getResColor(R.color.sign_gray));
                strokeIv.setBackgroundResource(R.drawable.shape_sign_day_normal);
                beansTv.setTextColor(getContext().getResources().getColor(R.color.sign_gray));
            }
        }
    }

    private void requestSignIn() {
        loadingDialog.show();

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("action", "task.signIn");
        requestParams.put("uid", HSingApplication.getInstance().getUid());
        requestParams.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, "task.signIn", HttpsUtils.HttpMethod.POST, requestParams, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String content, int requestId, Object userData) {
                // The loading dialog is closed for every status, but responses other than 200 are
                // otherwise ignored.
                loadingDialog.dismiss();

                if (statusCode == 200) {
                    try {
                        // The sticky event is posted after both success and error responses. It is
                        // not posted when the body fails to parse, because the exception skips the
                        // post.
                        EventBus.Event event = new EventBus.Event(10107);
                        event.sticky = true;

                        JSONObject response = new JSONObject(content);
                        // An empty error string marks success. The reward text is then built from
                        // the beans field, which is 0 if absent, e.g. the get_bean text followed
                        // by x20.
                        if (JSONUtil.getResponseError(response).equals("")) {
                            JSONObject data = JSONUtil.getResponseData(response);
                            int beans = data.optInt("beans");
                            String getBean = HSingApplication.getResString(R.string.get_bean);
                            StringBuilder builder = new StringBuilder();
                            animTv.setText(builder.append(getBean).append("x").append(beans).toString());
                            //动画展示, 然后移除弹框
                            showAnimationLayout();
                        } else {
                            // Only error status 10007 shows its message. Other errors are silent
                            // apart from the event and the re-query below.
                            if (JSONUtil.getResponseStatusCode(response) == 10007) {
                                RCToast.show(HSingApplication.getInstance(), JSONUtil.getResponseError(response));
                            }
                        }

                        EventBus.getInstance().post(event);
                        // Re-queries the sign-in state after every parsed response, success or
                        // error.
                        SignInManager.getInstance().querySignIn(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    /**
     * Maps a 1-based tile position to its day icon. Positions outside 1 to 5 return 0.
     */
    private int getDayIcon(int day) {
        int res = 0;
        switch (day) {
            case 1:
                res = R.drawable.goldenbean_signin_day1;
                break;

            case 2:
                res = R.drawable.goldenbean_signin_day2;
                break;

            case 3:
                res = R.drawable.goldenbean_signin_day3;
                break;

            case 4:
                res = R.drawable.goldenbean_signin_day4;
                break;

            case 5:
                res = R.drawable.goldenbean_signin_day5;
                break;

            default:
                break;
        }

        return res;
    }

    /**
     * One day tile's data as parsed from a JSON object.
     */
    public static class SignInDay{
        public int day;
        public int beans;
        public boolean today;
        public boolean signed;

        public static SignInDay fromJson(JSONObject jsonObject) {
            SignInDay signInDay = new SignInDay();
            // A missing day becomes 0 through optInt. The other fields use getInt, so a missing or
            // non-integer value leaves the default 0 or false and only prints the stack trace.
            signInDay.day = jsonObject.optInt("day");
            try {
                signInDay.beans = jsonObject.getInt("beans");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Only a value of exactly 1 counts as signed, and the same holds for today below.
                // Any other integer gives false.
                signInDay.signed = jsonObject.getInt("hassign") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                signInDay.today = jsonObject.getInt("istoday") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return signInDay;
        }
    }
}
