/*
 * Holds the ReplacePhoneActivity whose idNUmberText field it fills from the source view when
 * constructed. unbind clears that field, and it can succeed only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class ReplacePhoneActivity_ViewBinding implements Unbinder {
  private ReplacePhoneActivity target;

  @UiThread
  public ReplacePhoneActivity_ViewBinding(ReplacePhoneActivity target, View source) {
    this.target = target;

    // This is an optional lookup, so if the layout has no replace_id_number view the field is left
    // null rather than the constructor failing.
    target.idNUmberText = Utils.findOptionalViewAsType(source, R.id.replace_id_number, "field 'idNUmberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplacePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field makes any second unbind fail the check above.
    this.target = null;

    target.idNUmberText = null;
  }
}
