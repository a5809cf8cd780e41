// Stand-in for the EditSpinner library's EditSpinner: a text field with a drop-down of suggested
// items; picking one puts it in the field, and the user may type anything else.
package com.wrbug.editspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import java.util.List;

public class EditSpinner extends FrameLayout {
    private final AutoCompleteTextView editText;

    public EditSpinner(Context context) {
        this(context, null);
    }

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new AutoCompleteTextView(context);
        editText.setThreshold(1);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getAdapter() != null && editText.getWindowToken() != null) editText.showDropDown();
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemData(List<String> data) {
        editText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, data));
    }

    public String getText() {
        return editText.getText().toString();
    }
}
