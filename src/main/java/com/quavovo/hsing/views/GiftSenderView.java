/*
 * Shows a gift sender's avatar inside a layout that also holds a count label, a VIP tag, an
 * identity badge and an SVGA avatar frame. Views are bound in initViews, which runs from the
 * one-argument constructor for code-built instances and from onFinishInflate for XML-inflated
 * ones, and every setter needs that step to have run. onMeasure keeps the avatar square at the
 * view's measured width and can scale the VIP tag with it. The setters change the avatar image,
 * its border, the frame animation, the count and the badge.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.sq.anima.SvgaRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class GiftSenderView extends LinearLayout {
    private View itemView;
    private RoundImageView avatarView;
    private TextView countView;
    private SVGAImageView svgaView;
    private TextView vipTagView;
    private ImageView identityView;
    /**
     * When true and lockVipTag is false, onMeasure sizes the VIP tag from the measured width.
     */
    private boolean scaleVipTag;

    /*是否锁定vip标签大小， 锁定之后不跟随roundimageview跟着变化*/
    private boolean lockVipTag;

    public GiftSenderView(Context context) {
        super(context);
        initViews();
    }
    /**
     * Does not bind views; for XML inflation they are bound in onFinishInflate.
     */
    public GiftSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        avatarView.setScaleType(scaleType);
    }
    private void initViews(){
        // Inflates gift_sender_item into this layout itself, so itemView is this view and the
        // lookups search its new children.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.gift_sender_item, this);
        avatarView = (RoundImageView) itemView.findViewById(R.id.gift_sender_riv);
        countView = (TextView) itemView.findViewById(R.id.gift_count_tv);
        vipTagView = itemView.findViewById(R.id.vip_tag);
        vipTagView.setText(HSingApplication.getResString(R.string.vip_tag_s));
        identityView = itemView.findViewById(R.id.identity);
        svgaView = itemView.findViewById(R.id.svga_iv);
        // Starts with a placeholder image and a 0.33 border in bg_color, the same border that
        // setBorderEnable(true) restores.
        avatarView.setImageResource(R.drawable.default_bitmap_min);
        avatarView.setBorder(0.33f,getResources().getColor(R.color.bg_color));
    }

    /**
     * Uses the argument as a code: 1, 2 and 3 pick a badge and show it, while any other value, 0
     * included, hides the badge.
     */
    public void setIdentity(@DrawableRes int identityRes){
        identityView.setVisibility(VISIBLE);
        switch (identityRes){
            case 1:
                identityView.setImageResource(R.drawable.ic_identity_s);
                break;
            case 2:
                identityView.setImageResource(R.drawable.ic_identity_volunteer);
                break;
            case 3:
                identityView.setImageResource(R.drawable.ic_identity_good_user);
                break;
            default:
                identityView.setVisibility(GONE);
        }
    }

    public RoundImageView getAvatarRiv() {
        return avatarView;
    }
    /**
     * Looks the layout up on every call rather than caching it.
     */
    public RelativeLayout getTotalRl(){
        return  itemView.findViewById(R.id.total_rl);
    }
    protected TextView getVipTv(){
        if (vipTagView!=null){
            return vipTagView;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure, the avatar's layout params are set square at this view's
        // measured width. For a width of 120 px the avatar becomes 120 by 120 px, and if tag
        // scaling is on, the VIP tag gets a width of 72 px and 24 px text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)avatarView.getLayoutParams();
        params.width =  params.height = getMeasuredWidth();
        if (scaleVipTag&&!lockVipTag){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vipTagView.getLayoutParams();
            layoutParams.width = (int)(0.6*getMeasuredWidth());
            vipTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(getMeasuredWidth()*0.2));
        }
    }

    /**
     * A zero id is ignored. Otherwise the image is set and the avatar is switched to gift mode
     * with Place.NONE, which setAvatarId does not do.
     */
    public void setAvatar(int resId){
        if(resId!=0) {
            avatarView.setImageResource(resId);
            avatarView.setGift(true, RoundImageView.Place.NONE);
        }
    }

    public void setAvatarFrame(String url){
        SvgaRes.getInstance().display(svgaView,url);
    }

    public void setAvatarId(int resId){
        if (resId!=0){
            avatarView.setImageResource(resId);
        }
    }

    public void setAvatarUrl(String url){
        ImageLoader.getInstance().displayImage(url,avatarView);
    }

    /**
     * Posts the scale change so it runs from the view's message queue rather than immediately; it
     * does nothing if the frame view was not bound.
     */
    public void setSvgaScale(final float scale){
        if (svgaView != null){
            svgaView.post(new Runnable() {
                @Override
                public void run() {
                    svgaView.setScaleX(scale);
                    svgaView.setScaleY(scale);
                }
            });


        }
    }

    /**
     * Bitmap form of setAvatar(int); a null bitmap is ignored.
     */
    public void setAvatar(Bitmap bitmap){
        if(bitmap!=null) {
            avatarView.setImageBitmap(bitmap);
            avatarView.setGift(true, RoundImageView.Place.NONE);
        }
    }
    public void setBorder(float border){
        avatarView.setBorder(border, getResources().getColor(R.color.bg_color));
    }
    public void setBorder2(float border,int color){
        avatarView.setBorder(border,color);
    }
    public void clearBorder(){
        avatarView.clearBorder();
    }
    /**
     * true restores the default 0.33 border in bg_color and false removes the border.
     */
    public void setBorderEnable(boolean enable){
        if(enable) {
            avatarView.setBorder(0.33f,getResources().getColor(R.color.bg_color));
        }else{
            avatarView.clearBorder();
        }
    }

    public void loadAvatar(String url, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(url,avatarView,options);
    }
    /**
     * Makes the count visible on each call; the text format comes from StringUtil.formatCount.
     */
    public void setCount(int count){
        this.countView.setVisibility(VISIBLE);
        this.countView.setText(StringUtil.formatCount(count));
    }
    /**
     * Clears the SVGA display, stops the animation with a clear and hides the frame view.
     */
    public void clearAvatarFrame(){
        SvgaRes.getInstance().clearDisplay(svgaView);
        svgaView.stopAnimation(true);
        svgaView.setVisibility(GONE);
    }

    /**
     * Converts the dp size to pixels and applies it to both the width and the height of the badge.
     */
    public void setIdentitySize(float dpSize){
        ViewGroup.MarginLayoutParams params  = (MarginLayoutParams)identityView.getLayoutParams();
        params.width = params.height = ViewUtil.dpToPxApp((dpSize));
    }
    /**
     * Same code mapping as setIdentity, but with the smaller badge images.
     */
    public void setIdentitySmall(@DrawableRes int identityRes){
        identityView.setVisibility(VISIBLE);
        switch (identityRes){
            case 1:
                identityView.setImageResource(R.drawable.ic_identity_s_min);
                break;
            case 2:
                identityView.setImageResource(R.drawable.ic_identity_volunteer_min);
                break;
            case 3:
                identityView.setImageResource(R.drawable.ic_identity_good_user_min);
                break;
            default:
                identityView.setVisibility(GONE);
        }
    }
    /**
     * Left and top are in dp; the right and bottom margins are reset to 0.
     */
    public void setIdentityMargins(int left,int top){
        MarginLayoutParams params  = (MarginLayoutParams) identityView.getLayoutParams();
        params.setMargins(ViewUtil.dpToPxApp(left),ViewUtil.dpToPxApp(top),0,0);
    }

    public void setIdentityResource(@DrawableRes int identityReources){
        identityView.setImageResource(identityReources);
    }
}
