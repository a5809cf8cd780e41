/*
 * Lays a dimming overlay over the activity's content view, cuts a rectangle or circle out of it
 * around a target view, and positions each configured component around that cut-out. show computes
 * the target's rectangle relative to the content view, then measures and places every component
 * inside the overlay before attaching it. dismiss detaches the overlay and notifies the listener.
 * The overlay field doubles as the shown state, so a repeated show or dismiss does nothing. The
 * overlay's touch handling decides whether touches pass through, close the guide or are swallowed.
 */
package com.sq.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * An overlay over the activity's content that dims the screen, leaves the target view visible
 * and places each component beside it. Built by {@link GuideBuilder}.
 */
public class Guide {
    private final GuideBuilder config;
    private MaskView maskView;
    /**
     * Must be set before show, because the target rectangle is computed only once there; false
     * reads screen positions.
     */
    private boolean checkLocInWindow;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * Whether the target's place is read in window coordinates (else on screen).
     */
    public void setShouldCheckLocInWindow(boolean check) {
        checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (maskView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        maskView = new MaskView(activity);
        // Taken once, so later moves or resizes of the target are followed neither by the cut-out
        // nor by the components.
        Rect target = targetRect(content);
        maskView.target.set(target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        for (Component component : config.components) {
            View view = component.getView(inflater);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            maskView.addView(view, lp);
            place(view, component, target, density);
        }
        content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.enterAnimationId != 0) {
            maskView.startAnimation(AnimationUtils.loadAnimation(activity, config.enterAnimationId));
        }
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        // Cleared so a later show can attach a fresh overlay.
        maskView = null;
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    private Rect targetRect(ViewGroup content) {
        Rect rect = new Rect();
        View target = config.targetView;
        if (target == null) {
            // With no target, the empty rectangle makes the mask draw without a cut-out, and the
            // components line up around the content's origin.
            return rect;
        }
        int[] loc = new int[2];
        int[] base = new int[2];
        if (checkLocInWindow) {
            target.getLocationInWindow(loc);
            content.getLocationInWindow(base);
        } else {
            target.getLocationOnScreen(loc);
            content.getLocationOnScreen(base);
        }
        // Subtracting the content view's own position gives coordinates in the overlay's frame,
        // since the overlay fills the content view. A target at y 300 under content at 75 gets top
        // 225, and padding 8 makes it 217.
        int left = loc[0] - base[0];
        int top = loc[1] - base[1];
        int p = config.highlightPadding;
        rect.set(left - p, top - p, left + target.getWidth() + p, top + target.getHeight() + p);
        return rect;
    }

    /**
     * Puts the component's view on the side of the target its anchor names, lined up by its fit
     * position; the view is measured first so END and CENTER can use its size.
     */
    private void place(View view, Component component, Rect target, float density) {
        // UNSPECIFIED passed as a whole spec means size 0 in unspecified mode, so the view
        // measures at its wrap size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int x;
        int y;
        int fit = component.getFitPosition();
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
                x = target.left - w;
                y = alongSide(fit, target.top, target.bottom, h);
                break;
            case Component.ANCHOR_RIGHT:
                x = target.right;
                y = alongSide(fit, target.top, target.bottom, h);
                break;
            case Component.ANCHOR_TOP:
                y = target.top - h;
                x = alongSide(fit, target.left, target.right, w);
                break;
            case Component.ANCHOR_OVER:
                x = alongSide(fit, target.left, target.right, w);
                y = alongSide(fit, target.top, target.bottom, h);
                break;
            // ANCHOR_BOTTOM and any unknown anchor place the view below the target.
            default:
                y = target.bottom;
                x = alongSide(fit, target.left, target.right, w);
                break;
        }
        // Offsets are in dp: at density 3, an offset of 10 becomes 30px.
        view.setX(x + component.getXOffset() * density);
        view.setY(y + component.getYOffset() * density);
    }

    private static int alongSide(int fit, int start, int end, int size) {
        if (fit == Component.FIT_END) {
            return end - size;
        } else if (fit == Component.FIT_CENTER) {
            // This centres the view on the span: start 100, end 300 and size 80 give 160.
            return (start + end - size) / 2;
        }
        // FIT_START and any unknown value align the view to the start edge.
        return start;
    }

    private class MaskView extends FrameLayout {
        final Rect target = new Rect();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            // A software layer gives the overlay its own buffer, so CLEAR erases only the dim
            // drawn here.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // The value fills the top (alpha) byte with zero colour bits, giving black at that
            // opacity; only 0–255 fits that byte.
            paint.setColor(config.alpha << 24);
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            if (config.overlayTarget || target.isEmpty()) {
                return;
            }
            // Style 1 cuts a circle whose radius is half the larger side, so 120 by 80 gives 60;
            // any other style cuts a rounded rectangle.
            if (config.highlightStyle == 1) {
                canvas.drawCircle(target.exactCenterX(), target.exactCenterY(),
                        Math.max(target.width(), target.height()) / 2f, erase);
            } else {
                float r = config.highlightCorner;
                canvas.drawRoundRect(new RectF(target), r, r, erase);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (config.outsideTouchable) {
                // the touch goes on to the views below
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // It closes on the down itself, because returning false means no later events
                    // of this gesture come here.
                    dismiss();
                }
                return false;
            }
            // Otherwise the overlay swallows every touch and closes on lift only when autoDismiss
            // is set.
            if (event.getAction() == MotionEvent.ACTION_UP && config.autoDismiss) {
                dismiss();
            }
            return true;
        }
    }
}
