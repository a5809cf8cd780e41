/*
 * Builds a four-swatch pen colour popup for the guide-view library and feeds the chosen colour
 * back to the drawing delegate. getView inflates the popup, binds its four image fields through
 * ButterKnife, paints each swatch as a circle and marks the current colour. A click on a swatch
 * container stores its colour, moves the mark and calls setPenColor. The same four ARGB constants
 * serve as fill, match key and pen colour, so they must stay in step across getView,
 * updateSelection and onClick.
 */
package com.km.kroom.game.internal;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sq.view.guideview.Component;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SelectColorComponent implements Component, View.OnClickListener {

    ImageView black;
    ImageView pink;
    ImageView blue;
    ImageView green;

    DrawViewDelegate drawViewDelegate;

    /**
     * Starts as the colour passed in; if that value is outside the four swatch constants,
     * updateSelection changes no mark.
     */
    int selectedColor;

    public SelectColorComponent(DrawViewDelegate drawViewDelegate, int selectedColor) {
        this.drawViewDelegate = drawViewDelegate;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return -9;
    }

    @Override
    public int getYOffset() {
        return 32;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.kroom_draw_select_color, null);
        // Binding must come before the background calls below, since black, pink, blue and green
        // are null until ButterKnife fills them.
        ButterKnife.bind(this, view);

        // Clicks are taken on the ff containers, not on the bound image views, and onClick tells
        // them apart by id.
        view.findViewById(R.id.ffBlack).setOnClickListener(this);
        view.findViewById(R.id.ffPink).setOnClickListener(this);
        view.findViewById(R.id.ffBlue).setOnClickListener(this);
        view.findViewById(R.id.ffGreen).setOnClickListener(this);

        // Each swatch gets an oval fill with a 1dp white ring, converted to pixels for the current
        // display density.
        GradientDrawable backgroundBlack = new GradientDrawable();
        backgroundBlack.setColor(0xFF171717);
        backgroundBlack.setStroke(ViewUtil.dpToPxApp(1.0f), Color.WHITE);
        backgroundBlack.setShape(GradientDrawable.OVAL);
        black.setBackground(backgroundBlack);

        GradientDrawable backgroundPink = new GradientDrawable();
        backgroundPink.setColor(0xFFF371A2);
        backgroundPink.setStroke(ViewUtil.dpToPxApp(1.0f), Color.WHITE);
        backgroundPink.setShape(GradientDrawable.OVAL);
        pink.setBackground(backgroundPink);

        GradientDrawable backgroundBlue = new GradientDrawable();
        backgroundBlue.setColor(0xFF72A6FF);
        backgroundBlue.setStroke(ViewUtil.dpToPxApp(1.0f), Color.WHITE);
        backgroundBlue.setShape(GradientDrawable.OVAL);
        blue.setBackground(backgroundBlue);

        GradientDrawable backgroundGreen = new GradientDrawable();
        backgroundGreen.setColor(0xFF01D6D7);
        backgroundGreen.setStroke(ViewUtil.dpToPxApp(1.0f), Color.WHITE);
        backgroundGreen.setShape(GradientDrawable.OVAL);
        green.setBackground(backgroundGreen);

        updateSelection();
        return view;
    }

    public void updateSelection() {
        // Exactly one image gets the selection drawable and the other three get resource 0, which
        // clears their image.
        if (selectedColor == 0xFF171717){
            black.setImageResource(R.drawable.kroom_draw_color_select);
            pink.setImageResource(0);
            blue.setImageResource(0);
            green.setImageResource(0);
        }
        else if(selectedColor == 0xFFF371A2){
            black.setImageResource(0);
            pink.setImageResource(R.drawable.kroom_draw_color_select);
            blue.setImageResource(0);
            green.setImageResource(0);
        }
        else if(selectedColor == 0xFF72A6FF){
            black.setImageResource(0);
            pink.setImageResource(0);
            blue.setImageResource(R.drawable.kroom_draw_color_select);
            green.setImageResource(0);
        }
        else if(selectedColor == 0xFF01D6D7){
            black.setImageResource(0);
            pink.setImageResource(0);
            blue.setImageResource(0);
            green.setImageResource(R.drawable.kroom_draw_color_select);
        }
    }

    @Override
    public void onClick(View v) {
        // An id outside the four containers keeps the previous colour, which is still reapplied
        // and sent to the delegate.
        switch (v.getId()) {
            case R.id.ffBlack:
                selectedColor = 0xFF171717;
                break;
            case R.id.ffPink:
                selectedColor = 0xFFF371A2;
                break;
            case R.id.ffBlue:
                selectedColor = 0xFF72A6FF;
                break;
            case R.id.ffGreen:
                selectedColor = 0xFF01D6D7;
                break;
        }
        updateSelection();
        drawViewDelegate.setPenColor(selectedColor);
    }
}
