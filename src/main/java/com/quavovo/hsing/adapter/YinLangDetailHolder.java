/*
 * Holds the title, date and amount text views of one room row in the sectioned income list.
 * YinLangShouLiAdapter inflates the row and fills these fields when binding.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yinlang.app.R;

public  class YinLangDetailHolder  extends RecyclerView.ViewHolder {

    TextView titleText;
    TextView dateText;
    TextView numbersText;

    public YinLangDetailHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.b_title);
        dateText = (TextView) itemView.findViewById(R.id.b_date);
        numbersText = (TextView) itemView.findViewById(R.id.b_numbers);
        TextView statusText = (TextView) itemView.findViewById(R.id.b_status);
    }
}
