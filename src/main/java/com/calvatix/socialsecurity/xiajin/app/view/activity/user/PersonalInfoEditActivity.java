/*
 * A profile-editing screen for the signed-in user. It pre-fills name, ID number and phone from the
 * user held by AppSingleton, and loads further details (birth date, sex, nation, contact, address,
 * postal code) when asked. It saves through one of two endpoints: changes to name or ID go through
 * submitUserInfo with the shared body map, and other edits go through saveBasicInfo with the
 * infoToSave object. The call order is onCreate, then initViews, then initEditors. Every onResume
 * refreshes the real-name label. Any edit calls showSaveButton, whose click handler runs one save
 * at a time using the isClickSave flag.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.OptionsPickerView;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserAppendInfo;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 完善个人信息
 */
@Route(path = "/app/user/editor")
public class PersonalInfoEditActivity extends UiBaseActivity{

    private EditText userNameInput;
    private EditText idNumberInput;
    private TextView phoneInput;
    private TextView nationalInput;
    private EditText contactInput;
    private EditText addressInput;
    private EditText postalCodeInput;
    /**
     * Read from the inputs at submit time and kept as fields so the success callback can write
     * them into preferences and the result intent.
     */
    private Editable userName;
    private Editable idNumber;
    /**
     * Result code passed to setResult after a successful submitUserInfo, together with name and
     * idNumber extras.
     */
    private static final int UPDATE_PERSON_INFO = 290;
    /**
     * When true, onResume fetches the extra details again on every resume instead of waiting for
     * the more-info button.
     */
    boolean isReLoadPerson = false;
    /**
     * Extra-details object returned by loadMorePersonInfo, and null until that call returns result
     * code 0. The contact, address and postal watchers write into it only when it is non-null, and
     * saveBasicInfo sends it as the whole request.
     */
    private UserAppendInfo infoToSave;

    /**
     * Guards against double submission: it is set on a save click and reset to false on a
     * validation failure, an unsuccessful response or a network error. After a successful
     * submitUserInfo it stays true because the screen finishes.
     */
    private boolean isClickSave = false;
    /**
     * Request map for submitUserInfo: the phone watcher adds phoneNumber and submitUserInfo adds
     * userName and idNumber. The map lives for the whole screen, so keys from an earlier failed
     * attempt remain on the next one.
     */
    private ArrayMap<String, Object> body = new ArrayMap<>();
    /**
     * Set once the name or ID field receives non-empty text and never cleared. It chooses
     * submitUserInfo over saveBasicInfo when save is tapped.
     */
    private boolean  isRegisterInfo = false;
    /**
     * Starts true and is replaced by the isRealAuth result. It picks the label text in
     * loadRealStatus and the follow-up after a successful saveBasicInfo.
     */
    private Boolean isReal = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_edit);
        initTitle("基本资料", true, false);
        setHomeAction(v -> {
            finish();
        });
        // Must come after setContentView, since initViews looks up views in that layout.
        initViews();
    }

    /**
     * Runs on every resume and does nothing when no "local-app-server" host is configured or the
     * token is empty. On result code 0 it stores the returned flag in isReal and sets the
     * real_status label from it.
     */
    private void loadRealStatus(){
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            if (!TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
                // The service is built per call from the configured host plus the certification
                // path.
                ApiService uiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/certification/v2.0/mobile/", ApiService.class);
                ApiManager.INSTANCE.toSubscribe(uiService.isRealAuth(AppSingleton.getInstance().getToken()), new HttpObserver<ResponseEntity<Boolean>>(this, false, responseEntity -> {
                    if (responseEntity.getResultCode() == 0) {
                        isReal = responseEntity.getData();
                        // A false flag shows the plain label text. A true flag shows the red text
                        // and makes the label clickable.
                        if (!isReal) {
                            ((TextView) findViewById(R.id.real_status)).setText("已实名");
                        } else {
                            ((TextView) findViewById(R.id.real_status)).setText(Html.fromHtml("<font color = '#ff0000'>未实名</font>"));
                            // Tapping the label first requires the current user to have both a
                            // name and an ID number. Otherwise it shows a tip to complete the
                            // basic profile, and when both exist it starts the recognition flow
                            // with the "universal" scene.
                            findViewById(R.id.real_status).setOnClickListener(view -> {
                                ArrayMap<String, Object> aMap = new ArrayMap<>();
                                RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                                if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                                    dialogTips("请先完善您的基础资料");
                                } else {
                                    if (AppSingleton.getInstance().getToken() != null) {
                                        recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), aMap, "universal", -1L, this, 0,null);
                                    }
                                }
                            });
                        }
                    } else {
                        // Any non-zero result code shows the message ApiException derives from the
                        // response.
                        dialogTips(ApiException.getApiExceptionMessage(responseEntity));
                    }
                }));
            }
        }
    }

    /**
     * Binds the views and pre-fills them from the current user, without network calls.
     */
    private void initViews() {
        userNameInput = findViewById(R.id.person_info_edit_user_name);
        idNumberInput = findViewById(R.id.person_info_edit_read_id_number);
        phoneInput = findViewById(R.id.person_info_edit_read_phone_number);
        nationalInput = findViewById(R.id.person_info_edit_nation);
        contactInput = findViewById(R.id.person_info_edit_contact);
        addressInput = findViewById(R.id.person_info_edit_address);
        postalCodeInput = findViewById(R.id.person_info_edit_postal_code);

        if(AppSingleton.getInstance().getCurrentUserInfo() != null  && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())){
            userNameInput.setText(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        }

        // A known ID number is filled in and the field is passed to OthersUtils.editTextDisable.
        // With no current user or a null ID number, editTextEnable is used instead.
        if(AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getIdNumber() != null ){
            idNumberInput.setText(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber());
            OthersUtils.editTextDisable(idNumberInput);
        }else {
            OthersUtils.editTextEnable(idNumberInput);
        }

        if(AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserPhone() != null){
            phoneInput.setText(AppSingleton.getInstance().getCurrentUserInfo().getUserPhone());
        }

        // The more-info button needs the current user's idNumberEnc and userName. When both exist,
        // the button is swapped for the loading indicator until loadMorePersonInfo's callback
        // restores or hides it.
        findViewById(R.id.person_info_edit_read_more_info).setOnClickListener(view -> {
            if(AppSingleton.getInstance().getCurrentUserInfo() == null  || AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc() == null || AppSingleton.getInstance().getCurrentUserInfo().getUserName() == null){
                dialogTips("请先完善您的基础资料");
            }else {
                view.setVisibility(View.GONE);
                findViewById(R.id.person_info_edit_more_info_loading).setVisibility(View.VISIBLE);
                loadMorePersonInfo();
            }
        });
        // Runs after the setText calls above, so pre-filling does not fire the watchers. Otherwise
        // opening the screen would already show the save button and set isRegisterInfo.
        initEditors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, including the first one after onCreate, so the label follows the
        // latest server status.
        loadRealStatus();
        if (isReLoadPerson){
            loadMorePersonInfo();
        }else {
            isReLoadPerson = false;
        }
    }

    /**
     * Validates in order: name present, name format, ID present (including whitespace-only), then
     * ID format. Each failure shows a tip and clears isClickSave so save can be tapped again. Only
     * a fully valid form reaches the network.
     */
    private void submitUserInfo(ArrayMap<String, Object> body){
        userName = userNameInput.getText();
        idNumber = idNumberInput.getText();
        if (TextUtils.isEmpty(userName)) {
            dialogTips("姓名不能为空");
            isClickSave = false;
        } else if (!OthersUtils.isLegalName(userName.toString().trim())) {
            dialogTips("请输入正确格式的姓名");
            isClickSave = false;
        } else {
            // Added before the ID checks, so a later ID failure still leaves userName in the
            // shared body map.
            body.put("userName", userName.toString());
            if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(idNumberInput.getText().toString().trim())) {
                dialogTips("身份证号码不能为空");
                isClickSave = false;
            } else if (!idNumber.toString().contains("*") && !OthersUtils.isIdNumber(idNumber.toString().trim())) {
                dialogTips("身份证号码不正确");
                isClickSave = false;
            } else {
                // a masked id number is the stored one and is not sent again
                if (!idNumber.toString().contains("*")) {
                    body.put("idNumber", idNumber.toString());
                }
                // The request is sent only when the "local-app-server" host is configured.
                if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                    ApiService uiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class);
                    ApiManager.INSTANCE.toSubscribe(uiService.updateUserInfo(AppSingleton.getInstance().getToken(), body), new HttpObserver<ResponseEntity<Boolean>>(this, true, responseEntity -> {
                        // Success needs both result code 0 and a true data flag. Anything else
                        // shows the server message and re-enables save.
                        if (responseEntity.getResultCode() == 0 && responseEntity.getData()) {
                            Toast.makeText(this, "完善成功", Toast.LENGTH_SHORT).show();
                            isClickSave = true;
                            // A non-empty message on success is treated as a new token. It goes
                            // into AppSingleton and the "token" key of token_preference, and the
                            // ID number is stored in baseUserInfoPreference and AppSingleton.
                            if (!TextUtils.isEmpty(responseEntity.getMessage())) {
                                AppSingleton.getInstance().setToken(responseEntity.getMessage());
                                SharedPreferences sharedPreferences = this.getSharedPreferences("token_preference", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("token", AppSingleton.getInstance().getToken());
                                editor.apply();

                                SharedPreferences userInfoPreferences = this.getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
                                SharedPreferences.Editor userInfoEditor = userInfoPreferences.edit();
                                userInfoEditor.putString("userIdNumber", idNumber.toString());
                                userInfoEditor.apply();
                                AppSingleton.getInstance().setIdNumber(idNumber.toString());
                            }
                            // The caller receives result code 290 plus the saved name and ID
                            // before the screen closes.
                            setResult(UPDATE_PERSON_INFO, new Intent(PersonalInfoEditActivity.this, MainActivity.class).putExtra("name", userName.toString()).putExtra("idNumber", idNumber.toString()));
                            finish();
                        } else {
                            dialogTips(ApiException.getApiExceptionMessage(responseEntity));
                            isClickSave = false;
                        }
                    }) {
                        // A transport error gets the base handling and then re-enables the save
                        // button.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isClickSave = false;
                        }
                    });
                }
            }
        }
    }

    //获取更多个人信息
    private void loadMorePersonInfo() {
        // Reads the current user without a null check. The more-info click handler checks first,
        // but the onResume reload path does not.
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        body.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiService uiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class);
            ApiManager.INSTANCE.toSubscribe(uiService.loadUserAppendInfo(AppSingleton.getInstance().getToken(), body), new HttpObserver<ResponseEntity<UserAppendInfo>>(this, false, responseEntity -> {
                // The loading indicator is hidden on every response, whatever its result code.
                findViewById(R.id.person_info_edit_more_info_loading).setVisibility(View.GONE);
                if (responseEntity.getResultCode() == 0) {
                    // Assigned before the fields below are set, so the contact, address and postal
                    // watchers fired by those setText calls write into this object and show the
                    // save button.
                    infoToSave = responseEntity.getData();
                    findViewById(R.id.person_info_edit_more_info_container).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.person_info_edit_read_birthday)).setText(responseEntity.getData().getBirthDate());
                    ((TextView) findViewById(R.id.person_info_edit_sex)).setText(responseEntity.getData().getUserSex());
                    nationalInput.setText(responseEntity.getData().getNational());
                    contactInput.setText(responseEntity.getData().getContactPhone());
                    addressInput.setText(responseEntity.getData().getCorrespondenceAddress());
                    postalCodeInput.setText(responseEntity.getData().getPostalCode());

                    // A non-null accessory is shown as the dialog title with the response message
                    // as body. Any exception while building or showing the dialog is printed and
                    // ignored.
                    if (responseEntity.getAccessory() != null && !this.isFinishing()) {
                        try {
                            AppDialog.INSTANCE.titleDialogWithSingleButton(this, responseEntity.getAccessory().toString(), responseEntity.getMessage(), "知道了", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (responseEntity.getResultCode() == 5012) {
                    if (!this.isFinishing()) {
                        AppDialog.INSTANCE.titleDialogWithSingleButton(this, "请确认姓名和身份证号与您在社保经办部门预留的信息是否一致", responseEntity.getMessage(), "知道了", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    findViewById(R.id.person_info_edit_read_more_info).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.person_info_edit_more_info_loading).setVisibility(View.GONE);
                    findViewById(R.id.person_info_edit_read_more_info).setVisibility(View.VISIBLE);
                    dialogTips(ApiException.getApiExceptionMessage(responseEntity));
                }
            }) {
                // On a transport error the spinner is hidden and the more-info button restored, so
                // the user can try again.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    findViewById(R.id.person_info_edit_more_info_loading).setVisibility(View.GONE);
                    findViewById(R.id.person_info_edit_read_more_info).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void initEditors() {
        // Options come from the R.array.nation resource, and the picker's first index maps
        // straight into this list.
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.nation));
        nationalInput.setOnClickListener(view -> {
            // A pick sets the nation text, copies it into infoToSave (set once loadMorePersonInfo
            // succeeds) and shows the save button.
            OptionsPickerView optionsNational = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                nationalInput.setText(items.get(options1));
                infoToSave.setNational(TextUtils.isEmpty(nationalInput.getText()) ? "" : nationalInput.getText().toString());
                showSaveButton();
            }).build();
            optionsNational.setPicker(items);
            // When the current text equals a list entry the picker opens at that entry; otherwise
            // it opens at its default position.
            if (items.indexOf(nationalInput.getText()) != -1) {
                optionsNational.setSelectOptions(items.indexOf(nationalInput.getText()));
            }
            optionsNational.show();
        });

        // Only non-empty text counts. Clearing the name neither hides the save button nor clears
        // isRegisterInfo.
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    showSaveButton();
                    isRegisterInfo = true;
                }
            }

        });
        // Same rule as the name field: any non-empty edit routes the next save through
        // submitUserInfo.
        idNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    showSaveButton();
                    isRegisterInfo = true;
                }
            }
        });

        // Because pre-filling happens before this watcher is added, phoneNumber enters body only
        // when the phone text changes later.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    body.put("phoneNumber",s.toString());
                    showSaveButton();
                }
            }
        });

        // Unlike the name and ID watchers, this one shows the save button even when the text
        // becomes empty, and it stores "" in that case.
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (infoToSave != null) {
                    infoToSave.setContactPhone(TextUtils.isEmpty(s) ? "" : s.toString());
                }
                showSaveButton();
            }
        });
        // Same pattern as the contact field: empty text is saved as "", and any change shows the
        // save button.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (infoToSave != null) {
                    infoToSave.setCorrespondenceAddress(TextUtils.isEmpty(s) ? "" : s.toString());
                }
                showSaveButton();
            }
        });
        // Same pattern again, for the postal code field.
        postalCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (infoToSave != null) {
                    infoToSave.setPostalCode(TextUtils.isEmpty(s) ? "" : s.toString());
                }
                showSaveButton();
            }
        });
    }

    /**
     * Called by every watcher and the nation picker. Each call makes the button visible and
     * replaces its click listener with an identical one. For example, editing only the address
     * leaves isRegisterInfo false, so the tap runs saveBasicInfo; touching the name sends body
     * through submitUserInfo instead, and infoToSave changes are not sent.
     */
    private void showSaveButton() {
        findViewById(R.id.person_info_edit_action_save).setVisibility(View.VISIBLE);
        findViewById(R.id.person_info_edit_action_save).setOnClickListener(view -> {
            if (!isClickSave){
                isClickSave = true;
                if (isRegisterInfo){
                    submitUserInfo(body);
                }else {
                    saveBasicInfo();
                }
            }
        });
    }

    /**
     * Sends the whole infoToSave object. The callback re-enables save on any response before
     * checking the result code.
     */
    private void saveBasicInfo() {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiService uiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class);
            ApiManager.INSTANCE.toSubscribe(uiService.saveUserBasicInfo(AppSingleton.getInstance().getToken(), infoToSave), new HttpObserver<ResponseEntity<Object>>(this, false, responseEntity -> {
                isClickSave = false;
                if (responseEntity.getResultCode() == 0) {
                    if (!this.isFinishing()) {
                        // With isReal false the screen shows a toast and closes. With isReal true
                        // a dialog offers the next registration step, and both of its buttons
                        // close the screen.
                        if (!isReal) {
                            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            AppDialog.INSTANCE.noTitleDialog(this, "保存成功！请进行下一步身份登记", "去登记", "取消", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                    ArrayMap<String, Object> aMap = new ArrayMap<>();
                                    RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                                    if (AppSingleton.getInstance().getToken() != null) {
                                        // Starts the recognition flow with the "retired" scene,
                                        // only when a token exists. The screen closes either way.
                                        recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), aMap, "retired", -1L, PersonalInfoEditActivity.this, 0,null);
                                    }
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }
                    }
                } else {
                    dialogTips(ApiException.getApiExceptionMessage(responseEntity));
                }
            }) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    isClickSave = false;
                }
            });
        }
    }

    /**
     * Shows a single-button dialog with the message, and both button callbacks dismiss it. It is
     * skipped while the activity is finishing.
     */
    private void dialogTips(String msg) {
        if (!this.isFinishing()) {
            AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
