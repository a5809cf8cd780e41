/*
 * Sets the slot purchase layout as its content view; no views, listeners or data are wired here.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.yinlang.app.R;

/**
 * 购买勋章槽
 */
public class MedalSlotBuyActivity extends BasicActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot_buy);

    }
}
