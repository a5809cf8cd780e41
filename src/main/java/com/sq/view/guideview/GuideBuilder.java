package com.sq.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a {@link Guide}: the target view, how the overlay dims and outlines it, how it closes,
 * and the components shown beside the target.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int highlightPadding;
    int highlightCorner;
    // 0: rectangle, 1: circle
    int highlightStyle;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    boolean overlayTarget;
    int enterAnimationId;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighlightPadding(int padding) {
        highlightPadding = padding;
        return this;
    }

    public GuideBuilder setHighlightCorner(int corner) {
        highlightCorner = corner;
        return this;
    }

    public GuideBuilder setHighlightStyle(int style) {
        highlightStyle = style;
        return this;
    }

    /**
     * Touches outside the components close the guide and reach the views below.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /**
     * A tap anywhere on the overlay closes it.
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * Whether the overlay covers the target too (no highlight hole).
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setEnterAnimationId(int animId) {
        enterAnimationId = animId;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
