/*
 * Binds BgmAddActivity's view fields to views looked up by id in the given root view; the
 * Utils.findRequired calls fail when a required id is missing or has the wrong type. It also
 * attaches a text watcher to the search field that forwards each change to the activity's
 * afterTextChanged. unbind reverses all of this, and only once.
 */
package com.km.kroom.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sq.view.ClearEditText;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

public class BgmAddActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private BgmAddActivity target;

    /**
     * Kept together with the watcher so unbind can detach exactly the listener added here.
     */
    private View searchView;

    private TextWatcher searchTextWatcher;

    @UiThread
    public BgmAddActivity_ViewBinding(final BgmAddActivity target, View source) {
        this.target = target;

        View view;
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
        target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
        // The search view is first looked up without a type because it serves both as the
        // ClearEditText field and as the TextView the watcher attaches to.
        view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'afterTextChanged'");
        target.search = Utils.castView(view, R.id.search, "field 'search'", ClearEditText.class);
        searchView = view;
        searchTextWatcher = new TextWatcher() {
            // Forwarding from onTextChanged means filtering runs on every keystroke. castParam
            // converts the CharSequence into the Editable the activity method expects. The other
            // two watcher callbacks do nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextView.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", NoDataView2.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingDialogView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.checkView = Utils.findRequiredViewAsType(source, R.id.checkView, "field 'checkView'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    }

    /**
     * A second call throws IllegalStateException. The fields are nulled so the activity no longer
     * holds its views. The watcher is removed from the search view before both references are
     * dropped.
     */
    @Override
    @CallSuper
    public void unbind() {
        BgmAddActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.action = null;
        target.realToolBar = null;
        target.toolBar = null;
        target.search = null;
        target.tvSearch = null;
        target.noDataView = null;
        target.loadingView = null;
        target.recyclerview = null;
        target.checkView = null;
        target.tvAdd = null;
        target.llSearch = null;

        ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchView = null;
    }
}
