/*
 * Binds SelectColorComponent's four swatch image fields from a popup root and releases them;
 * unbind may run only once.
 */
package com.km.kroom.game.internal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class SelectColorComponent_ViewBinding implements Unbinder {
  private SelectColorComponent target;

  @UiThread
  public SelectColorComponent_ViewBinding(SelectColorComponent target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing under source or the view is
    // not an ImageView.
    target.black = Utils.findRequiredViewAsType(source, R.id.black, "field 'black'", ImageView.class);
    target.pink = Utils.findRequiredViewAsType(source, R.id.pink, "field 'pink'", ImageView.class);
    target.blue = Utils.findRequiredViewAsType(source, R.id.blue, "field 'blue'", ImageView.class);
    target.green = Utils.findRequiredViewAsType(source, R.id.green, "field 'green'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectColorComponent target = this.target;
    // A second unbind throws because target was already cleared; the fields are then nulled
    // through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.black = null;
    target.pink = null;
    target.blue = null;
    target.green = null;
  }
}
