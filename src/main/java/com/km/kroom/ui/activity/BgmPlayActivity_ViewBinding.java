/*
 * Looks up the activity's views in the given source view by id, assigns them to the activity's
 * fields, and routes edits of the search box to the activity; unbind reverses all of it. The
 * constructor must run before unbind, and unbind works once only: a second call throws because
 * target has already been cleared. The search view and its watcher are kept in fields so that
 * unbind can detach exactly the listener that was added.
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

public class BgmPlayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  private BgmPlayActivity target;

  private View viewSearch;

  private TextWatcher viewSearchTextWatcher;

  @UiThread
  public BgmPlayActivity_ViewBinding(final BgmPlayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted string
    // names the field in that error.
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
    target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    // The search view is found once and serves both as the field value and as the view the text
    // watcher is attached to.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'afterTextChanged'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ClearEditText.class);
    viewSearch = view;
    // The activity's afterTextChanged runs on every text change, from onTextChanged, with the new
    // text cast to Editable; the other two callbacks do nothing. The watcher is attached to the
    // same view kept in viewSearch, so unbind can remove it from that view.
    viewSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewSearchTextWatcher);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", NoDataView2.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingDialogView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.checkView = Utils.findRequiredViewAsType(source, R.id.checkView, "field 'checkView'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
    target.tvDele = Utils.findRequiredViewAsType(source, R.id.tvDele, "field 'tvDele'", TextView.class);
    target.llDele = Utils.findRequiredViewAsType(source, R.id.llDele, "field 'llDele'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BgmPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the throw above; the watcher is removed
    // afterwards so no text change calls into the activity once its fields are null.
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
    target.tvDele = null;
    target.llDele = null;
    target.llSearch = null;

    ((TextView) viewSearch).removeTextChangedListener(viewSearchTextWatcher);
    viewSearchTextWatcher = null;
    viewSearch = null;
  }
}
