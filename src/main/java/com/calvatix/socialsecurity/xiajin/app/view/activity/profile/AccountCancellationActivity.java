/*
 * Runs the account-deletion flow: it shows a notice and agreement link, then asks the server which
 * check the account must pass before deletion. Data moves through AccountCancellationPresenter,
 * which is created with this activity as its view and calls back into the show methods here.
 * Closing type 1 sends the user to IdentityValidationActivity for an SMS check; type 2 starts face
 * recognition. Either success ends in accountCancellation with the matching type string. A
 * successful deletion wipes the local session in logout before AccountCancellationResultActivity
 * shows the outcome.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.RecognizeInterface;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationHintBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationTypeBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.AccountCancellationPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.AccountCancellationView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.jetbrains.annotations.NotNull;

public class AccountCancellationActivity extends UiBaseActivity implements View.OnClickListener,AccountCancellationView{

    private AppCompatCheckBox cancellationCb;
    private TextView hint_tv3;
    private TextView cancellation_agreement_tv;
    /**
     * Built while the activity is constructed, with this activity as its view; it is first used in
     * onCreate, once the views it fills are bound.
     */
    private AccountCancellationPresenter presenter=new AccountCancellationPresenter(this);
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        initTitle("账号注销", true, false);
        setHomeAction(v -> finish());
        TextView hint_tv1 = findViewById(R.id.hint_tv1);
        hint_tv1.setText(String.format(getString(R.string.account_cancellation_hint_text),getString(R.string.app_name)));
        cancellationCb = findViewById(R.id.agree_user_description);
        Button next_btn = findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
        hint_tv3 = findViewById(R.id.hint_tv3);
        cancellation_agreement_tv = findViewById(R.id.cancellation_agreement_tv);
        // The agreement link gets its click handler only when showCancellationHit receives data,
        // so tapping it before the hint arrives does nothing.
        presenter.getCancellationHint();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            // The agreement checkbox gates the whole flow: the server is not asked for a
            // validation type until it is ticked.
            if(!cancellationCb.isChecked()){
                Toast.makeText(this,"请先阅读并勾选用户注销协议",Toast.LENGTH_LONG).show();
            }else{
                presenter.getValidationType();
            }
        }
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showCancellationHit(AccountCancellationHintBean mAccountCancellationHintBean) {
        // Both the notice text and the agreement link come from the same hint bean, so a null bean
        // leaves the layout's default text and an inactive link.
        if(!ValidatesUtil.isNull(mAccountCancellationHintBean)){
            hint_tv3.setText(mAccountCancellationHintBean.content);
            // The bean's url is passed to SimpleWebActivity as detailUrl and is read each time the
            // link is tapped.
            cancellation_agreement_tv.setOnClickListener(view -> startActivity(new Intent(AccountCancellationActivity.this, SimpleWebActivity.class).putExtra("title", "用户注销协议").putExtra("detailUrl", mAccountCancellationHintBean.url)));
        }
    }

    @Override
    public void showCancellationType(AccountCancellationTypeBean mAccountCancellationTypeBean) {
        // closingType picks the check. 0 means deletion is not offered and msg is shown as the
        // reason. 1 means SMS validation, with msg carrying the reserved phone number. 2 means
        // face recognition. Other values do nothing.
        if(!ValidatesUtil.isNull(mAccountCancellationTypeBean)&&!ValidatesUtil.isNull(mAccountCancellationTypeBean.closingType)){
            switch (mAccountCancellationTypeBean.closingType){
                case 0:
                    Toast.makeText(this,mAccountCancellationTypeBean.msg,Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Request code 100 is not checked in onActivityResult; only the result code
                    // that IdentityValidationActivity sets matters.
                    startActivityForResult(new Intent(this,IdentityValidationActivity.class).putExtra("phoneNum",mAccountCancellationTypeBean.msg),100);
                    break;
                case 2:
                    doRecognize();
                    break;
            }
        }
    }

    @Override
    public void showCancellationResult(String cancellationResult, boolean isSuccess) {
        // The result screen opens only for a non-null message. The local logout happens only when
        // the server reports success, and the result screen opens in both cases.
        if(!ValidatesUtil.isNull(cancellationResult)){
            if(isSuccess) {
                // The session is cleared before the result screen opens, so returning to
                // MainActivity from there finds the user already logged out.
                logout();
            }
            startActivity(new Intent(this,AccountCancellationResultActivity.class).putExtra("isSuccess",isSuccess).putExtra("cancellationResult",cancellationResult) );

        }
    }

    /**
     * Resets every stored piece of login state: the token, user status (-1), the employee level
     * ("-1"), the in-memory AppSingleton user data, the camera tip flag, and the unread news count
     * in memory, in preferences and on the launcher badge. Each editor uses apply, so the writes
     * finish asynchronously.
     */
    private void logout(){
        SharedPreferences mPref = getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("token", null);
        editor.apply();
        SharedPreferences preferences_level = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
        SharedPreferences.Editor edit_level = preferences_level.edit();
        edit_level.putInt("userStatus", -1);
        edit_level.putBoolean("isDb", true);
        edit_level.apply();
        SharedPreferences mPref_level = getSharedPreferences("employee_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref_level.edit();
        edit.putString("employee_level", "-1");
        edit.apply();
        // The in-memory singleton is cleared along with the preferences, so code that reads either
        // source sees a logged-out state.
        AppSingleton.getInstance().setToken(null);
        AppSingleton.getInstance().setCurrentUserInfo(null);
        AppSingleton.getInstance().setAccountInfo(null);
        AppSingleton.getInstance().setLogin(false);
        AppSingleton.getInstance().setSocialCardInfo(null);
        SharedPreferences mPref_taskCameraTips = getSharedPreferences("showCameraTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit_taskCameraTips = mPref_taskCameraTips.edit();
        edit_taskCameraTips.putBoolean("isShowCameraTip", false);
        edit_taskCameraTips.apply();
        // The unread count is reset in memory, in storage and on the launcher badge, so none of
        // them keeps showing the deleted account's messages.
        CommonSingleton.INSTANCE.setNewsCounts(0);
        SharedPreferences mPref_newsCounts = getApplication().getSharedPreferences("news_counts", MODE_PRIVATE);
        SharedPreferences.Editor edit_counts = mPref_newsCounts.edit();
        edit_counts.putInt("news_counts", 0);
        edit_counts.apply();
        ShortcutBadger.removeCount(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the result IdentityValidationActivity sets after the captcha passes. Backing out
        // of that screen gives a different code, so deletion is not requested.
        if(resultCode==101){
            accountCancellation("1");
        }
    }
    /**
     * closingType is sent as a string: "1" after SMS validation, "2" after face recognition.
     */
    private void accountCancellation(String closingType){
        ArrayMap<String,Object> params=new ArrayMap<>();
        params.put("closingType",closingType);
        presenter.accountCancellation(params);
    }

    /**
     * 人脸识别认证
     */
    private void doRecognize() {
        // Without a token the recognition flow is not started and the user gets no message.
        if (AppSingleton.getInstance().getToken() != null) {
            RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
            ArrayMap<String, Object> urParams = new ArrayMap<>();
            // The route is tagged "accountCancellation" and passes an empty parameter map; only
            // the success callback goes on to deletion.
            recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), urParams, "accountCancellation", -1L, this, 1, new RecognizeInterface() {
                @Override
                public void activeFail(@NotNull String msg, @NotNull ArrayMap<String, Object> params) {

                }

                @Override
                public void activeSucceed(@NotNull String data, @NotNull ArrayMap<String, Object> params) {
                    // A passed face check goes straight to the deletion request with type "2".
                    accountCancellation("2");
                }
            });
        }
    }

    @Override
    public void showError(String mErrorMsg) {
        // A finishing activity cannot host a dialog, so errors that arrive after the screen closes
        // are dropped.
        if(!TextUtils.isEmpty(mErrorMsg)&&!isFinishing()){
            //弹出Dialog提示框
            AppDialog.INSTANCE
                    .dialogWithSingleButton(this, mErrorMsg, "我知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }


}
