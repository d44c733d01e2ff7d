/*
 * Lets the current user choose between authenticating themselves or on behalf of someone else, or
 * open feedback. Both choices need a route row found in the local route table for the user's saved
 * favourite location. Without one, a "service not yet available in this region" dialog is shown.
 * Self authentication calls the pay-status endpoint at that route's URL and, depending on the user
 * level in the reply, opens RetiredAuthInfoActivity or shows an explanatory dialog. Messages,
 * including errors, are shown as one-button dialogs through showToast. The DAOs are created in
 * onCreate, before any click can reach findRoutes.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.autiencate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.bean.UserInfo;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.presenter.UserPresenter;
import com.calvatix.energy_drink.template_social_android.view.IUserInfoView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.pay.ChangePayManActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证方式选择页
 */
public class ChooseAuthTypeActivity extends BaseActivity implements IUserInfoView {


  /**
   * Optional bindings: if the layout has no help_others_hint or help_self_hint view, the binder
   * leaves these fields null.
   */
  @Nullable
  @BindView(R.id.help_others_hint)
  TextView helpOthersHint;
  @Nullable
  @BindView(R.id.help_self_hint)
  TextView helpSelfHint;

  /**
   * Created with this activity as its IUserInfoView. Here it is used only to report the device
   * token after a pay-status reply.
   */
  UserPresenter userPresenter = new UserPresenter(this);

  // 数据库
  private RouteDaoUtil routeDao;
  /**
   * Both DAOs are built in onCreate, and findRoutes dereferences favoriteLocationDao, so
   * findRoutes must not run before onCreate.
   */
  private FavoriteLocationDaoUtil favoriteLocationDao;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_pay_type);
    // Binding must follow setContentView, because the binder searches the view tree that
    // setContentView has just inflated.
    ButterKnife.bind(this);

    routeDao = new RouteDaoUtil(this);
    favoriteLocationDao = new FavoriteLocationDaoUtil(this);

    initActionBar("退休认证", true, false);
    // The action-bar home button simply closes this screen.
    setHomeClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Runs after binding, since it writes into the bound hint views.
    showHintTexts();

  }

  /**
   * 展示提示语
   */
  private void showHintTexts() {
    helpOthersHint.setText("帮人认证");
    helpSelfHint.setText("自己认证");
  }

  /**
   * One handler serves all three clickable views. The binder attaches it to each of them, and the
   * switch picks the action by view id.
   */
  @OnClick({R.id.type_help_self, R.id.type_help_others, R.id.action_feedback})
  public void onViewClicked(View v) {
    switch (v.getId()) {
      case R.id.type_help_self:
        loadPayStatus2();  //查询用户退休信息
        break;
      case R.id.type_help_others:
        // Routes are checked locally before leaving this screen, so the user is told at once when
        // their saved location has no service. On success, ChangePayManActivity receives
        // insuranceType "0" and agencyType "1" as String extras.
        if (findRoutes().isEmpty()) {
          showToast("该地区服务尚未开通");
        } else {
          startActivity(new Intent(ChooseAuthTypeActivity.this, ChangePayManActivity.class)
                  .putExtra("insuranceType", "0")
                  .putExtra("agencyType", "1"));
        }
        break;
      case R.id.action_feedback:
        // 进入反馈页面
        Intent intentCo = new Intent(ChooseAuthTypeActivity.this, CustomerServiceActivity.class)
            .putExtra("enterPage", AppConfig.APP_PAGE.AUTHENTICATE.getValue());
        // The feedback page learns which page it came from through enterPage, and receives type
        // "1" as a String extra.
        intentCo.putExtra("type", "1");
        startActivity(intentCo);
        break;
      default:
        break;
    }
  }


  /**
   * 接口：查询用户退休信息
   */
  private void loadPayStatus2() {
    // Without a logged-in user there is nothing to query, so the click is ignored without any
    // message.
    if (AppSingleton.getInstance().getUserInfo() == null) {
      return;
    }
    ArrayMap<String, Object> bizParams = new ArrayMap<>();
    bizParams.put("idNumberEnc", AppSingleton.getInstance().getUserInfo().getIdNumberEnc());
    bizParams.put("userName", AppSingleton.getInstance().getUserInfo().getUserName());

    // Location is sent only when all three parts of the in-memory favourite location are
    // non-empty. Otherwise the request carries only the identity fields.
    if (AppSingleton.getInstance().getFavoriteLocation() != null
        && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
        && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
        && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
      bizParams.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
      bizParams.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
      bizParams.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
    }

    // 查询路由
    List<RouteEntity> routes = findRoutes();
    // Routes come from the database copy of the favourite location, looked up by user id, not from
    // the in-memory copy used above, so the two can differ.
    if (routes.isEmpty()) {
      showToast("该地区服务尚未开通");
    } else {
      // Only the first matching route is used, and its URL becomes the base URL for this one
      // request. For example, with two routes for one county, the second is ignored.
      RouteEntity item = routes.get(0);
      // 路由地址作为baseUrl
      String baseUrl = item.getRouteUrl();
      RetrofitEngine.subscribeWithThreads(
          RetrofitEngine.getInstance().createService(baseUrl).loadPayStatus(AppSingleton.getInstance().getUserName(), bizParams),
          new HttpObserver(ChooseAuthTypeActivity.this, new HttpDataListener() {
            @Override
            public void onData(Object data) {
              // The listener receives an untyped Object, which is cast to
              // ResponseEntity<PayStatus> here.
              ResponseEntity<PayStatus> responseEntity = (ResponseEntity<PayStatus>) data;
              // A resultCode of 0 means success. Any other code is turned into a message by
              // ApiException and shown in a dialog.
              if (responseEntity.getResultCode() == 0) {
                // There are three outcomes. userLevel "1" opens RetiredAuthInfoActivity with
                // helpType 0, any other non-null level shows not_auth_user, and a null level shows
                // can_not_auth.
                if (responseEntity.getData().getUserLevel() != null) {
                  if (responseEntity.getData().getUserLevel().equals("1")) {
                    startActivity(new Intent(ChooseAuthTypeActivity.this, RetiredAuthInfoActivity.class)
                        .putExtra("helpType", 0)
                    );
                  } else {
                    AppDialog.create(ChooseAuthTypeActivity.this, getString(R.string.not_auth_user), "知道了", new AppDialog.ButtonActionListener() {
                      @Override
                      public void onConfirmClick(DialogInterface dialogInterface, View view) {
                        dialogInterface.dismiss();
                      }

                      @Override
                      public void onCancelClick(DialogInterface dialogInterface, View view) {
                        dialogInterface.dismiss();
                      }
                    }).show();
                  }
                } else {
                  AppDialog.create(ChooseAuthTypeActivity.this, getString(R.string.can_not_auth), "知道了", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onConfirmClick(DialogInterface dialogInterface, View view) {
                      dialogInterface.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialogInterface, View view) {
                      dialogInterface.dismiss();
                    }
                  }).show();
                }

                // 上报终端
                if (responseEntity.getData().getUserDeviceBindStatus().equals("0")) {
                  // This check runs after whichever screen or dialog was chosen above, so the
                  // token is reported whenever the bind status is "0", whatever the user level.
                  userPresenter.reportDeviceToken();
                }
              } else {
                showToast(ApiException.getApiExceptionMessage(responseEntity));
              }
            }
          }));
    }
  }

  /**
   * 查询路由
   */
  private List<RouteEntity> findRoutes() {
    // Starts as null, so a missing user or user id falls through to the empty result.
    FavoriteLocation favoriteLocation = null;
    if (AppSingleton.getInstance().getUserInfo() != null && AppSingleton.getInstance().getUserInfo().getUserId() != null) {
      favoriteLocation = favoriteLocationDao.findByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
    }
    // Unlike loadPayStatus2, this check rejects only null parts. Empty strings are passed on to
    // queryRoutes as they are.
    if (favoriteLocation != null && favoriteLocation.getProvince() != null && favoriteLocation.getCity() != null && favoriteLocation.getCounty() != null) {
      return routeDao.queryRoutes(
          favoriteLocation.getProvince(), favoriteLocation.getCity(), favoriteLocation.getCounty(),
          "0", "1");
    }
    // Returning an empty list instead of null lets both callers test isEmpty() directly.
    return new ArrayList<>();
  }

  // ===================== UserInfoView 方法 ======================

  @Override
  public Context getContext4() {
    // The activity itself serves as the Context the presenter asks for.
    return this;
  }

  @Override
  public void showToast(String msg) {
    // Despite the name, messages appear as a modal AppDialog with a single "知道了" button. Both its
    // confirm and cancel handlers just dismiss it.
    AppDialog.create(this, msg, "知道了", new AppDialog.ButtonActionListener() {
      @Override
      public void onConfirmClick(DialogInterface dialogInterface, View view) {
        dialogInterface.dismiss();
      }

      @Override
      public void onCancelClick(DialogInterface dialogInterface, View view) {
        dialogInterface.dismiss();
      }
    }).show();

  }

  @Override
  public void showRoutes(ArrayList<RouteEntity> routes) {

  }

  @Override
  public void showUserInfo(UserInfo userInfo) {
    // The user info is stored globally before it is checked, so a null argument also clears the
    // stored user.
    AppSingleton.getInstance().setUserInfo(userInfo);
    if (AppSingleton.getInstance().getUserInfo() != null) {
      // Same outcomes as the pay-status reply, but driven by cxjmUserLevel. "1" opens
      // RetiredAuthInfoActivity, another non-empty value shows not_auth_user, and a null or empty
      // value shows can_not_auth.
      if (!TextUtils.isEmpty(userInfo.getCxjmUserLevel())) {
        if (userInfo.getCxjmUserLevel().equals("1")) {
          startActivity(new Intent(ChooseAuthTypeActivity.this, RetiredAuthInfoActivity.class)
              .putExtra("helpType", 0)
          );
        } else {
          AppDialog.create(this, getString(R.string.not_auth_user), "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onConfirmClick(DialogInterface dialogInterface, View view) {
              dialogInterface.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface, View view) {
              dialogInterface.dismiss();
            }
          }).show();
        }
      } else {
        AppDialog.create(this, getString(R.string.can_not_auth), "知道了", new AppDialog.ButtonActionListener() {
          @Override
          public void onConfirmClick(DialogInterface dialogInterface, View view) {
            dialogInterface.dismiss();
          }

          @Override
          public void onCancelClick(DialogInterface dialogInterface, View view) {
            dialogInterface.dismiss();
          }
        }).show();
      }
    } else {
      // With no user info, the login_faded dialog is shown. Only its confirm button also closes
      // this screen; cancel just dismisses it.
      AppDialog.create(this, getString(R.string.login_faded), "知道了", new AppDialog.ButtonActionListener() {
        @Override
        public void onConfirmClick(DialogInterface dialogInterface, View view) {
          dialogInterface.dismiss();
          ChooseAuthTypeActivity.this.finish();
        }

        @Override
        public void onCancelClick(DialogInterface dialogInterface, View view) {
          dialogInterface.dismiss();
        }
      }).show();
    }
  }
}
