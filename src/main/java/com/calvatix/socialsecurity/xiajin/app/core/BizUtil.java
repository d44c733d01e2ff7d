/*
 * Routes a tapped menu item to the screen or action it describes. doItemClickAction switches on
 * targetType: it builds web URLs on the "online-web-server" host, opens web or native screens,
 * shows toasts, or shows a bottom sheet of cardMenus. For "native" items the target is a JSON
 * instruction that jumpToNative parses. Its "target" code picks a screen, and many codes first
 * need OthersUtils.tipToLogin to pass. The 000, 002, 003 and 006 codes also need a current user
 * with a name and an ID number, and otherwise call tipToAppendUserInfo. Taps in the bottom sheet
 * go back into doItemClickAction, so one dispatcher serves every entry point.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.modules.employment.ui.EmploymentMainActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.CourseListActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.MajorDetailActivity;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.CategorySecondMenuActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.ContactUsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayEmploymentActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayMedicalInsuranceAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayThirdStepActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.SocialCardMakeStatusActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.WebViewActivity;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class BizUtil {

    /**
     * context must be able to start activities. cardMenus is read only by the "popup" case, and
     * any targetType not listed below does nothing.
     */
    public static void doItemClickAction(Context context, String targetType,
                                         String target, String title, ArrayList<CategoryCardMenuBean.CardMenus> cardMenus) {

        if (ValidatesUtil.isEmpty(targetType)) {
            // With no type, target is reused as the toast text, and the placeholder text is shown
            // when target is empty too. For example, an empty type with target "敬请期待" shows
            // "敬请期待".
            Toast.makeText(context, TextUtils.isEmpty(target) ? "暂未开通" : target, Toast.LENGTH_LONG).show();
            return;
        }

        switch (targetType) {
            case "page":
                context.startActivity(new Intent(context, CategorySecondMenuActivity.class)
                        .putExtra("backHome", true)
                        .putExtra("pageId", target)
                        .putExtra("title", title));
                break;
            case "menu":
                // target and title are put into the query as they are. For example, target "12"
                // and title "社保" give "<online-web-server>/home/MenuPage/?id=12&name=社保".
                String path = String.format("%s/home/MenuPage/?id=%s&name=%s", ExtensionsKt.getServerHosts().get("online-web-server"), target, title);
                context.startActivity(new Intent(context, JsBridgeWebViewAct.class)
                        .putExtra("url", path));
                break;
            case "popup":
                // target and title are ignored here, and the sheet lists cardMenus instead.
                showBottomPopup(context, cardMenus);
                break;
            case "navigator":
                // The launch mode and the workflow redirect go in as query parameters, so the web
                // page, not an Intent flag, reads them.
                String url = String.format("%s/home/NativePage?launchMode=singleTop&redirect=workflow/WorkflowPage&id=%s&name=%s",
                        ExtensionsKt.getServerHosts().get("online-web-server"), target, title);
                context.startActivity(new Intent(context, JsBridgeWebViewAct.class)
                        .putExtra("url", url));

                break;
            case "native":
                // 根据指令去Native跳转
                jumpToNative(context, target);
                break;
            case "alert":
                Toast.makeText(context, TextUtils.isEmpty(target) ? "暂未开通" : target, Toast.LENGTH_LONG).show();
                break;
            case "h5":
                // For "h5", target is the full URL itself, and title becomes the screen title.
                if (TextUtils.isEmpty(target)) {
                    Toast.makeText(context, "暂未开通", Toast.LENGTH_LONG).show();
                    return;
                }
                context.startActivity(new Intent(context, SimpleWebActivity.class)
                        .putExtra("detailUrl", target)
                        .putExtra("title", title));
                break;
            case "webview":
                // For "webview", target is a JSON object with url, title and showTopbar, unlike
                // the plain URL used by "h5".
                openWebView(context, target);
                break;
            case "nation":
                if (TextUtils.isEmpty(target)) {
                    Toast.makeText(context, "暂未开通", Toast.LENGTH_LONG).show();
                    return;
                }
                // "nation" opens the URL in the JS bridge web screen with no title, while "h5"
                // uses SimpleWebActivity with a title.
                context.startActivity(new Intent(context, JsBridgeWebViewAct.class)
                        .putExtra("url", target));
                break;
            default:
                break;
        }
    }

    /**
     * 根据指令Id, 转到相关功能界面(内部使用)
     */
    private static void jumpToNative(Context context, String instructionJson) {
        // A null instruction does nothing. Malformed JSON throws a JSONException, which the catch
        // at the end only prints, so nothing opens. isOpen defaults to "1" when it is absent, and
        // action and url are read only by the 006 branch and the last branch.
        try {
            if (instructionJson == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(instructionJson);
            String target = jsonObject.optString("target");
            String status = jsonObject.optString("isOpen", "1");
            String action = jsonObject.optString("action");
            String urlAddr = jsonObject.optString("url");
            if ("101".equalsIgnoreCase(target)) {
                // Code 101 only runs the login check, and its result is not used.
                OthersUtils.tipToLogin(context);
            } else if ("001".equalsIgnoreCase(target)) { // 社保查询
                // Code 001 starts no screen. It posts an empty payload on the RxBus tag
                // "main_social_query" for a subscriber to handle.
                RxBus.get().post("main_social_query", "");
            } else if ("000".equalsIgnoreCase(target)) {
                // 判断是否已经登录
                if (OthersUtils.tipToLogin(context)) {
                    // 判断个人信息是否完整（姓名，身份证号码）
                    if (null != AppSingleton.getInstance().getCurrentUserInfo()
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                        // The cast needs context to be an Activity. Any other context throws a
                        // ClassCastException, which the JSONException catch does not cover.
                        // Request code 1564 sends the recognition result back to that activity's
                        // onActivityResult.
                        ARouter.getInstance().build("/recognize/activity/main")
                                .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                                .withString("Authorization", AppSingleton.getInstance().getToken())
                                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                                .withString("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince())
                                .withString("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity())
                                .withString("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty())
                                .withString("deviceToken", AppSingleton.getInstance().getDeviceToken()) // 设备的deviceToken
                                .withString("businessType", "retired")
                                .withString("parentAppVersion", "Xiajin-Society" + OthersUtils.getVersion(context))
                                .navigation((Activity) context, 1564);
                    } else {
                        tipToAppendUserInfo(context);
                    }
                }
            } else if ("002".equalsIgnoreCase(target)) {//  缴费
                // tipToLogin returning true means the user is logged in, as the comment on the 000
                // branch states. The same name-and-ID check then guards the payment screen.
                if (OthersUtils.tipToLogin(context)) {
                    if (null != AppSingleton.getInstance().getCurrentUserInfo()
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                        // 缴费模块
                        context.startActivity(new Intent(context, PayPremiumsActivity.class));
                    } else {
                        tipToAppendUserInfo(context);
                    }
                }
            } else if ("003".equalsIgnoreCase(target)) { // 培训
                if (OthersUtils.tipToLogin(context)) {
                    if (null != AppSingleton.getInstance().getCurrentUserInfo()
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                        // 培训模块
                        context.startActivity(new Intent(context, CourseListActivity.class));
                    } else {
                        tipToAppendUserInfo(context);
                    }
                }
            } else if ("006".equalsIgnoreCase(target)) { // 招聘
                if (OthersUtils.tipToLogin(context)) {
                    if (null != AppSingleton.getInstance().getCurrentUserInfo()
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())
                            && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                        // Because isOpen defaults to "1", an instruction with no isOpen field
                        // opens the employment screen with its url, while any other value only
                        // shows a toast.
                        if ("1".equals(status)) {
                            Intent intent = new Intent(context, EmploymentMainActivity.class);
                            intent.putExtra("url", urlAddr);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "正在建设中", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        tipToAppendUserInfo(context);
                    }
                }
            } else if ("004".equalsIgnoreCase(target)) { // 联系我们
                context.startActivity(new Intent(context, ContactUsActivity.class));
            } else if ("005".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, CustomerServiceActivity.class);
                // enterPage tells the customer-service screen that it was opened from the main
                // page.
                intent.putExtra("enterPage", AppConfig.APP_PAGE.MAIN.getValue());
                context.startActivity(intent);
            } else if ("message".equalsIgnoreCase(target)) {
                context.startActivity(new Intent(context, SystemMessageActivity.class));
            } else if ("2001".equalsIgnoreCase(target)) {
                if (OthersUtils.tipToLogin(context)) {
                    String insuranceType = jsonObject.optString("insuranceType");
                    String toolBarTitle = jsonObject.optString("title");
                    // optBoolean returns false when showSelf is absent.
                    boolean showSelf = jsonObject.optBoolean("showSelf");
                    if (TextUtils.isEmpty(insuranceType)) {
                        Toast.makeText(context, "险种类型为空", Toast.LENGTH_LONG).show();
                    } else {
                        // An insuranceType of exactly "390" opens PayMedicalInsuranceAct, and any
                        // other non-empty type opens PayThirdStepActivity with the same three
                        // extras.
                        context.startActivity(new Intent(context, "390".equals(insuranceType) ? PayMedicalInsuranceAct.class
                                : PayThirdStepActivity.class).putExtra("selectedInsuranceType", insuranceType)
                                .putExtra("title", toolBarTitle)
                                .putExtra("showSelf", showSelf));
                    }
                }
            } else if ("2002".equalsIgnoreCase(target)) {
                if (OthersUtils.tipToLogin(context)) {
                    String idNumber = jsonObject.optString("idNumber");
                    // An idNumber in the instruction wins. Otherwise the current user's encrypted
                    // ID is used, and if both are empty the profile-completion screen opens
                    // instead.
                    if (TextUtils.isEmpty(idNumber) && AppSingleton.getInstance().getCurrentUserInfo() !=
                            null)
                        idNumber = AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc();
                    if (TextUtils.isEmpty(idNumber))
                        context.startActivity(new Intent(context, AppendUserInfoActivity.class));
                    else {
                        L.d("idNumber " + idNumber);
                        // The same ID goes in under both "IDNumber" and "idNumber", so the target
                        // screen can read either key.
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
            } else if ("2003".equalsIgnoreCase(target)) {
                if (OthersUtils.tipToLogin(context)) {
                    Intent intent = new Intent(context, PayEmploymentActivity.class);
                    intent.putExtra("target", target);
                    context.startActivity(intent);
                }
            } else if ("2004".equalsIgnoreCase(target)) {
                if (OthersUtils.tipToLogin(context)) {
                    Intent intent = new Intent(context, SocialCardMakeStatusActivity.class);
                    intent.putExtra("target", target);
                    context.startActivity(intent);
                }
            } else if ("102".equalsIgnoreCase(target)) {
                context.startActivity(new Intent(context, AppendUserInfoActivity.class));
            } else if ("1111".equalsIgnoreCase(target)) {
                // Code 1111 needs no login, and its course id comes from the instruction's "id"
                // field.
                String courseId = jsonObject.optString("id");
                context.startActivity(new Intent(context, MajorDetailActivity.class)
                        .putExtra("courseId", courseId));
            } else {
                // Codes that match no branch open a web page only when isOpen is "1", action is
                // "h5" and url is non-empty. Otherwise the toast below is shown.
                if ("1".equals(status) && "h5".equalsIgnoreCase(action) && !TextUtils.isEmpty(urlAddr)) {
                    String type = jsonObject.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        // type picks the host. For example, type "0" with url "42" gives
                        // "<employment-web-server>/#/pages/post/details/index?isAppOpen=true&id=42",
                        // and type "2" adds the url after the online host as a path. An empty type
                        // keeps url as a full address.
                        switch (type) {
                            case "0"://招聘
                                urlAddr = ExtensionsKt.getServerHosts().get("employment-web-server") + "/#/pages/post/details/index?isAppOpen=true&id=" + urlAddr;
                                break;
                            case "1":// 培训
                                urlAddr = ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/common/course/index?isAppOpen=true&id=" + urlAddr;
                                break;
                            case "2": // H5 在线业务平台
                                urlAddr = ExtensionsKt.getServerHosts().get("online-web-server") + urlAddr;
                                break;
                            default:
                                // An unknown type sets the URL to null, and the web screen is
                                // still started with that null extra.
                                urlAddr = null;
                                break;
                        }
                    }
                    context.startActivity(new Intent(context, JsBridgeWebViewAct.class)
                            .putExtra("url", urlAddr));
                    return;
                }
                Toast.makeText(context, "正在建设中", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void openWebView(Context context, String target) {
        // An empty target shows the placeholder toast instead of parsing.
        if (TextUtils.isEmpty(target)) {
            Toast.makeText(context, "暂未开通", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(target);
            String url = jsonObject.optString("url");
            String title = jsonObject.optString("title");
            // 0 打开不显示标题的webview
            if ("0".equals(jsonObject.optString("showTopbar", "1"))) {
                context.startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("detailUrl", url));
            } else {
                context.startActivity(new Intent(context, SimpleWebActivity.class)
                        .putExtra("detailUrl", url)
                        .putExtra("title", title));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showBottomPopup(Context context, ArrayList<CategoryCardMenuBean.CardMenus> cardMenus) {
        // A null or empty list shows no sheet at all.
        if (ValidatesUtil.isEmpty(cardMenus)) return;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.office_popup_selector);
        bottomSheetDialog.findViewById(R.id.tv_cancel)
                .setOnClickListener((view) -> bottomSheetDialog.dismiss());

        RecyclerView bottomSheetRV =
                (RecyclerView) bottomSheetDialog.findViewById(R.id.bottom_sheet_recycler_view);
        // If the layout has no list view, the sheet still shows with only its cancel button
        // working.
        if (bottomSheetRV != null) {
            bottomSheetRV.setLayoutManager(new LinearLayoutManager(context));
            bottomSheetRV.setItemAnimator(new DefaultItemAnimator());
            bottomSheetRV.setHasFixedSize(false);
            // The binder is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            bottomSheetRV.setAdapter(new BaseRecyclerAdapter<>(android.R.layout.simple_selectable_list_item, cardMenus,
                    (itemView, item, position) -> {
                        TextView tv = itemView.findViewById(android.R.id.text1);
                        tv.setText(item.getName());
                        itemView.setOnClickListener(v -> {
                            // An item of type "popup" gets the same outer cardMenus, not a child
                            // list, so it reopens this same menu.
                            doItemClickAction(context, item.getTargetType(), item.getTarget(),
                                    item.getName(), cardMenus);
                            // The sheet is dismissed after the item's action has already started
                            // its screen or toast.
                            bottomSheetDialog.dismiss();
                        });
                        return Unit.INSTANCE;
                    }));
        }
        bottomSheetDialog.show();
    }

    private static void tipToAppendUserInfo(Context context) {
        // "完善" dismisses the dialog and opens AppendUserInfoActivity, and "忽略" only dismisses it.
        AppDialog.INSTANCE.noTitleCenterDialog(context,
                "您注册的信息不完善，将会影响使用。", "完善", "忽略", true, new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, AppendUserInfoActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
