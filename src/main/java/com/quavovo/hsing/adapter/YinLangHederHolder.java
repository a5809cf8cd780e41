/*
 * Holds the date summary text and the expand/collapse arrow of a section header.
 * YinLangShouLiAdapter sets both and attaches the toggle click to the item view.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

public  class YinLangHederHolder extends RecyclerView.ViewHolder {

    TextView topDateText;

    ImageView openImage;


    public YinLangHederHolder(View itemView) {
        super(itemView);
        topDateText = (TextView) itemView.findViewById(R.id.top_date);
        openImage = (ImageView) itemView.findViewById(R.id.open_img);
    }
}
