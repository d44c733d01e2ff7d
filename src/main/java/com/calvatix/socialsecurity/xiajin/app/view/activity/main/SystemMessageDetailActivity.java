/*
 * Shows one message detail built entirely from intent extras. When isJump is 1, an optional action
 * row is filled in; depending on targetType, its click opens a web page, a native screen chosen by
 * a JSON target, or a workflow page on the online web server. A nonzero noticeUserId marks a user
 * notice, and its type picks a web fragment (types 0 to 2), plain text (type 3) or an error state
 * (-1). Unless the extras say the notice is already read, the presenter is then asked to mark it
 * read. Other messages show plain text only, and the back key goes through the web fragment when
 * one was added.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.SystemMessageDetailPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.ISystemMessageDetailView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayEmploymentActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayMedicalInsuranceAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayThirdStepActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.SocialCardMakeStatusActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.JsBridgeWebViewFrag;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageDetailActivity extends UiBaseActivity implements ISystemMessageDetailView {

  private TextView tvTitle, tvContent, tvTime, tvBizName;
  private String bizPic, bizName, bizTarget, targetType;
  private ScrollView msgScrollView;
  private MultipleStatusView mStatusView;
  private LinearLayout layoutBizAction, actionMennBiz;
  private ImageView ivBizPic;

  private SystemMessageDetailPresenter presenter = new SystemMessageDetailPresenter(this);
  private String mTitle, mContent, mTime, mUrl;
  private int mType;
  private JsBridgeWebViewFrag frag;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_message_detail);
    setHomeAction(view -> finish());
    initView();
    initData();
  }

  private void initView() {
    tvTitle = findViewById(R.id.tv_title);
    tvContent = findViewById(R.id.tv_content);
    tvTime = findViewById(R.id.tv_time);
    mStatusView = findViewById(R.id.status_view);
    msgScrollView = findViewById(R.id.msg_scroll_view);
    layoutBizAction = findViewById(R.id.layout_biz_action);
    actionMennBiz = findViewById(R.id.action_menu_biz);
    ivBizPic = findViewById(R.id.iv_biz_pic);
    tvBizName = findViewById(R.id.tv_biz_name);
  }

  private void initData() {
    // Both ids default to 0 when missing. A noticeUserId of 0 later selects the plain-text branch,
    // and id is only sent with the mark-read request.
    Long noticeUserId = getIntent().getLongExtra("noticeUserId", 0L),
        id = getIntent().getLongExtra("id", 0L);
    mTitle = getIntent().getStringExtra("title");
    mContent = getIntent().getStringExtra("content");
    mTime = getIntent().getStringExtra("time");
    // Only the value 1 reads the action extras; a missing extra gives 0 and hides the row.
    int isJump = getIntent().getIntExtra("isJump", 0);
    //做跳转处理，跳转到跳转页面
    if (1 == isJump) {
      bizName = getIntent().getStringExtra("bizName");
      bizPic = getIntent().getStringExtra("bizPic");
      bizTarget = getIntent().getStringExtra("target");
      targetType = getIntent().getStringExtra("targetType");
      // The row needs both a name and a target; the picture is optional.
      if (!TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(bizTarget)) {
        layoutBizAction.setVisibility(View.VISIBLE);
        //展示图片
        if (!TextUtils.isEmpty(bizPic)) {
          // The placeholder is shown while the picture loads.
          Picasso.with(this).load(bizPic).placeholder(R.drawable.ic_menu_policy).into(ivBizPic);
        }
        //展示名称
        tvBizName.setText(bizName);
      } else {
        layoutBizAction.setVisibility(View.GONE);
      }
      // The listener is set whenever isJump is 1, whether or not the row was made visible.
      actionMennBiz.setOnClickListener(v -> {
        //此处分别处理三种类型跳转逻辑：native h5 navigator
        if (targetType == null) {
          return;
        }
        switch (targetType) {
          case "h5":
            startActivity(new Intent(this, SimpleWebActivity.class).putExtra("title", bizName)
                .putExtra("detailUrl", bizTarget));
            break;
          case "native":
            // For native, bizTarget holds a JSON object that handlerNoticeBiz parses.
            handlerNoticeBiz(this, bizTarget);
            break;
          // For navigator, bizTarget 42 and bizName Forms give a path ending in id=42&name=Forms,
          // which is appended to the online-web-server host.
          case "navigator":
            //跳转导航页逻辑
            String navigatorUrl = String.format(
                "/home/NativePage?launchMode=singleTop&redirect=workflow/WorkflowPage&id=%s&name=%s",
                bizTarget, bizName);
            Intent intent = new Intent(this, JsBridgeWebViewAct.class);
            intent.putExtra("url",
                ExtensionsKt.getServerHosts().get("online-web-server") + navigatorUrl);
            startActivity(intent);
            break;
        }
      });
    } else {
      layoutBizAction.setVisibility(View.GONE);
    }
    // Zero, the default, means no user notice; the comparison unboxes the Long.
    if (noticeUserId != 0) {
      // A missing markRead counts as unread, so the mark-read request is sent.
      boolean markRead = getIntent().getBooleanExtra("markRead", false);
      mUrl = getIntent().getStringExtra("url");
      // A missing type gives -1 and the error state. A type outside -1 to 3 matches no case and
      // leaves the title and status view untouched.
      mType = getIntent().getIntExtra("type", -1);
      switch (mType) {
        case -1:
          initTitle("消息详情", true, false);
          mStatusView.showError();
          break;
        case 0:
          initTitle("岗位详情", true, false);
          // Here the url extra carries only an id; for example, 7 becomes the employment host plus
          // the post details path ending in id=7.
          mUrl = ExtensionsKt.getServerHosts().get("employment-web-server") + "/#/pages/post/details/index?isAppOpen=true&id=" + mUrl;
          showWeb();
          break;
        case 1:
          initTitle("课程详情", true, false);
          // Same as type 0, but with the training host and the course path.
          mUrl = ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/common/course/index?isAppOpen=true&id=" + mUrl;
          showWeb();
          break;
        case 2:
          initTitle("消息详情", true, false);
          // Type 2 passes the url extra unchanged, so it must already be a full address.
          showWeb();
          break;
        case 3:
          initTitle("消息详情", true, false);
          // The time is hidden together with an empty title.
          if (TextUtils.isEmpty(mTitle)) {
            tvTitle.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
          } else {
            tvTitle.setText(mTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTime.setText(mTime);
            tvTime.setVisibility(View.VISIBLE);
          }
          tvContent.setText(mContent);
          // The empty state appears only when title and content are both empty.
          if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mContent)) {
            mStatusView.showEmpty();
          } else {
            mStatusView.showContent();
          }
          break;
      }
      // Sent for every type, including the error case -1.
      if (!markRead) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("noticeUserId", noticeUserId);
        params.put("id", id);
        params.put("markRead", true);
        presenter.markMsgRead(params);
      }
    } else {
      // Same text layout as type 3, but no mark-read request is sent.
      initTitle("消息详情", true, false);
      if (TextUtils.isEmpty(mTitle)) {
        tvTitle.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
      } else {
        tvTitle.setText(mTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTime.setText(mTime);
        tvTime.setVisibility(View.VISIBLE);
      }
      tvContent.setText(mContent);
      if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mContent)) {
        mStatusView.showEmpty();
      } else {
        mStatusView.showContent();
      }
    }
  }

  /**
   * Adds the web fragment over the text view, or takes the one restored with a recreated screen.
   * The assigned frag also routes the back key through it.
   */
  private void showWeb() {
    // A recreated activity gets its earlier fragment back in the container, so reusing it avoids
    // stacking a second web view.
    frag = (JsBridgeWebViewFrag) getSupportFragmentManager().findFragmentById(R.id.bridge_fragment_container);
    if (frag != null) {
      msgScrollView.setVisibility(View.GONE);
      return;
    }
    frag = new JsBridgeWebViewFrag();
    Bundle bundle = new Bundle();
    // mUrl must already be built by the type branch, since it is copied into the arguments here.
    bundle.putString("url", mUrl);
    frag.setArguments(bundle);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.bridge_fragment_container, frag);
    // This commit still runs if state was already saved, at the cost that the add can be lost if
    // the activity is then restored.
    transaction.commitAllowingStateLoss();
    msgScrollView.setVisibility(View.GONE);
  }

  @Override public Context loadThisContext() {
    return this;
  }

  /**
   * The result is ignored, so the screen looks the same whether marking succeeded or not.
   */
  @Override public void markMsgReadResult(Boolean result) {

  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Every back key release is consumed here. Without a web fragment the activity finishes; with
    // one, it finishes only when exit() returns false.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      L.e("点击了返回键");
      if (frag == null) {
        finish();
        return true;
      } else {
        if (frag.exit()) {
          return true;
        } else {
          finish();
          return true;
        }
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * value is a JSON object whose target field picks the destination. Empty text, the literal
   * string null, malformed JSON and unknown targets all end in the same under-construction toast.
   */
  private void handlerNoticeBiz(Context context, String value) {
    try {
      if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
        Toast.makeText(context, "正在建设中", Toast.LENGTH_LONG).show();
        return;
      }
      JSONObject jsonObject = new JSONObject(value);
      String target = jsonObject.optString("target");
      // Codes are compared ignoring case. Here the login prompt is shown and its result is not
      // used.
      if ("101".equalsIgnoreCase(target)) {//登录
        OthersUtils.tipToLogin(context);
      } else if ("message".equalsIgnoreCase(target)) {//我的消息
        context.startActivity(new Intent(context, SystemMessageActivity.class));
      } else if ("2001".equalsIgnoreCase(target)) {//缴费
        // A true result from tipToLogin is the condition to continue, and the same gate is used
        // for 2002, 2003 and 2004.
        if (OthersUtils.tipToLogin(context)) {
          String insuranceType = jsonObject.optString("insuranceType");
          String title = jsonObject.optString("title");
          boolean showSelf = jsonObject.optBoolean("showSelf");
          if (TextUtils.isEmpty(insuranceType)) {
            Toast.makeText(context, "险种类型为空", Toast.LENGTH_LONG).show();
          } else {
            // Insurance type 390 opens the medical insurance payment screen; every other non-empty
            // type opens PayThirdStepActivity.
            context.startActivity(new Intent(context,
                "390".equals(insuranceType) ? PayMedicalInsuranceAct.class : PayThirdStepActivity.class)
                .putExtra("selectedInsuranceType", insuranceType)
                .putExtra("title", title)
                .putExtra("showSelf", showSelf));
          }
        }
      } else if ("2002".equalsIgnoreCase(target)) {//回缴网厅
        if (OthersUtils.tipToLogin(context)) {
          String idNumber = jsonObject.optString("idNumber");
          // An id number in the JSON wins; otherwise the current user's stored value is used when
          // a user is loaded.
          if (TextUtils.isEmpty(idNumber) && AppSingleton.getInstance().getCurrentUserInfo() != null) {
            idNumber = AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc();
          }
          if (TextUtils.isEmpty(idNumber)) {
            // With no id number from either source, the user is sent to add their details instead.
            context.startActivity(new Intent(context, AppendUserInfoActivity.class));
          } else {
            L.d("idNumber " + idNumber);
            // The id number is passed under both the IDNumber and idNumber keys, along with the
            // device token, the token and the target code.
            ARouter.getInstance()
                .build("/online/view/payBackMain")
                .withString("IDNumber", idNumber)
                .withString("idNumber", idNumber)
                .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                .withString("token", AppSingleton.getInstance().getToken())
                .withString("target", target)
                .navigation();
          }
        }
      } else if ("2003".equalsIgnoreCase(target)) {//就业服务
        if (OthersUtils.tipToLogin(context)) {
          Intent intent = new Intent(context, PayEmploymentActivity.class);
          intent.putExtra("target", target);
          context.startActivity(intent);
        }
      } else if ("2004".equalsIgnoreCase(target)) {//查询
        if (OthersUtils.tipToLogin(context)) {
          Intent intent = new Intent(context, SocialCardMakeStatusActivity.class);
          intent.putExtra("target", target);
          context.startActivity(intent);
        }
      } else if ("102".equalsIgnoreCase(target)){//修改附属信息
        // Unlike codes 2001 to 2004, 102 opens its screen without a login check.
        context.startActivity(new Intent(context, AppendUserInfoActivity.class));
      } else {
        Toast.makeText(context, "正在建设中", Toast.LENGTH_LONG).show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      Toast.makeText(context, "正在建设中", Toast.LENGTH_LONG).show();
    }
  }
}
