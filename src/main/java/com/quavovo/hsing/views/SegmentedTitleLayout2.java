/*
 * A horizontal RadioGroup of equal-width tabs built from TitleLayoutModel items. setTabs rebuilds
 * the tabs and then checks the given id. That check runs onCheckedChanged, which recolours every
 * tab and forwards the id to the callback. setTabColors must come before setTabs, or the first
 * colouring uses the old colours.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.quavovo.hsing.model.TitleLayoutModel;

import java.util.List;

/**
 * A row of tabs, one a TitleLayoutModel, each with the model's id. The checked tab takes the
 * checked colour, the others the normal one, and the callback hears the checked id.
 */
public class SegmentedTitleLayout2 extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public interface IOnCheckedChangedCallback {
        void onCheckedChanged(int checkedId);
    }

    /**
     * Colour resource ids; 0 means no colour is set, and the tab keeps its text colour.
     */
    private int checkedColorRes;
    private int normalColorRes;
    private IOnCheckedChangedCallback callback;

    public SegmentedTitleLayout2(Context context) {
        this(context, null);
    }

    public SegmentedTitleLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabColors(int checkedColorRes, int normalColorRes) {
        this.checkedColorRes = checkedColorRes;
        this.normalColorRes = normalColorRes;
    }

    public void setTabs(List<TitleLayoutModel> models, IOnCheckedChangedCallback callback, int checkedId) {
        // The listener is detached while the tabs are cleared and rebuilt, so the callback never
        // hears those changes.
        setOnCheckedChangeListener(null);
        clearCheck();
        removeAllViews();
        for (TitleLayoutModel model : models) {
            RadioButton tab = new RadioButton(getContext());
            tab.setId(model.mTitleTabId);
            tab.setText(model.mTitle);
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        this.callback = callback;
        setOnCheckedChangeListener(this);
        // After clearCheck nothing is checked, so any real id here fires the callback once.
        setTab(checkedId);
    }

    public void setTab(int tabId) {
        // Checking the tab that is already checked is skipped, so the callback is not called
        // again.
        if (getCheckedRadioButtonId() != tabId) {
            check(tabId);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setTabs adds only RadioButtons.
            RadioButton tab = (RadioButton) getChildAt(i);
            int color = tab.getId() == checkedId ? checkedColorRes : normalColorRes;
            if (color != 0) {
                tab.setTextColor(ContextCompat.getColor(getContext(), color));
            }
        }
        if (callback != null) {
            callback.onCheckedChanged(checkedId);
        }
    }
}
