/*
 * Shows one screen in either of two modes: the signed-in user's profile, or account settings. The
 * mode is read once in onCreate from the "isSettings" extra and kept in settingsMode. Every
 * onResume calls refreshViews, which sets card visibility for that mode, reattaches listeners and,
 * in profile mode, fills name, phone and ID number from the user held by AppSingleton. Click
 * handlers open the phone-change, password, feedback and login screens. The AppSingleton
 * password-set flag picks the password screen and decides whether logout is preceded by a
 * set-password prompt.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.util.DialogUtility;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.ModifyPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SetPasswordActivity;

/**
 * One layout serves both modes, and settingsMode decides which cards are visible, so any new card
 * needs a visibility rule in both branches of refreshViews.
 */
public class PersonalInfoActivity extends UiBaseActivity {
    @Nullable
    @BindView(R.id.system_camera_checker)
    Switch systemCameraChecker;
    @Nullable
    @BindView(R.id.action_modify_phone_number)
    CardView actionModifyPhoneNumber;
    @Nullable
    @BindView(R.id.action_modify_password)
    CardView actionModifyPassword;
    @Nullable
    @BindView(R.id.action_logout)
    CardView actionLogout;
    @Nullable
    @BindView(R.id.user_info_social_number)
    AppCompatTextView userInfoSocialNumber;
    @Nullable
    @BindView(R.id.user_info_phone)
    AppCompatTextView userInfoPhone;
    @Nullable
    @BindView(R.id.user_info_name)
    AppCompatTextView userInfoName;
    @Nullable
    @BindView(R.id.user_name_container)
    CardView userNameContainer;
    @Nullable
    @BindView(R.id.id_number_container)
    CardView idNumberContainer;
    @Nullable
    @BindView(R.id.phone_number_container)
    CardView phoneNumberContainer;
    @Nullable
    @BindView(R.id.avatar_container)
    CardView avatarContainer;

    /**
     * Fixed for the activity's lifetime after onCreate; refreshViews and help both branch on it.
     */
    private boolean settingsMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        // A missing extra gives false, so a plain launch opens the profile mode.
        settingsMode = getIntent().getBooleanExtra("isSettings", false);
        initTitle(settingsMode ? "设置" : "个人信息", true, false);
        setHomeAction(v -> PersonalInfoActivity.this.finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the user fields are re-read from AppSingleton
        // each time and all click listeners are reattached.
        refreshViews();
    }

    private void refreshViews() {
        // A missing preference reads as false, leaving the switch off on first launch and after
        // logout resets it.
        SharedPreferences sp = getSharedPreferences("showCameraTip", MODE_PRIVATE);
        boolean isShowCameraTip = sp.getBoolean("isShowCameraTip", false);
        // The stored value is applied before this call attaches its listener.
        systemCameraChecker.setChecked(isShowCameraTip);
        // The feature is unavailable, so turning the switch on is reverted
        systemCameraChecker.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // setChecked(false) fires this listener again with isChecked false, and that
                // second call reaches the alert. So switching on shows the alert once and leaves
                // the switch off, and switching off directly also shows it.
                buttonView.setChecked(false);
                return;
            }
            DialogUtility.alert(this, "该功能暂时无法使用");
        });

        // Settings mode hides every profile card and the feedback entry, and shows only the
        // modify-password and modify-phone actions; logout is hidden here too.
        if (settingsMode) {
            avatarContainer.setVisibility(View.GONE);
            phoneNumberContainer.setVisibility(View.GONE);
            idNumberContainer.setVisibility(View.GONE);
            actionModifyPassword.setVisibility(View.VISIBLE);
            actionModifyPhoneNumber.setVisibility(View.VISIBLE);
            userNameContainer.setVisibility(View.GONE);
            findViewById(R.id.feedback_container).setVisibility(View.GONE);
            actionLogout.setVisibility(View.GONE);
        } else {
            actionLogout.setVisibility(View.VISIBLE);
            findViewById(R.id.feedback_container).setVisibility(View.VISIBLE);
            // The bubble is inflated without a parent and a new PopupWindow is built on each
            // refresh, so the click listener below always uses the popup from the latest resume.
            BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.layout_sample_popup, null);
            PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);
            AppCompatTextView socialIdentifyText = findViewById(R.id.social_identify_text);
            socialIdentifyText.setOnClickListener(v -> {
                // getLocationInWindow gives the view's top-left corner. For a view at (40, 300)
                // with height 60, the popup is placed at (40, 360), just under the text.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                bubbleLayout.setArrowDirection(ArrowDirection.TOP);
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
            });
            userNameContainer.setVisibility(View.VISIBLE);
            avatarContainer.setVisibility(View.VISIBLE);
            phoneNumberContainer.setVisibility(View.VISIBLE);
            // Tapping the phone card opens a bottom sheet instead of going straight to the
            // phone-change screen; the sheet is rebuilt on each tap.
            phoneNumberContainer.setOnClickListener(v -> {
                BottomSheetDialog dialog = new BottomSheetDialog(this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.change_phone_sheet);

                // Only checks that a user exists, unlike the settings-mode action, which also
                // requires a non-empty ID number. If there is no user, the tap does nothing and
                // the sheet stays open.
                dialog.findViewById(R.id.change_phone_number).setOnClickListener(v1 -> {
                    if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
                        startActivity(new Intent(PersonalInfoActivity.this, ReplacePhoneActivity.class)
                                .putExtra("phone", AppSingleton.getInstance().getCurrentUserInfo().getUserPhone())
                                .putExtra("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())
                        );
                    }
                });
                // Dismissing is the only close path the layout's cancel button provides; the
                // change button leaves the sheet open behind the new screen.
                dialog.findViewById(R.id.cancel_change).setOnClickListener(v12 -> dialog.dismiss());
                dialog.show();
            });
            idNumberContainer.setVisibility(View.VISIBLE);
            actionModifyPassword.setVisibility(View.GONE);
            actionModifyPhoneNumber.setVisibility(View.GONE);
            // With no current user, the three text views keep whatever the layout or a previous
            // refresh put in them.
            if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
                userInfoPhone.setText(AppSingleton.getInstance().getCurrentUserInfo().getUserPhone());
                userInfoSocialNumber.setText(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber());
                userInfoName.setText(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
                // Because refreshViews runs from onResume, this prompt reappears every time the
                // profile screen returns while either the ID number or the name is still empty.
                if (TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())
                        || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
                    AppDialog.INSTANCE.noTitleDialog(this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View which) {
                            dialog.dismiss();
                            PersonalInfoActivity.this.startActivity(new Intent(PersonalInfoActivity.this, AppendUserInfoActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * In settings mode the feedback card is already hidden, and this check also makes the handler
     * do nothing if it is clicked anyway.
     */
    @OnClick(R.id.action_feedback)
    void help() {
        if (!settingsMode) {
            startActivity(new Intent(PersonalInfoActivity.this, CustomerServiceActivity.class)
                    .putExtra("enterPage", AppConfig.APP_PAGE.MINE_PERSONAL_INFO.getValue()));
        }
    }

    /**
     * Bound by raw resource ids, while the switch below dispatches on R.id constants. A bound view
     * whose id matches none of the cases falls through without action.
     */
    @OnClick({2131757300, 2131757301, 2131757303, 2131757304})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.action_modify_phone_number:
                // A null user or an empty ID number routes to the complete-info prompt. Only a
                // user with an ID number reaches ReplacePhoneActivity, with phone and ID number
                // passed as extras.
                if (AppSingleton.getInstance().getCurrentUserInfo() == null
                        || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                    AppDialog.INSTANCE.noTitleDialog(this, Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善", "忽略", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View which) {
                            dialog.dismiss();
                            PersonalInfoActivity.this.startActivity(new Intent(PersonalInfoActivity.this, AppendUserInfoActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    startActivity(new Intent(PersonalInfoActivity.this, ReplacePhoneActivity.class)
                            .putExtra("phone", AppSingleton.getInstance().getCurrentUserInfo().getUserPhone())
                            .putExtra("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())
                    );
                }
                break;
            case R.id.action_modify_password:
                // The password-set flag decides which password screen opens. When it is set,
                // ModifyPasswordActivity is used; otherwise SetPasswordActivity.
                if (AppSingleton.getInstance().getSetPed()) {
                    startActivity(new Intent(PersonalInfoActivity.this, ModifyPasswordActivity.class));
                } else {
                    startActivity(new Intent(PersonalInfoActivity.this, SetPasswordActivity.class));
                }
                break;
            case R.id.action_logout:
                // The sheet is built and its three buttons wired before deciding, at the end of
                // this case, whether to show it immediately or after the set-password prompt.
                BottomSheetDialog dialog = new BottomSheetDialog(this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.log_out_sheet);

                // Switch account
                dialog.findViewById(R.id.checkout_account).setOnClickListener(v -> {
                    // Writing a null string under "token" removes that key from the preferences
                    // file.
                    SharedPreferences.Editor editor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
                    editor.putString("token", null);
                    editor.apply();
                    SharedPreferences.Editor baseUserInfoEditor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                    // Same sentinel values as the other logout button; the in-memory AppSingleton
                    // state is cleared separately below.
                    baseUserInfoEditor.putInt("userStatus", -1);
                    baseUserInfoEditor.putBoolean("isDb", true);
                    baseUserInfoEditor.apply();
                    SharedPreferences.Editor employeeEditor = getSharedPreferences("employee_preference", MODE_PRIVATE).edit();
                    employeeEditor.putString("employee_level", "-1");
                    employeeEditor.apply();
                    AppSingleton.getInstance().setToken(null);
                    AppSingleton.getInstance().setCurrentUserInfo(null);
                    AppSingleton.getInstance().setAccountInfo(null);
                    AppSingleton.getInstance().setLogin(false);
                    AppSingleton.getInstance().setSocialCardInfo(null);
                    // Resetting the camera-tip flag means the next refreshViews on any account
                    // starts with the switch off.
                    SharedPreferences sp = getSharedPreferences("showCameraTip", MODE_PRIVATE);
                    SharedPreferences.Editor cameraTipEditor = sp.edit();
                    cameraTipEditor.putBoolean("isShowCameraTip", false);
                    cameraTipEditor.apply();

                    // The sheet is dismissed before leaving. Finishing removes this screen from
                    // the back stack, so Back from LoginActivity does not return to the old
                    // account's profile.
                    dialog.dismiss();
                    startActivity(new Intent(PersonalInfoActivity.this, LoginActivity.class));
                    PersonalInfoActivity.this.finish();
                });
                // Log out, also clearing the stored user name
                dialog.findViewById(R.id.logout_current).setOnClickListener(v -> {
                    SharedPreferences.Editor editor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
                    editor.putString("token", null);
                    editor.apply();
                    SharedPreferences.Editor baseUserInfoEditor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                    baseUserInfoEditor.putInt("userStatus", -1);
                    baseUserInfoEditor.putBoolean("isDb", true);
                    baseUserInfoEditor.apply();
                    // A second editor on the same file adds the only step that differs from the
                    // switch-account button: the stored user name is cleared as well.
                    SharedPreferences.Editor baseUserInfoEditor2 = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                    baseUserInfoEditor2.putString("userName", null);
                    baseUserInfoEditor2.apply();
                    SharedPreferences.Editor employeeEditor = getSharedPreferences("employee_preference", MODE_PRIVATE).edit();
                    employeeEditor.putString("employee_level", "-1");
                    employeeEditor.apply();
                    AppSingleton.getInstance().setToken(null);
                    AppSingleton.getInstance().setCurrentUserInfo(null);
                    AppSingleton.getInstance().setAccountInfo(null);
                    AppSingleton.getInstance().setLogin(false);
                    AppSingleton.getInstance().setSocialCardInfo(null);
                    SharedPreferences sp = getSharedPreferences("showCameraTip", MODE_PRIVATE);
                    SharedPreferences.Editor cameraTipEditor = sp.edit();
                    cameraTipEditor.putBoolean("isShowCameraTip", false);
                    cameraTipEditor.apply();

                    dialog.dismiss();
                    startActivity(new Intent(PersonalInfoActivity.this, LoginActivity.class));
                    PersonalInfoActivity.this.finish();
                });
                // Guarded by isShowing so a repeated tap after dismissal does nothing.
                dialog.findViewById(R.id.cancel_logout).setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
                // When the password-set flag is off, a set-password prompt appears before the logout
                // sheet. Confirming leaves for SetPasswordActivity without logging out.
                if (AppSingleton.getInstance().getSetPed()) {
                    dialog.show();
                } else {
                    AppDialog.INSTANCE.noTitleDialog(this, "您还未设置密码，是否立即设置？", "前往设置", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialogInterface, View which) {
                            dialogInterface.dismiss();
                            startActivity(new Intent(PersonalInfoActivity.this, SetPasswordActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialogInterface, View which) {
                            dialogInterface.dismiss();
                            // Declining the prompt shows the logout sheet, so logout still
                            // proceeds without a password. Confirming leaves the sheet unshown.
                            dialog.show();
                        }
                    }).show();
                }
                break;
        }
    }
}
