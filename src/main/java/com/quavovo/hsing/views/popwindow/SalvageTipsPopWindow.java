/*
 * Shows a tip popup whose title, text, buttons and extra sections are chosen by the numeric tip
 * code passed to setupTips. The constructor inflates the layout, sizes the window and looks up
 * each view once in initViews. setupTips then resets the views that vary to a base state and
 * applies one case, wiring clicks that dismiss the window, send click reports or open
 * CreditActivity. showAtLocation sets the top activity's window alpha to 0.5 and onDismiss sets it
 * back to 1.0, so the two stay paired. The positive button has no click listener until setupTips
 * has run, so it should be called before showing.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CreditActivity;
import com.quavovo.hsing.adapter.RecommendCardAdapter;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SalvageTipsPopWindow extends BasePopupWindow {
    /**
     * Inflated once in the constructor; every view field is looked up inside it, so initViews can
     * only run after this is assigned.
     */
    private final View rootView;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView attestTips;
    /**
     * setupTips switches its background between two drawables: shape_salvage_tips only for code
     * 10000, shape_salvage_tips2 for every other call.
     */
    private LinearLayout shapeLayout;
    private ImageView picView;
    private LinearLayout creditLayout;


    public SalvageTipsPopWindow(Context context) {
        super(context);
        // Inflating with a null parent drops the root's layout params, which is why the width is
        // set in code below.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_salvage_tips, null);
        setContentView(rootView);

        this.setOutsideTouchable(true);
        // Width is the screen width less ViewUtil.dpToPxApp(100); for example, a 1080 px screen
        // where that call returns 300 gives a 780 px wide window.
        this.setWidth(ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(100.0f));
        // A value of -1 selects the platform's default popup animation, while 0 would turn
        // animation off.
        setAnimationStyle(-1);
        // On older Android versions a PopupWindow needs a non-null background drawable for
        // setOutsideTouchable(true) to dismiss it on an outside tap.
        this.setBackgroundDrawable(new BitmapDrawable());
        setBackgroundDim(false);
        initViews();
    }

    /**
     * Sets only the texts that are the same for every tip code; the title, content and positive
     * button texts are left to setupTips.
     */
    private void initViews() {
        shapeLayout = (LinearLayout)rootView.findViewById(R.id.ll_shape_salvage_tips);
        picView = rootView.findViewById(R.id.iv_pic);
        creditLayout = (LinearLayout)rootView.findViewById(R.id.ll_credit);

        contentView = (TextView)rootView.findViewById(R.id.tv_tips_content);
        positiveButton = (TextView)rootView.findViewById(R.id.tv_positive);
        negativeButton = (TextView)rootView.findViewById(R.id.tv_negative);
        negativeButton.setText(HSingApplication.getResString(R.string.wait_and_see));
        attestTips = (TextView)rootView.findViewById(R.id.tv_attest_tips);
        attestTips.setText(HSingApplication.getResString(R.string.attest_tips));
        // The attest link opens CreditActivity from the current top activity without dismissing
        // this window. setupTips makes it visible only for code 10001.
        attestTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(46);
                Intent intent=new Intent(ActivityUtil.getTopActivity(),CreditActivity.class);
                ActivityUtil.startIntent(ActivityUtil.getTopActivity(),intent);
            }
        });
        titleView = (TextView)rootView.findViewById(R.id.tv_tips_title);
        TextView creditTip1Text = (TextView) rootView.findViewById(R.id.tv_credit_tips1);
        creditTip1Text.setText(HSingApplication.getResString(R.string.credit_tips1));
        TextView creditTip2Text = (TextView) rootView.findViewById(R.id.tv_credit_tips2);
        creditTip2Text.setText(HSingApplication.getResString(R.string.credit_tips2));
        TextView creditTip3Text = (TextView) rootView.findViewById(R.id.tv_credit_tips3);
        creditTip3Text.setText(HSingApplication.getResString(R.string.credit_tips3));
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (ActivityUtil.getTopActivity() != null && (ActivityUtil.getTopActivity().getWindow() != null)) {
            android.view.WindowManager.LayoutParams lp = ActivityUtil.getTopActivity().getWindow().getAttributes();
            lp.alpha = 1.0f;
            ActivityUtil.getTopActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // dim the activity behind the popup
        if (ActivityUtil.getTopActivity() != null && (ActivityUtil.getTopActivity().getWindow() != null)) {
            android.view.WindowManager.LayoutParams lp = ActivityUtil.getTopActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            ActivityUtil.getTopActivity().getWindow().setAttributes(lp);
        }

    }

    /**
     * tipCode selects the case. checkType and item are read only by the negative button in code
     * 10000. A tipCode other than 10000, 10001, 10002 or 10004 gets only the reset state, so the
     * title, content and positive button keep whatever an earlier call set.
     */
    public void setupTips(int tipCode, final int checkType, final RecomItem item, final RecommendCardAdapter.OnControlLisent listener)
    {
        // These lines undo what the cases change: picture, background, negative action and
        // visibility, attest link and credit layout. This way a reused window does not carry
        // them into another case.
        picView.setVisibility(View.GONE);
        negativeButton.setVisibility(View.VISIBLE);
        attestTips.setVisibility(View.GONE);
        creditLayout.setVisibility(View.GONE);
        shapeLayout.setBackgroundResource(R.drawable.shape_salvage_tips2);
        // Default negative action for every code: dismiss, then report. Only code 10000 replaces
        // it below.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalvageTipsPopWindow.this.dismiss();
                ReportUtil.reportClick(43);
            }
        });
        switch (tipCode) {
            // Saves salvage tips state 6 for the logged-in user every time this case is set up.
            // After that it applies the alternate background and shows the picture.
            case 10000: { // sound needed
                LoginedSPUtil.getInstance().setSalvageTipsState(6);
                shapeLayout.setBackgroundResource(R.drawable.shape_salvage_tips);
                picView.setVisibility(View.VISIBLE);
                ReportUtil.reportClick(41);
                titleView.setText(HSingApplication.getResString(R.string.tips_title_need_sound));
                contentView.setText(HSingApplication.getResString(R.string.need_sound_content_tips));
                positiveButton.setText(HSingApplication.getResString(R.string.positive_need_sound));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SalvageTipsPopWindow.this.dismiss();
                        ReportUtil.reportClick(42);
                    }
                });
                // Here the negative button dismisses and reports, and then, if a listener was
                // given, still performs the like on item for checkType 1 or 2. Other checkType
                // values only dismiss.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SalvageTipsPopWindow.this.dismiss();
                        ReportUtil.reportClick(43);
                        if (listener != null)
                        {
                            switch (checkType)
                            {
                                case 1:
                                    listener.onLikeClick(item);
                                    break;
                                case 2:
                                    listener.onLikeClick(item);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
            break;
            // Hides the negative button and shows the attest link, so the only ways out are the
            // positive button, the link or an outside tap.
            case 10001: // like limit reached, not attested
            {
                ReportUtil.reportClick(44);
                titleView.setText(HSingApplication.getResString(R.string.tips_title_zan_max_50));
                contentView.setText(HSingApplication.getResString(R.string.max_200_content_tips));
                positiveButton.setText(HSingApplication.getResString(R.string.i_know));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SalvageTipsPopWindow.this.dismiss();
                        ReportUtil.reportClick(45);
                    }
                });
                negativeButton.setVisibility(View.GONE);
                attestTips.setVisibility(View.VISIBLE);
            }
            break;
            // Same as 10001 except for the title. The attest link is INVISIBLE rather than GONE
            // here, so it keeps its space in the layout while hidden.
            case 10002: // like limit reached, attested
                ReportUtil.reportClick(44);
                titleView.setText(HSingApplication.getResString(R.string.tips_title_zan_max_100));
                contentView.setText(HSingApplication.getResString(R.string.max_200_content_tips));
                positiveButton.setText(HSingApplication.getResString(R.string.i_know));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SalvageTipsPopWindow.this.dismiss();
                        ReportUtil.reportClick(45);
                    }
                });
                negativeButton.setVisibility(View.GONE);
                attestTips.setVisibility(View.INVISIBLE);
                break;
            // Shows the credit layout. Its positive button opens CreditActivity without dismissing
            // the window, and the negative button keeps the default dismiss action.
            case 10004: // credit tips
            {
                titleView.setText(HSingApplication.getResString(R.string.tips_title_credit));
                contentView.setText(HSingApplication.getResString(R.string.credot_content_tips));
                creditLayout.setVisibility(View.VISIBLE);
                positiveButton.setText(HSingApplication.getResString(R.string.positive_credit));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ActivityUtil.getTopActivity(),CreditActivity.class);
                        ActivityUtil.startIntent(ActivityUtil.getTopActivity(),intent);
                        ReportUtil.reportClick(46);
                    }
                });
            }
            break;
        }
    }
}
