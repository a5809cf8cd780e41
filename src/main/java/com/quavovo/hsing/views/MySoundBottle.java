/*
 * Builds, in code, a bar for a recorded sound. When a sound exists it shows a play toggle, a
 * waveform that animates while playing, and an arrow; when none exists it shows a full-size hint
 * with an inline icon. The three-argument constructor, which the others chain to, calls initViews.
 * setHasSound switches between the two states. setOnControlListent connects the toggle to
 * onPlay/onPause and other taps on the bar to onReplace.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class MySoundBottle extends RelativeLayout {
    private ImageView playButton;
    /**
     * Animates only when its drawable is an AnimationDrawable.
     */
    private AudioWaveView audioWaveView;
    private ImageView arrowView;
    private TextView hintText;

    public MySoundBottle(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a 6dp elevation and clips to a rectangular outline. The outline provider reads the
        // measured size each time it is queried.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(ViewUtil.dpToPxApp(6.0F));
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRect(0, 0, getMeasuredWidth(), getMeasuredHeight());
                }
            });
        }
    }

    /**
     * initViews leaves the hint GONE and the other views visible, which matches setHasSound(true).
     */
    public void setHasSound(boolean hasSound) {
        if (hasSound) {
            hintText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            audioWaveView.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            audioWaveView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void setOnControlListent(final onControlListent listener) {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first; selected means playing, and the selector
                // drawable shows this.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    listener.onPlay();
                    startAnimation();
                } else {
                    listener.onPause();
                    stopAnimation();
                }
            }
        });
        // Taps that the play button does not consume land here and call onReplace.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplace();
            }
        });
    }

    public void setSrc(int resId) {
        // A new drawable animates only if the resource inflates to an AnimationDrawable.
        audioWaveView.setImageResource(resId);
    }


    public MySoundBottle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void stopAnimation() {
        AnimationDrawable overdrawAnimation = null;
        try {
            // Any other drawable type makes the cast throw. The exception is caught and the
            // animation step is skipped.
            overdrawAnimation = (AnimationDrawable) audioWaveView.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (overdrawAnimation != null) {
            overdrawAnimation.stop();
        }

    }

    public void initViews(Context context) {
        playButton = new ImageView(context);
        playButton.setId(R.id.iv_sound_play);
        playButton.setImageResource(R.drawable.selector_personal_center_page_button_open);
        // The play button is 29dp and sits 20dp from the start. The waveform fills the space
        // between a 64dp start margin and a 47dp end margin. The arrow is 12dp and sits 20dp from
        // the end, and the hint covers the whole bar.
        LayoutParams playParams = new LayoutParams(ViewUtil.dpToPxApp(29.0F), ViewUtil.dpToPxApp(29.0F));
        playParams.setMarginStart(ViewUtil.dpToPxApp(20.0F));
        playParams.addRule(CENTER_VERTICAL);
        addView(playButton, playParams);
        audioWaveView = new AudioWaveView(context);
        audioWaveView.setId(R.id.audio_wave_view);
        audioWaveView.setScaleType(ImageView.ScaleType.FIT_XY);
        audioWaveView.setPadding(0, ViewUtil.dpToPxApp(8.0F), 0, ViewUtil.dpToPxApp(8.0F));
        LayoutParams waveParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        waveParams.addRule(CENTER_VERTICAL);
        waveParams.setMarginStart(ViewUtil.dpToPxApp(64.0F));
        waveParams.setMarginEnd(ViewUtil.dpToPxApp(47.0F));
        addView(audioWaveView, waveParams);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.personal_center_page_button_right_arrow_white);
        LayoutParams arrowParams = new LayoutParams(ViewUtil.dpToPxApp(12.0F), ViewUtil.dpToPxApp(12.0F));
        arrowParams.setMarginEnd(ViewUtil.dpToPxApp(20.0F));
        arrowParams.addRule(CENTER_VERTICAL);
        arrowParams.addRule(ALIGN_PARENT_END);
        addView(arrowView, arrowParams);
        hintText = new TextView(context);
        String replace = "點擊  ".concat("替换");
        // The span covers the last two characters of the first string, so the icon is drawn in
        // their place.
        int imgIndex = replace.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replace);
        // alignment 2: vertically centered
        CustomImageSpan imageSpan = new CustomImageSpan(getContext(), R.drawable.personal_center_page_button_open, 2);
        spannableStringBuilder.setSpan(imageSpan,
                imgIndex - 2, imgIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after the span is set, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
        // stretching over this text.
        spannableStringBuilder.append("  錄製屬於你的聲音瓶");
        hintText.setText(spannableStringBuilder);
        hintText.setGravity(Gravity.CENTER);
        hintText.setBackgroundResource(R.drawable.record_sound_background);
        hintText.setVisibility(View.GONE);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(getResources().getColor(R.color.pure_white));
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(hintText, hintParams);
    }

    public MySoundBottle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void startAnimation() {
        AnimationDrawable overdrawAnimation = null;
        try {
            overdrawAnimation = (AnimationDrawable) audioWaveView.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (overdrawAnimation != null) {
            overdrawAnimation.start();
        }
    }

    /**
     * With alignment 2, the image is centred between the line's ascent and descent. Its reported
     * metrics spread the line around the image height.
     */
    class CustomImageSpan extends ImageSpan {
        // alignment value that centers the image on the text line
        private int alignment = 2;

        public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // By default, the drawable's bottom is placed at the line bottom.
            int transY = bottom - drawable.getBounds().bottom;

            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fm.descent;
            } else if (mVerticalAlignment == alignment) {
                // Takes the midpoint of ascent and descent around baseline y, minus half the
                // drawable height. For example, y 40, ascent -30, descent 8 and bottom 20 give (8
                // + 80 - 30) / 2 - 10 = 19.
                transY = (fm.descent + y + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            }

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect bounds = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

                int fontHeight = fmPaint.bottom - fmPaint.top;

                int halfTextHeight = (bounds.bottom - bounds.top) / 2;

                // halfTextHeight is half the drawable's height. For example, a 40px image with a
                // 48px font gives soff -(20 + 12) = -32 and eoff 20 - 12 = 8.
                int soff = -(halfTextHeight + fontHeight / 4);
                int eoff = halfTextHeight - fontHeight / 4;

                fm.top = fm.ascent = soff;
                fm.bottom = fm.descent = eoff;
            }
            // The width is the drawable's right bound.
            return bounds.right;
        }
    }

    public interface onControlListent {
        void onReplace();

        void onPause();

        void onPlay();


    }
}
