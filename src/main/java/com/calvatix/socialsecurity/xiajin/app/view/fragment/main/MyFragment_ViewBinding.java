/*
 * Connects a MyFragment to the views in its inflated layout and sends taps on those views to the
 * fragment's handler methods. The constructor looks up each view by resource id, stores five of
 * them in fields of the fragment, and attaches a debouncing click listener to thirteen of them,
 * keeping its own reference to each of those thirteen views. unbind undoes this by clearing the
 * fragment's fields and removing every listener. It must come after the constructor and can run
 * only once per binding.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the binding as already cleared.
   */
  private MyFragment target;

  /**
   * Each of these thirteen fields holds a view that received a click listener, kept only so unbind
   * can remove that listener again; the fragment never sees these references.
   */
  private View mineUserNameView;
  private View mineIdNumberView;
  private View tvLoginView;
  private View myPayRecordView;
  private View myPersonalInfoView;
  private View myAgentContainerView;
  private View myQuestionsContainerView;
  private View myBusinessListView;
  private View myTrainingView;
  private View appQrCodeView;
  private View hideServerChoiceView;
  private View settingsContainerView;
  private View systemAboutItemView;

  /**
   * Must run on the main thread with the fragment's inflated root as source. If an id is missing
   * from that layout, findRequiredView throws; if a view has the wrong class, castView throws. The
   * layout and the fragment's field types therefore have to match.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is absent, naming
    // the field or method that needed the view.
    view = Utils.findRequiredView(source, R.id.mine_user_name, "method 'toPersonalInfo'");
    target.userName = Utils.castView(view, R.id.mine_user_name, "field 'userName'", AppCompatTextView.class);
    mineUserNameView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap opens
    // the personal info screen once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonalInfo();
      }
    });
    // The id number, the user name and the my_personal_info entry all lead to the same
    // toPersonalInfo handler.
    view = Utils.findRequiredView(source, R.id.mine_id_number, "method 'toPersonalInfo'");
    target.idNumber = Utils.castView(view, R.id.mine_id_number, "field 'idNumber'", AppCompatTextView.class);
    mineIdNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonalInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'toLogin'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
    // These two views are only stored in the fragment and get no listener, so they have no field
    // here and nothing to detach in unbind.
    target.mineScrollView = Utils.findRequiredViewAsType(source, R.id.mine_scroll_view, "field 'mineScrollView'", NestedScrollView.class);
    target.mineTitleCl = Utils.findRequiredViewAsType(source, R.id.mine_title_cl, "field 'mineTitleCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.my_pay_record, "method 'myRecord'");
    myPayRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_info, "method 'toPersonalInfo'");
    myPersonalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonalInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_agent_container, "method 'toMyAgent'");
    myAgentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyAgent();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_questions_container, "method 'toMyQuestions'");
    myQuestionsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyQuestions();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_business_list, "method 'businessList'");
    myBusinessListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.businessList();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_training, "method 'myTraining'");
    myTrainingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myTraining();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_qr_code, "method 'showQRCode'");
    appQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_server_choice, "method 'showServerChoice'");
    hideServerChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showServerChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_container, "method 'toSettings'");
    settingsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_about_item, "method 'toAbout'");
    systemAboutItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAbout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fragment's fields can
    // still be nulled below. A second call finds null and throws here, before it could reach the
    // already-cleared view fields.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five views stored in the fragment are cleared there; the rest were never assigned
    // to it.
    target.userName = null;
    target.idNumber = null;
    target.tv_login = null;
    target.mineScrollView = null;
    target.mineTitleCl = null;

    // Each anonymous listener captures the fragment, so removing it stops the view from keeping
    // the fragment reachable. The view field is then dropped as well.
    mineUserNameView.setOnClickListener(null);
    mineUserNameView = null;
    mineIdNumberView.setOnClickListener(null);
    mineIdNumberView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    myPayRecordView.setOnClickListener(null);
    myPayRecordView = null;
    myPersonalInfoView.setOnClickListener(null);
    myPersonalInfoView = null;
    myAgentContainerView.setOnClickListener(null);
    myAgentContainerView = null;
    myQuestionsContainerView.setOnClickListener(null);
    myQuestionsContainerView = null;
    myBusinessListView.setOnClickListener(null);
    myBusinessListView = null;
    myTrainingView.setOnClickListener(null);
    myTrainingView = null;
    appQrCodeView.setOnClickListener(null);
    appQrCodeView = null;
    hideServerChoiceView.setOnClickListener(null);
    hideServerChoiceView = null;
    settingsContainerView.setOnClickListener(null);
    settingsContainerView = null;
    systemAboutItemView.setOnClickListener(null);
    systemAboutItemView = null;
  }
}
