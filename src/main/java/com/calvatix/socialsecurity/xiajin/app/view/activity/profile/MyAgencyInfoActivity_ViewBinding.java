/*
 * Connects the activity's tab layout, search box and list to their view IDs, and sets those fields
 * back to null when unbound.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.calvatix.socialsecurity.xiajin.app.R;

public class MyAgencyInfoActivity_ViewBinding implements Unbinder {
  private MyAgencyInfoActivity target;

  @UiThread
  public MyAgencyInfoActivity_ViewBinding(MyAgencyInfoActivity target) {
    // Without an explicit root, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAgencyInfoActivity_ViewBinding(MyAgencyInfoActivity target, View source) {
    this.target = target;

    // Optional lookups set the field to null when the ID is absent, instead of throwing, which
    // matches the @Nullable fields.
    target.agencyTypeTab = Utils.findOptionalViewAsType(source, R.id.agency_type_tab, "field 'agencyTypeTab'", CommonTabLayout.class);
    target.memberSearch = Utils.findOptionalViewAsType(source, R.id.member_search, "field 'memberSearch'", EditText.class);
    target.agencyListView = Utils.findOptionalViewAsType(source, R.id.agency_list, "field 'agencyListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAgencyInfoActivity target = this.target;
    // A second unbind throws because target was already cleared; clearing it first makes the
    // method run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agencyTypeTab = null;
    target.memberSearch = null;
    target.agencyListView = null;
  }
}
