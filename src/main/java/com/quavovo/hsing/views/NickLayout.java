/*
 * Shows a user's nickname line with optional badges: a sex icon, a singer-title icon, a room-role
 * label, a relation label and a row of medal icons. Child views come from layout_nick and are
 * bound by initViews. That runs from the one-argument constructor or, for XML inflation, from
 * onFinishInflate; until then the fields are null, which is why several setters check nickView or
 * an icon for null first. The setters for role, sex and singer title also make the rl container
 * visible through showRoot. The medal row is rebuilt on every call, mixing a bundled level
 * drawable with icons loaded by Universal Image Loader.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.List;

public class NickLayout extends RelativeLayout {

    /**
     * Container found as rl; showRoot makes it visible whenever a role, sex or singer-title badge
     * is set.
     */
    private RelativeLayout rootLayout;
    private LinearLayout medalLayout;
    private TextView relationText;
    private TextView roleText;
    private UserNickTextView nickView;
    private ImageView sexIcon;
    private ImageView singerTitleIcon;

    /**
     * Shared by every URL medal icon: the default medal drawable appears while loading, for an
     * empty URI and on failure, and loaded images are cached in memory and on disk. RGB_565 drops
     * alpha and stores two bytes per pixel.
     */
    DisplayImageOptions medalOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.medal_default)
            .showImageForEmptyUri(R.drawable.medal_default)
            .showImageOnFail(R.drawable.medal_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    public NickLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Does not bind child views; for XML inflation that happens in onFinishInflate, once the XML
     * children are attached.
     */
    public NickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates layout_nick with this view as parent, so its children are attached directly, then
     * caches the child views the setters use. Runs once per instance: from the one-argument
     * constructor, or from onFinishInflate after XML inflation.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_nick, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
        nickView = (UserNickTextView) view.findViewById(R.id.nick);
        sexIcon = (ImageView) view.findViewById(R.id.sex);
        singerTitleIcon = (ImageView) view.findViewById(R.id.singer_title);
        TextView singerTitleText = (TextView) view.findViewById(R.id.singer_level);
        TextView richTitleText = (TextView) view.findViewById(R.id.rich_level);
        medalLayout = (LinearLayout) view.findViewById(R.id.ll_medal);
        roleText = (TextView) view.findViewById(R.id.list_item_kroom_role_tv);
        relationText = (TextView) view.findViewById(R.id.nick_relation);
    }

    private void showRoot(){
        rootLayout.setVisibility(VISIBLE);
    }

    /**
     * Sets the nickname and colours it red when hasConfirmed is true, black otherwise, using the
     * application's resources. Returns without effect if the child views are not bound yet.
     */
    public void setNickWithColor(CharSequence nick, boolean hasConfirmed){
        if(nickView == null)return;
        nickView.setText(nick);
        if(hasConfirmed){
            nickView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.red));
        }else{
            nickView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
        }
    }

    public void hideRelation(){
        relationText.setVisibility(GONE);
    }

    /**
     * fr_state indexes relation_list and also picks the drawable user_relation_<fr_state> shown at
     * the start of the label; for example 2 selects relationList[2] and user_relation_2. Zero
     * returns early and leaves the label as it was, so callers that want it hidden use
     * hideRelation.
     */
    public void setRelation(int fr_state) {
        if(fr_state == 0) return;

        String[] relationList = getResources().getStringArray(R.array.relation_list);

        relationText.setVisibility(VISIBLE);
        relationText.setBackgroundResource(R.drawable.shape_msg_relation);
        relationText.setText(relationList[fr_state]);
        relationText.setTextColor(getResources().getColor(R.color.black));
        // The size is given in dip, so it scales with screen density but not with the user's
        // font-size setting.
        relationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        String imgName = "user_relation_"+fr_state;
        // getIdentifier returns 0 when no drawable of that name exists, and passing 0 below leaves
        // the label with no start icon.
        int resId = getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
        relationText.setCompoundDrawablesRelativeWithIntrinsicBounds(resId,0,0,0);
    }

    /**
     * ROLE_MEMBER, ROLE_ADMIN and ROLE_OWNER select member, admin and owner. Other values still show roleText, keeping
     * its previous text and background.
     */
    public void setRole(int role) {
        showRoot();
        roleText.setVisibility(VISIBLE);
        switch (role) {
            case KRoomUserInfo.ROLE_MEMBER:
                roleText.setText(HSingApplication.getResString(R.string.member));
                roleText.setBackgroundResource(R.drawable.shape_round_kroom_member);
                break;
            case KRoomUserInfo.ROLE_ADMIN:
                roleText.setText(HSingApplication.getResString(R.string.kroom_admin));
                roleText.setBackgroundResource(R.drawable.shape_round_kroom_admin);
                break;
            case KRoomUserInfo.ROLE_OWNER:
                roleText.setText(HSingApplication.getResString(R.string.kroom_owner));
                roleText.setBackgroundResource(R.drawable.shape_round_kroom_owner);
                break;
        }
    }

    public UserNickTextView getNickTextView(){
        return nickView;
    }

    /**
     * For views built from XML, child binding waits until here because the two-argument
     * constructor skips it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * This and the other null-checked nickname setters do nothing before initViews has run.
     */
    public void setMaxEms(int maxEm) {
        if(nickView != null){
            nickView.setMaxEms(maxEm);
        }
    }

    public void setMaxWidth(int width){
        if(nickView != null){
            nickView.setMaxWidth(width);
        }
    }

    public void setNick(CharSequence text){
        if(nickView != null){
            nickView.setText(text);
        }
    }

    public void setNickColor(int color){
        nickView.setTextColor(color);
    }

    /**
     * Resolves the string resource through the application, then goes through the null-checked
     * setNick.
     */
    public void setNick(int resId) {
        setNick(HSingApplication.getResString(resId));
    }

    public void setNickResWithColor(int resId, boolean hasConfirmed) {
        setNickWithColor(HSingApplication.getResString(resId), hasConfirmed);
    }

    /**
     * 0 selects the male icon; any other value, negatives included, selects the female icon. The
     * icon is applied as the view's background.
     */
    public void setSex(int sex) {
        if(sexIcon != null){
            showRoot();
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setBackgroundResource(sex == 0 ? R.drawable.ic_man_42 : R.drawable.ic_woman_42);
        }
    }

    public void setSingerTitle(int level) {
        if(singerTitleIcon != null){
            showRoot();
            singerTitleIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the medal row: a level drawable first, then URL icons. The row is emptied and
     * hidden only when level is -1 and url is null or empty; any other input leaves it visible,
     * even when no icon ends up in it, e.g. level 40 with an empty url.
     */
    public void setMedal(int level, String url){
        if(level == -1 && TextUtils.isEmpty(url)){
            medalLayout.removeAllViews();
            medalLayout.setVisibility(GONE);
        }else{
            int resId = 0;
            // Levels 0 to 29 map to small_duanwei1 to small_duanwei30 (level plus one); any other
            // level, including -1, keeps resId 0 and adds no level icon.
            switch (level){
                case 0:
                    resId = R.drawable.small_duanwei1;
                    break;
                case 1:
                    resId = R.drawable.small_duanwei2;
                    break;
                case 2:
                    resId = R.drawable.small_duanwei3;
                    break;
                case 3:
                    resId = R.drawable.small_duanwei4;
                    break;
                case 4:
                    resId = R.drawable.small_duanwei5;
                    break;
                case 5:
                    resId = R.drawable.small_duanwei6;
                    break;
                case 6:
                    resId = R.drawable.small_duanwei7;
                    break;
                case 7:
                    resId = R.drawable.small_duanwei8;
                    break;
                case 8:
                    resId = R.drawable.small_duanwei9;
                    break;
                case 9:
                    resId = R.drawable.small_duanwei10;
                    break;
                case 10:
                    resId = R.drawable.small_duanwei11;
                    break;
                case 11:
                    resId = R.drawable.small_duanwei12;
                    break;
                case 12:
                    resId = R.drawable.small_duanwei13;
                    break;
                case 13:
                    resId = R.drawable.small_duanwei14;
                    break;
                case 14:
                    resId = R.drawable.small_duanwei15;
                    break;
                case 15:
                    resId = R.drawable.small_duanwei16;
                    break;
                case 16:
                    resId = R.drawable.small_duanwei17;
                    break;
                case 17:
                    resId = R.drawable.small_duanwei18;
                    break;
                case 18:
                    resId = R.drawable.small_duanwei19;
                    break;
                case 19:
                    resId = R.drawable.small_duanwei20;
                    break;
                case 20:
                    resId = R.drawable.small_duanwei21;
                    break;
                case 21:
                    resId = R.drawable.small_duanwei22;
                    break;
                case 22:
                    resId = R.drawable.small_duanwei23;
                    break;
                case 23:
                    resId = R.drawable.small_duanwei24;
                    break;
                case 24:
                    resId = R.drawable.small_duanwei25;
                    break;
                case 25:
                    resId = R.drawable.small_duanwei26;
                    break;
                case 26:
                    resId = R.drawable.small_duanwei27;
                    break;
                case 27:
                    resId = R.drawable.small_duanwei28;
                    break;
                case 28:
                    resId = R.drawable.small_duanwei29;
                    break;
                case 29:
                    resId = R.drawable.small_duanwei30;
                    break;
            }

            // Every icon is 16 by 17 dp with a 2.5 dp end margin; the same params object is passed
            // to each addView.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(16.0f),
                    ViewUtil.dpToPxApp((17.0f)));
            lp.setMarginEnd(ViewUtil.dpToPxApp(2.5f));

            // Clearing first makes each call replace, not append to, the medals shown before.
            medalLayout.removeAllViews();
            medalLayout.setVisibility(VISIBLE);
            if(resId != 0){
                medalLayout.addView(createResIcon(resId), lp);
            }
            if(!TextUtils.isEmpty(url)){
               // A comma-separated string adds one icon per piece, e.g. "u1,u2" adds two. split
               // drops trailing empty pieces, but an empty piece between two commas still becomes
               // an icon.
               if(url.contains(",")){
                   String[] mArrays = url.split(",");
                   for (int i = 0; i < mArrays.length; i++) {
                       medalLayout.addView(createUrlIcon(mArrays[i]), lp);
                   }
               }else if(url.contains("http")){
                   medalLayout.addView(createUrlIcon(url), lp);
               }
            }
        }
    }

    /**
     * List form of setMedal. Hiding needs level -1 and a null list. A null list with any other
     * level returns without touching the row, which keeps the medals it showed before. An empty
     * list shows only the level icon, if there is one.
     */
    public void setMedals(int level, List<String> medals) {
        if (level == -1 && medals == null) {
            medalLayout.removeAllViews();
            medalLayout.setVisibility(GONE);
        } else {
            int resId = 0;
            switch (level) {
                case 0:
                    resId = R.drawable.small_duanwei1;
                    break;
                case 1:
                    resId = R.drawable.small_duanwei2;
                    break;
                case 2:
                    resId = R.drawable.small_duanwei3;
                    break;
                case 3:
                    resId = R.drawable.small_duanwei4;
                    break;
                case 4:
                    resId = R.drawable.small_duanwei5;
                    break;
                case 5:
                    resId = R.drawable.small_duanwei6;
                    break;
                case 6:
                    resId = R.drawable.small_duanwei7;
                    break;
                case 7:
                    resId = R.drawable.small_duanwei8;
                    break;
                case 8:
                    resId = R.drawable.small_duanwei9;
                    break;
                case 9:
                    resId = R.drawable.small_duanwei10;
                    break;
                case 10:
                    resId = R.drawable.small_duanwei11;
                    break;
                case 11:
                    resId = R.drawable.small_duanwei12;
                    break;
                case 12:
                    resId = R.drawable.small_duanwei13;
                    break;
                case 13:
                    resId = R.drawable.small_duanwei14;
                    break;
                case 14:
                    resId = R.drawable.small_duanwei15;
                    break;
                case 15:
                    resId = R.drawable.small_duanwei16;
                    break;
                case 16:
                    resId = R.drawable.small_duanwei17;
                    break;
                case 17:
                    resId = R.drawable.small_duanwei18;
                    break;
                case 18:
                    resId = R.drawable.small_duanwei19;
                    break;
                case 19:
                    resId = R.drawable.small_duanwei20;
                    break;
                case 20:
                    resId = R.drawable.small_duanwei21;
                    break;
                case 21:
                    resId = R.drawable.small_duanwei22;
                    break;
                case 22:
                    resId = R.drawable.small_duanwei23;
                    break;
                case 23:
                    resId = R.drawable.small_duanwei24;
                    break;
                case 24:
                    resId = R.drawable.small_duanwei25;
                    break;
                case 25:
                    resId = R.drawable.small_duanwei26;
                    break;
                case 26:
                    resId = R.drawable.small_duanwei27;
                    break;
                case 27:
                    resId = R.drawable.small_duanwei28;
                    break;
                case 28:
                    resId = R.drawable.small_duanwei29;
                    break;
                case 29:
                    resId = R.drawable.small_duanwei30;
                    break;
            }

            if (medals != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(16.0f),
                        ViewUtil.dpToPxApp((17.0f)));
                lp.setMarginEnd(ViewUtil.dpToPxApp(2.5f));

                medalLayout.removeAllViews();
                medalLayout.setVisibility(VISIBLE);
                if(resId != 0){
                    medalLayout.addView(createResIcon(resId), lp);
                }
                // Each entry becomes one icon, in list order, with no http check.
                for (int i = 0; i < medals.size(); i++) {
                    medalLayout.addView(createUrlIcon(medals.get(i)), lp);
                }
            }
        }
    }


    /**
     * Returns at once, and the image arrives asynchronously with the default medal shown
     * meanwhile. FIT_XY stretches it to the 16 by 17 dp slot whatever its aspect ratio.
     */
    private View createUrlIcon(String url) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(url, iv, medalOptions);
        return iv;
    }

    /**
     * Bundled icons are set as background, so they also stretch to the slot size.
     */
    private View createResIcon(int resId){
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundResource(resId);
        return iv;
    }
}
