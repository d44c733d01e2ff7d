/*
 * Wires the views of QueryDetailActivity's layout into that activity's fields, and clears them
 * again, under ButterKnife's Unbinder contract. A constructor looks up each id under a root view
 * and casts it to the field's type. unbind() then drops the target and nulls the same fields.
 * Binding must happen before the activity reads these fields, and unbind() may run only once per
 * binding, because a second call throws.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

import me.grantland.widget.AutofitTextView;

public class QueryDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. The constructor sets it and unbind() resets it to null, so
   * null here means the binding has already been cleared.
   */
  private QueryDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so an id anywhere in the activity's window is
   * found. The content view should already be set; otherwise none of the ids are present and every
   * optional lookup below yields null.
   */
  @UiThread
  public QueryDetailActivity_ViewBinding(QueryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns the fields in the order listed through ButterKnife's Utils. source can be any view
   * that holds the layout, such as an inflated root.
   */
  @UiThread
  public QueryDetailActivity_ViewBinding(QueryDetailActivity target, View source) {
    this.target = target;

    // Optional lookup: when the id is absent under source, the field is left null instead of
    // failing, so QueryDetailActivity must cope with null in any of these fields. When the view is
    // found but is not of the requested class, the cast fails with an error naming the quoted
    // field description.
    target.queryDetailTypeTitle = Utils.findOptionalViewAsType(source, R.id.query_detail_type_title, "field 'queryDetailTypeTitle'", TextView.class);
    target.queryDetailTypeSubtitle = Utils.findOptionalViewAsType(source, R.id.query_detail_type_subtitle, "field 'queryDetailTypeSubtitle'", TextView.class);
    target.quickActionText = Utils.findOptionalViewAsType(source, R.id.quick_action_text, "field 'quickActionText'", TextView.class);
    target.queryDetailQuickButton = Utils.findOptionalViewAsType(source, R.id.query_detail_quick_button, "field 'queryDetailQuickButton'", CardView.class);
    target.queryDetailTypeIcon = Utils.findOptionalViewAsType(source, R.id.query_detail_type_icon, "field 'queryDetailTypeIcon'", ImageView.class);
    target.payCategoryText = Utils.findOptionalViewAsType(source, R.id.pay_category_text, "field 'payCategoryText'", AutofitTextView.class);
    target.payCategoryUnitText = Utils.findOptionalViewAsType(source, R.id.pay_category_unit_text, "field 'payCategoryUnitText'", AutofitTextView.class);
    target.payCategoryYear = Utils.findOptionalViewAsType(source, R.id.pay_category_year, "field 'payCategoryYear'", AppCompatTextView.class);
    target.secondTabFirstText = Utils.findOptionalViewAsType(source, R.id.second_tab_first_text, "field 'secondTabFirstText'", AutofitTextView.class);
    target.secondTabSecondText = Utils.findOptionalViewAsType(source, R.id.second_tab_second_text, "field 'secondTabSecondText'", AutofitTextView.class);
    target.secondTabThirdText = Utils.findOptionalViewAsType(source, R.id.second_tab_third_text, "field 'secondTabThirdText'", AutofitTextView.class);
    target.secondTabFourthText = Utils.findOptionalViewAsType(source, R.id.second_tab_fourth_text, "field 'secondTabFourthText'", AutofitTextView.class);
    target.secondTabFifthText = Utils.findOptionalViewAsType(source, R.id.second_tab_fifth_text, "field 'secondTabFifthText'", AutofitTextView.class);
    target.secondTabBottomText = Utils.findOptionalViewAsType(source, R.id.second_tab_bottom_text, "field 'secondTabBottomText'", AppCompatTextView.class);
    target.secondTabContainer = Utils.findOptionalViewAsType(source, R.id.second_tab_container, "field 'secondTabContainer'", LinearLayout.class);
    target.thirdTabFirstText = Utils.findOptionalViewAsType(source, R.id.third_tab_first_text, "field 'thirdTabFirstText'", AutofitTextView.class);
    target.thirdTabSecondText = Utils.findOptionalViewAsType(source, R.id.third_tab_second_text, "field 'thirdTabSecondText'", AutofitTextView.class);
    target.thirdTabBottomText = Utils.findOptionalViewAsType(source, R.id.third_tab_bottom_text, "field 'thirdTabBottomText'", AppCompatTextView.class);
    target.thirdTabContainer = Utils.findOptionalViewAsType(source, R.id.third_tab_container, "field 'thirdTabContainer'", LinearLayout.class);
    target.topTabContainer = Utils.findOptionalViewAsType(source, R.id.top_tab_container, "field 'topTabContainer'", LinearLayout.class);
    // This field is bound as an AppCompatSpinner, unlike the text views around it, so the layout
    // must declare this id with a spinner-compatible type.
    target.recordAuthYear = Utils.findOptionalViewAsType(source, R.id.record_auth_year, "field 'recordAuthYear'", AppCompatSpinner.class);
    target.listTabTitleOne = Utils.findOptionalViewAsType(source, R.id.list_tab_title_one, "field 'listTabTitleOne'", AutofitTextView.class);
    target.listTabTitleTwo = Utils.findOptionalViewAsType(source, R.id.list_tab_title_two, "field 'listTabTitleTwo'", AutofitTextView.class);
    target.listTabTitleFour = Utils.findOptionalViewAsType(source, R.id.list_tab_title_four, "field 'listTabTitleFour'", AutofitTextView.class);
    target.detailRecordList = Utils.findOptionalViewAsType(source, R.id.detail_record_list, "field 'detailRecordList'", RecyclerView.class);
    target.queryAccessory = Utils.findOptionalViewAsType(source, R.id.query_accessory, "field 'queryAccessory'", TextView.class);
    target.queryType = Utils.findOptionalViewAsType(source, R.id.query_type_text, "field 'queryType'", TextView.class);
  }

  /**
   * Releases the view references so the activity stops pointing at views once the binding ends.
   * Because of CallSuper, any subclass override must still call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    QueryDetailActivity target = this.target;
    // A second unbind() reaches this check with target already null and throws, so a double
    // release is reported instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding object stops holding the activity even
    // if the binding outlives it.
    this.target = null;

    // Each field that the constructor assigns is nulled here. A field added to one list must also
    // be added to the other, or it keeps its view after unbind().
    target.queryDetailTypeTitle = null;
    target.queryDetailTypeSubtitle = null;
    target.quickActionText = null;
    target.queryDetailQuickButton = null;
    target.queryDetailTypeIcon = null;
    target.payCategoryText = null;
    target.payCategoryUnitText = null;
    target.payCategoryYear = null;
    target.secondTabFirstText = null;
    target.secondTabSecondText = null;
    target.secondTabThirdText = null;
    target.secondTabFourthText = null;
    target.secondTabFifthText = null;
    target.secondTabBottomText = null;
    target.secondTabContainer = null;
    target.thirdTabFirstText = null;
    target.thirdTabSecondText = null;
    target.thirdTabBottomText = null;
    target.thirdTabContainer = null;
    target.topTabContainer = null;
    target.recordAuthYear = null;
    target.listTabTitleOne = null;
    target.listTabTitleTwo = null;
    target.listTabTitleFour = null;
    target.detailRecordList = null;
    target.queryAccessory = null;
    target.queryType = null;
  }
}
