/*
 * Builds and restyles the contents of an AppCompat Toolbar. Each setup method first runs
 * initToolBar, which installs the toolbar as the support action bar and toggles an optional bottom
 * line. It then adds a centered title tagged "tag_title_view", a back control with id R.id.back, a
 * title with a sub-line, or a search field. Views are looked up by id, so repeated calls reuse an
 * existing back control and replace or update the title rather than stacking copies. The style and
 * getter helpers work on views that one of the setup methods has already added.
 */
package com.quavovo.hsing.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

public class ToolBarUtil {


    /**
     * Colors the optional R.id.view_line divider and the action bar background with the same
     * color.
     */
    public static void setStatusBarColor(AppCompatActivity activity, int color) {
        View view_line = activity.findViewById(R.id.view_line);
        if (view_line != null) {
            view_line.setBackgroundColor(color);
        }

        // Expects the activity to already have a support action bar, as initToolBar sets up;
        // otherwise this call has nothing to act on.
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Sets up a title and a grey 15dip back control, always with the bottom line hidden. The title
     * is handled before the back control, the reverse of setupTitleWithBackDrawable.
     */
    public static void setupTitleWithBackIcon(Toolbar toolbar, AppCompatActivity activity, String title, Drawable left,
                                           View.OnClickListener backClickListener, int titleAppearance) {
        initToolBar(toolbar, activity, false);
        // Removes a title this class added earlier. That view carries the R.id.toolbar_title id,
        // so the lookup below finds a title only if the toolbar layout supplies its own.
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));
        TextView title_text = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // With no title left, creates and tags a new one so a later call can remove it. A title
        // from the layout is kept and only gets new text.
        if (title_text == null) {
            title_text = createTitleView(toolbar, title, titleAppearance);
            title_text.setTag("tag_title_view");
            toolbar.addView(title_text);
        } else {
            title_text.setText(title);
        }

        TextView back = (TextView) toolbar.findViewById(R.id.back);

        // A back control is created only once per toolbar, so on later calls the drawable and
        // listener passed here are ignored and the first ones stay.
        if (back == null) {
            back = new TextView(activity);
            back.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null);

            back.setOnClickListener(backClickListener);
            back.setId(R.id.back);
            back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            back.setGravity(Gravity.CENTER);
            back.setTextColor(Color.parseColor("#333333"));

            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
            // No start padding, and 9dp on the other sides, enlarges the touch area without
            // shifting the icon away from the edge.
            back.setPadding(0, ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(9));

            toolbar.addView(back, params);
        }


    }
    /**
     * Recolors the back control and title to dark grey with the standard back drawable, for light
     * backgrounds. Expects both a TextView with R.id.back and a title to be present already.
     */
    public static void applyLightToolbarStyle(Toolbar toolbar) {
        TextView back = (TextView) toolbar.findViewById(R.id.back);

        // 设置返回按钮 + 标题颜色
        back.setTextColor(Color.parseColor("#333333"));
        Drawable drawable = toolbar.getContext().getResources()
                .getDrawable(R.drawable.selector_ab_back_btn);
        back.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(Color.parseColor("#333333"));

    }
    /**
     * The counterpart of the light style: white text and a white-style back icon for dark
     * backgrounds, with the same precondition that both views exist.
     */
    public static void applyDarkToolbarStyle(Toolbar toolbar) {
        TextView back = (TextView) toolbar.findViewById(R.id.back);

        // 设置返回按钮 + 标题颜色
        back.setTextColor(Color.WHITE);
        Drawable drawable = toolbar.getContext().getResources()
                .getDrawable(R.drawable.login_page_icon_back);
        back.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(Color.WHITE);
    }

    /**
     * Common first step of every setup method. It makes the toolbar the activity's support action
     * bar, and shows R.id.view_line only when hasBottomLine is true.
     */
    private static void initToolBar(Toolbar toolbar, AppCompatActivity activity, boolean hasBottomLine) {
        // Clears the built-in title so only the custom centered title view is visible.
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);

        LogUtil.error("initToolBar:",""+toolbar.getHeight());
        View view_line =  activity.findViewById(R.id.view_line);
        if(view_line != null) {
            view_line.setVisibility(hasBottomLine ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates a single-line, centered title that ends in an ellipsis when too long and carries the
     * R.id.toolbar_title id. The caller adds it to the toolbar.
     */
    public static TextView createTitleView(Toolbar toolbar, String title, int titleAppearance) {
        TextView title_text = new TextView(toolbar.getContext());
        androidx.appcompat.app.ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        title_text.setLayoutParams(params);
        title_text.setText(title);
        title_text.setId(R.id.toolbar_title);
        title_text.setSingleLine(true);
        title_text.setEllipsize(TextUtils.TruncateAt.END);
        // A titleAppearance of 0 means no style was given, so the default TitleTextStyle is used.
        if(titleAppearance != 0) {
            title_text.setTextAppearance(toolbar.getContext(), titleAppearance);
        } else {
            title_text.setTextAppearance(toolbar.getContext(), R.style.TitleTextStyle);
        }

        return title_text;
    }

    /**
     * Inflates a title with a sub-line for a relation value. A relation above 0 fills and enables
     * the sub-line, and any other value hides it.
     */
    public static View createSubTitleLayout(Toolbar toolbar, CharSequence title, int relation, View.OnClickListener clickListener) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(toolbar.getContext()).inflate(R.layout.actionbar_title_sub, null);

        androidx.appcompat.app.ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        // An empty title with relation -1 falls back to the helper string. An empty title with any
        // other relation stays empty.
        if(TextUtils.isEmpty(title) && relation == -1) {
            title = HSingApplication.getResString(R.string.helper);
        }
        ((TextView)(layout.findViewById(R.id.actionbar_title))).setText(title);

        TextView sub = (TextView) layout.findViewById(R.id.actionbar_title_sub);
        // For example, relation 2 shows relationNames[2] and the drawable named "user_relation_2".
        // The relation must be a valid index into R.array.relation_list. If no drawable has that
        // name, getIdentifier returns 0 and no icon is set.
        if(relation > 0) {
            sub.setOnClickListener(clickListener);
            String[] relationNames = toolbar.getContext().getResources().getStringArray(R.array.relation_list);
            int iconId = toolbar.getContext().getResources().getIdentifier("user_relation_"+relation, "drawable", toolbar.getContext().getPackageName());
            sub.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            sub.setCompoundDrawablePadding(ViewUtil.dpToPxApp(3));
            sub.setText(relationNames[relation]);
        } else {
            sub.setVisibility(View.GONE);
        }

        return layout;
    }

    public static TextView getTitleView(Toolbar toolbar) {
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }
    /**
     * Updates the text of an existing title and does nothing when the toolbar has no
     * R.id.toolbar_title view.
     */
    public static void setTitleText(Toolbar toolbar, String title) {

        TextView title_text = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (title_text != null) {
            title_text.setText( title );
        }

    }

    /**
     * Resolves the title string resource and delegates with the default title appearance.
     */
    public static void setupTitleResWithBack(Toolbar toolbar, AppCompatActivity activity, int titleId, Drawable left,
                                          View.OnClickListener backClickListener) {
        setupTitleWithBackDrawable(toolbar, activity, HSingApplication.getResString(titleId), left, backClickListener
                , 0);
    }

    /**
     * Sets up a back control and title. The bottom line is shown only for a non-empty title, and a
     * newly created back control is black, 17sp text.
     */
    public static void setupTitleWithBackDrawable(Toolbar toolbar, AppCompatActivity activity, String title, Drawable left,
                                               View.OnClickListener backClickListener, int titleAppearance) {
        initToolBar(toolbar, activity, !TextUtils.isEmpty(title));
        TextView back = (TextView) toolbar.findViewById(R.id.back);

        // As in setupTitleWithBackIcon, an existing back control is reused as is, together with
        // its original drawable and listener.
        if (back == null) {
            back = new TextView(activity);
            back.setCompoundDrawablesRelativeWithIntrinsicBounds(left, null, null, null);

            back.setOnClickListener(backClickListener);
            back.setId(R.id.back);
            back.setTextColor(Color.BLACK);
            back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            back.setGravity(Gravity.CENTER);


            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
            back.setPadding(0, ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(9));

            toolbar.addView(back, params);
        }

        // Replaces a title added earlier by this class, or updates a title that comes from the
        // layout.
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));
        TextView title_text = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (title_text == null) {
            title_text = createTitleView(toolbar, title, titleAppearance);
            title_text.setTag("tag_title_view");
            toolbar.addView(title_text);
        } else {
            title_text.setText(title);
        }
    }

    /**
     * Shows only a centered title and returns it. Unlike the back-title setups, this always adds a
     * new title view, even when the layout has one.
     */
    public static View setupPlainTitle(Toolbar toolbar, AppCompatActivity activity, String title, int titleAppearance) {

        initToolBar(toolbar, activity, !TextUtils.isEmpty(title));
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));

        View v = createTitleView(toolbar, title, titleAppearance);

        v.setTag("tag_title_view");
        toolbar.addView(v);
        // Clears any navigation icon so only the custom title remains.
        toolbar.setNavigationIcon(null);
        return v;
    }

    public static void setTitleRes(Toolbar toolbar, AppCompatActivity activity, int titleId) {
        setTitle(toolbar, activity, HSingApplication.getResString(titleId));
    }

    /**
     * Plain title with the default appearance. The bottom line is shown only when the title is
     * non-empty.
     */
    public static void setTitle(Toolbar toolbar, AppCompatActivity activity, String title) {
        setupPlainTitle(toolbar, activity, title, 0);
    }

    /**
     * Back title using the standard selector_ab_back_btn drawable and the given title appearance.
     */
    public static void setupBackTitleWithStyle(Toolbar toolbar, AppCompatActivity activity, String title, View.OnClickListener backClickListener, int titleAppearance) {

        setupTitleWithBackDrawable(toolbar, activity, title, toolbar.getContext().getResources().getDrawable(R.drawable.selector_ab_back_btn), backClickListener,
                titleAppearance);
    }

    public static void setupBackTitle(Toolbar toolbar, AppCompatActivity activity, String title, View.OnClickListener backClickListener) {
        setupBackTitleWithStyle(toolbar, activity, title, backClickListener, 0);
    }

    public static void setupBackTitleRes(Toolbar toolbar, AppCompatActivity activity, int titleId, View.OnClickListener backClickListener) {
        setupBackTitleWithStyle(toolbar, activity, HSingApplication.getResString(titleId), backClickListener, 0);
    }

    /**
     * Both branches use the same back drawable. True gives the black 17sp back control, with a
     * bottom line when the title is non-empty. False gives the grey 15dip one with no bottom line.
     */
    public static void setupBackTitleConditional(Toolbar toolbar, AppCompatActivity activity, int titleId,  View.OnClickListener backClickListener, boolean hasBackIcon) {

        if(hasBackIcon) {
            setupBackTitleWithStyle(toolbar, activity, HSingApplication.getResString(titleId), backClickListener, 0);
        } else {
            setupTitleWithBackIcon(toolbar, activity, HSingApplication.getResString(titleId), activity.getResources().getDrawable(R.drawable.selector_ab_back_btn), backClickListener, 0);
        }

    }

    /**
     * Sets up a title with a relation sub-line and an image back button. The back button is
     * centered vertically instead of filling the toolbar height.
     */
    public static void setupImageBackTitle(Toolbar toolbar, AppCompatActivity activity, String title, int relation,
                                           View.OnClickListener backClickListener, View.OnClickListener onClickListener) {
        initToolBar(toolbar, activity, !TextUtils.isEmpty(title));
        toolbar.removeView(toolbar.findViewWithTag("tag_title_view"));

        View v = createSubTitleLayout(toolbar, title, relation, onClickListener);

        if(v != null) {
            v.setTag("tag_title_view");
            toolbar.addView(v);
        }

        // Expects any existing R.id.back view to be an ImageView, so this suits toolbars that were
        // not set up by the TextView-based back methods.
        ImageView back = (ImageView) toolbar.findViewById(R.id.back);

        if (back == null) {
            back = new ImageView(activity);
            back.setImageResource(R.drawable.selector_ab_back_btn);
            back.setOnClickListener(backClickListener);
            back.setId(R.id.back);
            back.setPadding(0, ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(9), ViewUtil.dpToPxApp(9));

            androidx.appcompat.app.ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;

            toolbar.addView(back, params);
        }

    }


    /**
     * Replaces the toolbar content with a full-size search field on a fixed dark background and
     * returns the EditText so the caller can react to input.
     */
    public static EditText createSearchBar(Toolbar toolbar, AppCompatActivity activity, View.OnClickListener rightClickListener) {

        initToolBar(toolbar, activity, false);

        RelativeLayout inflate = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_layout, null);
        EditText editText = (EditText) inflate.findViewById(R.id.editText);
        editText.setHint(HSingApplication.getResString(R.string.input_search));
        Button btn = (Button) inflate.findViewById(R.id.delete_btn);
        // The delete button clears the field, which in turn runs the watcher below and hides the
        // button.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is trimmed first, so input of only spaces keeps the delete button hidden.
                // For example, "  " gives length 0 and the button is set to GONE.
                if (s.toString().trim().length() > 0) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // MATCH_PARENT in both directions lets the search layout take the whole toolbar area.
        toolbar.addView(inflate, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        toolbar.setBackgroundColor(Color.parseColor("#13132F"));

        return editText;
    }


    /**
     * Same search field as createSearchBar, but the room-search layout drops its own background
     * and sets grey hint and black text. The toolbar background is left unchanged.
     */
    public static EditText createSearchRoomBar(Toolbar toolbar, AppCompatActivity activity) {

        initToolBar(toolbar, activity, false);

        RelativeLayout inflate = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_room_layout, null);
        inflate.setBackground(null);

        EditText editText = (EditText) inflate.findViewById(R.id.editText);
        editText.setHint(HSingApplication.getResString(R.string.input_search_room));
        editText.setHintTextColor(HSingApplication.getInstance().getResources().getColor(R.color.gary));
        editText.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
        Button btn = (Button) inflate.findViewById(R.id.delete_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        toolbar.addView(inflate, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        return editText;
    }

    /**
     * FLAG_TRANSLUCENT_STATUS is only defined from API 19, so older devices are left untouched.
     */
    public static void enableTranslucentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public static void setTransparentBackground(Toolbar toolbar) {
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns null when no back control has been added. It assumes any existing back control is a
     * TextView.
     */
    public static TextView getBackButton(Toolbar toolbar) {
        return (TextView)toolbar.findViewById(R.id.back);
    }
}
