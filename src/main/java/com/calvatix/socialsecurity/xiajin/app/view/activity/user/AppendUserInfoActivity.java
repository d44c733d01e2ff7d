/*
 * Lets the signed-in user complete their name, ID number and phone number. Values already in the
 * cached UserInfo are pre-filled and locked, and the save button validates the fields and posts
 * the rest to the resident server. On success it stores any returned token and the ID number, then
 * closes. If the server reports result code 110911 (ID already bound), a chain of calls runs:
 * getUserIdByIdNum, then doAuthAction, then mergeUserInfo, then toLogin. That chain looks up the
 * owning user, runs a RecognizeRouteUtils request, merges the accounts and sends the user back to
 * login.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.calvatix.dolphin.module_route.RecognizeInterface;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.manager.IMManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IUserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.custom.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 补充用户信息
 * */
public class AppendUserInfoActivity extends UiBaseActivity implements IUserInfoView{

    /**
     * Bound in initViews; the click handler and every network callback read these fields, so
     * initViews must run before any of them.
     */
    private ClearEditText userNameEdit, idCardEdit;
    private TextInputEditText phoneEdit;

    /**
     * Built lazily in onUserInfoSuccess; only key 1 is read.
     */
    private Map<Integer, UserInfoFieldEnum> fieldMap;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up its views with
        // findViewById.
        setContentView(R.layout.activity_append_user_info);

        initTitle("基本资料", true, false);

        // Leaving through the home button closes the screen without submitting anything.
        setHomeAction(v -> finish());

        initViews();
    }

    private void initViews(){
        userNameEdit = findViewById(R.id.user_name_edit);
        idCardEdit = findViewById(R.id.id_card_edit);
        phoneEdit = findViewById(R.id.phone_edit);

        // When no user info is cached, all three fields stay editable and empty.
        UserInfo userInfo = AppSingleton.getInstance().getCurrentUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())){
            userNameEdit.setText(userInfo.getUserName());
            // Disabling focus, click and enabled state together keeps a value already on record,
            // possibly masked with "**", from being edited.
            userNameEdit.setFocusable(false);
            userNameEdit.setFocusableInTouchMode(false);
            userNameEdit.setClickable(false);
            userNameEdit.setEnabled(false);
        }

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getIdNumber())){
            idCardEdit.setText(userInfo.getIdNumber());
            idCardEdit.setFocusable(false);
            idCardEdit.setFocusableInTouchMode(false);
            idCardEdit.setClickable(false);
            idCardEdit.setEnabled(false);
            idCardEdit.setCanClear(false);
        }

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserPhone())){
            phoneEdit.setText(userInfo.getUserPhone());
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setClickable(false);
            phoneEdit.setEnabled(false);
        }

        // Checks run in order (empty name, name rejected by OthersUtils.isLegalName, empty ID
        // number, empty phone), and the first failure shows a toast and stops. The ID number and
        // phone are only checked for emptiness here.
        findViewById(R.id.complete_save_user).setOnClickListener(v -> {
            if (userNameEdit.getText() == null || TextUtils.isEmpty(userNameEdit.getText().toString().trim())){
                Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            }else if (!OthersUtils.isLegalName(userNameEdit.getText().toString().trim())){
                Toast.makeText(this, "请输入合法的姓名", Toast.LENGTH_SHORT).show();
            }else if (idCardEdit.getText() == null || TextUtils.isEmpty(idCardEdit.getText().toString().trim())){
                Toast.makeText(this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
            }else if (phoneEdit.getText() == null || TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }else {
                // Values containing "**" are left out. For example, a locked ID shown with "**" in
                // the middle yields a map with only userName and phoneNumber. If all three are
                // masked, an empty map is still submitted.
                ArrayMap<String, Object> map = new ArrayMap<>();
                // masked values ("**") are not submitted
                if (!userNameEdit.getText().toString().trim().contains("**"))
                    map.put("userName", userNameEdit.getText().toString().trim());
                if (!idCardEdit.getText().toString().trim().contains("**"))
                    map.put("idNumber", idCardEdit.getText().toString().trim());
                if (!phoneEdit.getText().toString().trim().contains("**"))
                    map.put("phoneNumber", phoneEdit.getText().toString().trim());
                submitUserInfo(map);
            }
        });
    }


    /**
     * Builds the service from the "local-app-server" entry of getServerHosts plus the mobile path.
     * If that entry is missing, nothing is sent and the user gets no feedback.
     */
    private void submitUserInfo(ArrayMap<String, Object> map){
        Object apiObj = ExtensionsKt.getServerHosts().get("local-app-server");
        if (apiObj != null){
            ApiService apiService = ApiManager.INSTANCE.createService(apiObj
                    + "/resident/v2.0/mobile/", ApiService.class);

            ApiManager.INSTANCE.toSubscribe(apiService.updateUserInfo(AppSingleton
                    .getInstance().getToken(), map), new HttpObserver<>(AppendUserInfoActivity.this,
                    true, entity -> {
                // Success needs both result code 0 and a true data flag; any other code except
                // 110911 is shown through showError.
                if (entity.getResultCode() == 0 && entity.getData()){
                    Toast.makeText(this, "完善成功", Toast.LENGTH_SHORT).show();
                    // A non-empty message carries a new token. It is put into AppSingleton and
                    // into the "token_preference" store so the token outlives this screen. Only in
                    // that case is the ID number also cached.
                    if (!TextUtils.isEmpty(entity.getMessage())){
                        AppSingleton.getInstance().setToken(entity.getMessage());
                        SharedPreferences sharedPreferences = getSharedPreferences("token_preference",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("token", AppSingleton.getInstance().getToken());
                        editor.apply();
                        // The ID number is read from the field rather than the submitted map, so a
                        // value containing "**" is still cached here.
                        String idCard = idCardEdit.getText().toString().trim();

                        if (!TextUtils.isEmpty(idCard)){
                            SharedPreferences preferences = getSharedPreferences("baseUserInfoPreference",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor userInfoEditor = preferences.edit();
                            userInfoEditor.putString("userIdNumber", idCard);
                            userInfoEditor.apply();

                            AppSingleton.getInstance().setIdNumber(idCard);
                        }
                    }

                    // Runs on every success, whether or not a token was returned.
                    finish();
                }else if (entity.getResultCode() == 110911){
                    // For 110911 the server message becomes the dialog text; an empty message
                    // falls back to the default prompt.
                    getUserIdByIdNum(entity.getMessage());
                }else {
                    showError(ApiException.getApiExceptionMessage(entity));
                }
            }));
        }
    }


    /**
     * Shows a single-button dialog. Confirming asks the server which user id owns the entered ID
     * number and passes that id to doAuthAction; the negative button only dismisses.
     */
    private void getUserIdByIdNum(String content){
        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(AppendUserInfoActivity.this,
                TextUtils.isEmpty(content) ? "该身份证已被绑定，需要进行认证。" : content, "去认证",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        String idCard = idCardEdit.getText().toString().trim();
                        Object apiObj = ExtensionsKt.getServerHosts().get("local-app-server");
                        // No request is made if the host is missing or the ID field is empty.
                        if (apiObj != null && !TextUtils.isEmpty(idCard)){
                            ApiService apiService = ApiManager.INSTANCE.createService(apiObj
                                    + "/resident/v2.0/mobile/", ApiService.class);

                            ApiManager.INSTANCE.toSubscribe(apiService.getIdByIdNumber(
                                    AppSingleton.getInstance().getToken(), idCard), new HttpObserver<>(AppendUserInfoActivity.this,
                                    true, entity->{
                                        // The returned data is the user id; an empty id is treated
                                        // as a failure and shown as an error.
                                        if (entity.getResultCode() == 0 && !TextUtils.isEmpty(entity.getData())){
                                            AppendUserInfoActivity.this.doAuthAction(entity.getData());
                                        }else {
                                            showError(ApiException.getApiExceptionMessage(entity));
                                        }
                                    }));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Runs only with a non-null token. It sends the found userId to RecognizeRouteUtils under the
     * action name "mergeUserInfo", and only the success callback continues, to mergeUserInfo.
     */
    private void doAuthAction(String userId){
        if (AppSingleton.getInstance().getToken() != null){
            RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("userId", userId);
            recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), map, "mergeUserInfo",
                    -1L, this, 1, new RecognizeInterface() {
                        @Override
                        public void activeSucceed(@NotNull String s, ArrayMap<String, Object> arrayMap) {
                            /** 认证成功，合并用户数据 */
                            mergeUserInfo();
                        }

                        // A failed request does nothing, so the user stays on this screen with no
                        // message.
                        @Override
                        public void activeFail(@NotNull String s, ArrayMap<String, Object> arrayMap) {
                        }
                    });
        }
    }

    /**
     * Supplies this activity as the context that IUserInfoView callers use.
     */
    @Override
    public Context loadContext() {
        return this;
    }

    /**
     * Caches the new UserInfo, then pushes the user name to the IM profile as the Name field. The
     * screen closes right after the update is sent, without waiting for its result.
     */
    @Override
    public void onUserInfoSuccess(UserInfo userInfo) {

        /** 缓存的用户信息 */
        AppSingleton.getInstance().setCurrentUserInfo(userInfo);

        // Maps numeric keys 1 to 6 to IM profile fields; the map is built once and reused on later
        // calls.
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
            fieldMap.put(1, UserInfoFieldEnum.Name);  //更新昵称信息
            fieldMap.put(4, UserInfoFieldEnum.MOBILE);
            fieldMap.put(6, UserInfoFieldEnum.SIGNATURE);
            fieldMap.put(5, UserInfoFieldEnum.EMAIL);
            fieldMap.put(3, UserInfoFieldEnum.BIRTHDAY);
            fieldMap.put(2, UserInfoFieldEnum.GENDER);
        }

        // Dismisses any DialogMaker progress dialog and logs results 200 and 408; any other code
        // is ignored.
        RequestCallbackWrapper<Void> wrapper = new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                if (code == 200){
                    L.i("设置成功");
                }else if (code == 408){
                    L.i("设置失败");
                }
            }
        };

        IMManager.update(fieldMap.get(1), userInfo.getUserName(), wrapper, AppendUserInfoActivity.this);
        // Called before the IM callback arrives; the callback touches only DialogMaker and the
        // log, not this activity's views.
        finish();
    }

    /**
     * Sends the current user's id and the entered ID number to userMergeByMobile; result code 0
     * leads to toLogin, and anything else is shown as an error.
     */
    private void mergeUserInfo(){
        Object apiObj = ExtensionsKt.getServerHosts().get("local-app-server");
        if (apiObj != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(apiObj +
                    "/resident/v2.0/mobile/", ApiService.class);
            ArrayMap<String, Object> map = new ArrayMap<>();
            UserInfo userInfo = AppSingleton.getInstance().getCurrentUserInfo();
            // Sends the id as a long. It falls back to 0 when no user info or id is cached.
            map.put("userId", userInfo != null && userInfo.getUserId() != null ? userInfo.getUserId().longValue() : 0L);
            map.put("idNumber", idCardEdit.getText().toString().trim());
            ApiManager.INSTANCE.toSubscribe(apiService.userMergeByMobile(
                    AppSingleton.getInstance().getToken(), map), new HttpObserver<>(this, true,
                    userMergeEntity -> {
                        if (userMergeEntity.getResultCode() == 0){
                            toLogin();
                        }else {
                            showError(ApiException.getApiExceptionMessage(userMergeEntity));
                        }
                    }));
        }
    }


    /**
     * Shows the re-login prompt. Both the button and any other way of dismissing it lead to
     * LoginActivity.
     */
    private void toLogin(){
        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(AppendUserInfoActivity.this,
                "实名认证成功，请重新登录", "去登录", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        startActivity(new Intent(AppendUserInfoActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                });

        // Because any dismissal comes through here, the negative button also ends at login. When
        // the positive button has already called finish(), isFinishing() is true by the time this
        // runs, so LoginActivity is not started a second time.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (AppendUserInfoActivity.this.isFinishing()) return;
                startActivity(new Intent(AppendUserInfoActivity.this, LoginActivity.class));
                finish();
            }
        });

        // The prompt is not shown when the activity is already finishing.
        if (!AppendUserInfoActivity.this.isFinishing()) {
            alertDialog.show();
        }
    }


    /**
     * Shows the message in a centred dialog with a single "知道了" button and an empty second label;
     * both buttons just dismiss it.
     */
    @Override
    public void showError(String msg) {
        AlertDialog dialog = AppDialog.INSTANCE.noTitleCenterDialog(AppendUserInfoActivity.this, msg, "知道了",
                "", false, new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        if (dialog != null) dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        if (dialog != null) dialog.dismiss();
                    }
                });

        dialog.show();
    }
}
