/*
 * Runs the online-handling home screen: a web view shows a guide or publicity page, and buttons
 * let the logged-in user act for themselves or for someone else. onCreate finds the views, then
 * initData copies launch extras into the shared OnlineBidSingleton and picks one of three modes:
 * pay-back guide, query guide, or template-driven business. In template mode the template is
 * downloaded, or reused from a local file recorded in the template database. Button handlers check
 * login and the open flag, ask for an ID number where needed and call OnlineBidMainDataSource.
 * Depending on the server answer they start PayBackMainActivity, DynamicFormManagerActivity or
 * ARouter query and recognition routes. onResume repeats a pending help-other query once the user
 * comes back from the recognition route.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.ProgressWebView;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource;
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil;
import com.calvatix.socialsecurity.module_onlinebid.database.entity.TemplateEntity;
import com.calvatix.socialsecurity.module_onlinebid.flow.payback.PayBackMainActivity;
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil;
import com.calvatix.socialsecurity.module_onlinebid.utils.ValidateUtil;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.DynamicFormManagerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/*
 * 在线经办主页
 * */
@Route(path = "/online/view/main")
public class OnlineBidingMainActivity extends UiBaseActivity {
    /**
     * Every page is loaded into this one web view, so its history is what the back key walks in
     * onKeyDown.
     */
    private ProgressWebView publicityWeb;        // 公示网页
    /**
     * Handles every network call on this screen; each answer is delivered to a lambda wrapped in
     * HttpObserver and handled on this activity.
     */
    private OnlineBidMainDataSource bidMainDataSource = new OnlineBidMainDataSource();
    /**
     * Starts as an empty bean, so the self button's null check passes even before a template
     * arrives; it is replaced by a downloaded template or by one read from the local file.
     */
    private TemplateBean dynamicTemplate = new TemplateBean();     //  动态的页面步骤数据

    /**
     * Maps a template id to the stored file name and create time, so a template is only downloaded
     * again when the server says the stored copy is stale.
     */
    private TemplateDaoUtil templateDaoUtil;
    /**
     * Read in initData, with 1009 as the default; it picks the button layout in initView and is
     * sent with validation requests.
     */
    private Long templateId;

    /**
     * Starts true so the buttons work before the template answer; getDynamicTemplate sets it false
     * when the template has no nodes, and the buttons then only show a toast.
     */
    private boolean isOpen = true;       //  业务是否开通
    /**
     * Taken from the launch extras only; it is not re-read when the user returns from the login
     * route.
     */
    private boolean hasLogin; //是否登录
    /**
     * The two mode flags are read in initData; when either is true, initView is skipped because
     * initData has already wired both buttons.
     */
    private boolean isPayBack;
    private boolean isQuery;
    /**
     * ID number typed in the help-other query dialog, kept so onResume can run the same query
     * again after the recognition route returns.
     */
    private String queryIdNum;
    /**
     * Prefix joined with the package versionName to build the parentAppVersion extra for the
     * recognition route; that extra stays null if the package lookup fails.
     */
    private String XIAJIN_APP_VERSION = "Xiajin-";

    /**
     * Which handler each button gets, and its label, depends on the mode chosen in initData.
     */
    private TextView tvForOther, tvForSelf; // 帮他人和帮自己按钮
    /**
     * Set true only after the help-other recognition route is launched; onResume needs it true to
     * repeat the query, and the other paths reset it so no stale query is repeated.
     */
    private boolean forOther = false; // 帮他人查询标记

    /**
     * The views must be found before initData, because initData loads pages into publicityWeb and
     * sets listeners on both buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_biding_main);

        templateDaoUtil = new TemplateDaoUtil(this);

        initTitle("在线经办", true, false);

        publicityWeb = findViewById(R.id.online_publicity_web);

        tvForOther = findViewById(R.id.online_main_next);
        tvForSelf = findViewById(R.id.online_main_next_self);

        // Fills the singleton and starts the network requests; it can also call finish when no
        // usable user is passed.
        initData();


        // Template mode only: the button set depends on templateId.
        if (!isPayBack && !isQuery) {
            initView();
        }

    }

    // 读取启动参数并初始化页面
    private void initData() {
        // A missing extra falls back to 1009, which initView treats as a single-button template.
        templateId = getIntent().getLongExtra("templateId", 1009L);
        // The remaining extras are read once here; the singleton keeps values from an earlier
        // launch wherever a string extra is absent, because only non-null values overwrite it.
        hasLogin = getIntent().getBooleanExtra("hasLogin", false);

        // 是否从补缴跳转
        isPayBack = getIntent().getBooleanExtra("isPayBack", false);
        // 是否从查询跳转
        isQuery = getIntent().getBooleanExtra("isQuery", false);

        // 业务后台必要参数填充
        if (getIntent().getStringExtra("Authorization") != null) {
            // The token, base URL, location and device token stored here are read later by the
            // routed query and recognition screens.
            OnlineBidSingleton.getInstance().setToken(getIntent().getStringExtra("Authorization"));
        }
        if (getIntent().getStringExtra("route_url") != null) {
            OnlineBidSingleton.getInstance().setBaseUrl(getIntent().getStringExtra("route_url"));
        }
        // Only set when present; the recognition dialogs later read province, city and county from
        // this location.
        if (getIntent().getSerializableExtra("select_location") != null) {
            OnlineBidSingleton.getInstance().setSelectLocation((FavoriteLocation) getIntent().getSerializableExtra("select_location"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("UserAgent"))) {
            // Sets the User-Agent header that the interceptor adds to later HTTP requests; an
            // empty value leaves the existing header unchanged.
            UserAgentInterceptor.Companion.setUserAgentHeaderValue(getIntent().getStringExtra("UserAgent"));
        }
        // A missing user, or one that is not a UserInfo, gives the same toast and closes the
        // screen; the cast's ClassCastException is caught here.
        if (getIntent().getSerializableExtra("currentUser") != null) {
            try {
                OnlineBidSingleton.getInstance().setCurrentUser((UserInfo) getIntent().getSerializableExtra("currentUser"));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "用户信息获取失败，请重新登录", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(this, "用户信息获取失败，请重新登录", Toast.LENGTH_LONG).show();
            finish();
        }

        if (getIntent().getStringExtra("deviceToken") != null) {
            OnlineBidSingleton.getInstance().setDeviceToken(getIntent().getStringExtra("deviceToken"));
        }

        if (getIntent().getStringExtra("fileUrl") != null) {
            OnlineBidSingleton.getInstance().setFileUrl(getIntent().getStringExtra("fileUrl"));
        }

        if (getIntent().getStringExtra("parentAppVersion") != null) {
            OnlineBidSingleton.getInstance().setAppVersion(getIntent().getStringExtra("parentAppVersion"));
        }

        // Unlike the string extras, these two flags are written on every launch, defaulting to
        // true when absent.
        OnlineBidSingleton.getInstance().setUseLocalRecon(getIntent().getBooleanExtra("isUseLocalRecon", true));
        OnlineBidSingleton.getInstance().setVoiceOpen(getIntent().getBooleanExtra("voiceOpen", true));

        // Pay-back mode: the guide URL comes straight from the extras, and both buttons lead to
        // canPayBack.
        if (isPayBack) {
            // 加载补缴跳转向导页
            publicityWeb.loadUrl(getIntent().getStringExtra("payBackH5"));
            // Returning true after loading the URL in the same view keeps every link inside this
            // web view, so the back key can step back through it.
            publicityWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // Shows the two-button row and hides the single handle button used by templates 1008
            // and 1009.
            findViewById(R.id.ll_online_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.online_main_dealt).setVisibility(View.GONE);

            tvForOther.setOnClickListener(view -> {
                // 给他人办理
                othersPayBack();
            });

            tvForSelf.setOnClickListener(view -> {
                // 给自己办理
                if (hasLogin) {
                    // The login flag can be true while no user object is stored, so both cases
                    // send the user to the login prompt.
                    if (OnlineBidSingleton.getInstance().getCurrentUser() == null) {
                        tipLoginDialog();
                    } else {
                        // Checks the logged-in user's own IdNumberEnc value; false makes a "no
                        // fee" answer show as an inline tip instead of a dialog.
                        canPayBack(OnlineBidSingleton.getInstance().getCurrentUser().getIdNumberEnc(), false);
                    }
                } else {
                    tipLoginDialog();
                }
            });
        } else if (isQuery) {
            // 加载查询跳转向导页
            publicityWeb.loadUrl(getIntent().getStringExtra("queryH5"));
            publicityWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            findViewById(R.id.ll_online_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.online_main_dealt).setVisibility(View.GONE);

            // Query mode reuses the same two buttons with new labels.
            tvForOther.setText("帮人查");
            tvForOther.setOnClickListener(view -> {
                // 给他人办理
                if (hasLogin) {
                    othersQuery();
                } else {
                    tipLoginDialog();
                }
            });

            tvForSelf.setText("查自己");
            tvForSelf.setOnClickListener(view -> {
                // Clears any pending help-other query, so onResume does not repeat it after the
                // user checked their own record.
                forOther = false;
                // 给自己办理
                if (hasLogin) {
                    loadRealStatus();
                } else {
                    tipLoginDialog();
                }
            });
        } else {
            // 获取最新模板
            if (templateDaoUtil.findByTemplateId(templateId) == null) {
                // 获取最新动态网页模板
                getDynamicTemplate(templateId);
            } else {
                Long tempId = templateDaoUtil.findByTemplateId(templateId).getTemplateId();
                Date createdDate = templateDaoUtil.findByTemplateId(templateId).getCreateTime();
                ArrayMap<String, Object> param = new ArrayMap<>();
                param.put("templateId", tempId);
                param.put("lastModifyTime", dateFormate(createdDate));
                // The create time is sent as text in the yyyy-MM-dd HH:mm:ss pattern produced by
                // dateFormate.
                getLastTemplateStatus(tempId, dateFormate(createdDate));
            }
        }

    }

    // 给他人办理
    private void handleBusinessForOther() {
        // The open flag is checked before login, so a closed business shows its toast even to a
        // logged-out user.
        if (isOpen) {
            if (hasLogin)
                AppDialog.INSTANCE.inputDialog(this, "身份证号码", "请输入办理人身份证号码", "确定", "取消",
                        false, null, new AppDialog.InputActionListener() {
                            @Override
                            public void onInputComplete(@NotNull DialogInterface dialogInterface, @NotNull EditText editText, @NotNull View view) {
                                if (editText.getText() != null) {
                                    // A number that fails the ID check only shows a toast and
                                    // leaves the dialog open, so the user can correct it.
                                    if (!ValidateUtil.INSTANCE.isIdNumber(editText.getText().toString())) {
                                        Toast.makeText(OnlineBidingMainActivity.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }

                                        // The dialog is dismissed only after the number passes the
                                        // check, and only then is the server validation started.
                                        validateIDInfo(editText.getText().toString());// 查询是否符合当前可办理业务的标准
                                    }

                                }
                            }

                            @Override
                            public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        }).show();
            else tipLoginDialog();
        } else {
            Toast.makeText(this, "该业务尚未开通", Toast.LENGTH_SHORT).show();
        }
    }


    // 帮别人查询业务校验
    private void validateIDInfo(String idNumber) {
        // A null number makes no request.
        if (idNumber != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("templateId", templateId);
            params.put("idNumber", idNumber);
            bidMainDataSource.validateIdNumber(params, new HttpObserver<>(OnlineBidingMainActivity.this, true, response -> {

                // A result code other than 0, or missing data, shows only the generic network
                // toast.
                if (response != null && response.getResultCode() != null && response.getResultCode() == 0 && response.getData() != null) {

                    // Only an explicit false counts as failed; a null status falls through to the
                    // form just like a pass.
                    if (response.getData().getValidationStatus() != null && !response.getData().getValidationStatus()) {
                        // 校验未通过的 是否需要弹提示引导跳转到其他业务

                        if (response.getData().getNeedShowHint() != null && response.getData().getNeedShowHint()) {

                            AppDialog.INSTANCE.titleDialogWithSingleButton(this, response.getData().getHint() == null ? "未知错误，晚点再试吧" : response.getData().getHint(),
                                    "提示", "知道了", new AppDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                            dialogInterface.dismiss();
                                            // After the hint, a jump type goes through skipByType
                                            // with the entered number; without a type the form
                                            // opens on the jump template id from the server.
                                            if (response.getData().getNeedJump() != null && response.getData().getNeedJump()) {
                                                if (response.getData().getJumpType() != null) {
                                                    skipByType(idNumber, response.getData().getJumpType());
                                                } else {
                                                    startActivity(new Intent(OnlineBidingMainActivity.this, DynamicFormManagerActivity.class).putExtra("userName", response.getData().getUserName()).putExtra("templateId", response.getData().getJumpTemplateId()).putExtra("helpType", OnlineBizConstants.HELP_OTHERS));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();

                        }
                    } else {
                        // Passed: opens the form for the current template with the person's name
                        // and ID, marked as help for others.
                        startActivity(new Intent(OnlineBidingMainActivity.this, DynamicFormManagerActivity.class)// 动态表格填充页DynamicFormManagerActivity
                                .putExtra("templateId", templateId)//模板ID
                                .putExtra("userName", response.getData().getUserName())//查询人信息 基础信息采集使用
                                .putExtra("IDNumber", idNumber)//查询人基础信息的检索字段
                                .putExtra("helpType", OnlineBizConstants.HELP_OTHERS));
                    }
                } else {
                    Toast.makeText(this, "网络服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                return Unit.INSTANCE;
            }));
        }
    }

    // 给他人办理补缴
    private void othersPayBack() {
        if (hasLogin) {
            AppDialog.INSTANCE.inputDialog(this, "请输入身份证号码", "帮人补缴", "填好了", "取消",
                    false, null, new AppDialog.InputActionListener() {
                        @Override
                        public void onInputComplete(@NotNull DialogInterface dialogInterface, @NotNull EditText editText, @NotNull View view) {
                            if (editText.getText() != null) {
                                if (!ValidateUtil.INSTANCE.isIdNumber(editText.getText().toString())) {
                                    Toast.makeText(OnlineBidingMainActivity.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                    // true makes a "no fee" answer show as a dialog, because the
                                    // inline tip belongs to the user's own pay-back.
                                    canPayBack(editText.getText().toString(), true);
                                }

                            }
                        }

                        @Override
                        public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    }).show();
        } else tipLoginDialog();
    }

    // 当前用户业务是否可以进行
    private void canPayBack(String idNumber, boolean forOther) {
        bidMainDataSource.canPayBack(idNumber, new HttpObserver<>(OnlineBidingMainActivity.this, true, entity -> {
            if (entity != null) {
                if (entity.getResultCode() != null && entity.getResultCode() == 0) {
                    // Only data with the need-fee flag set opens the pay-back flow; every other
                    // success answer is treated as "nothing to pay".
                    if (entity.getData() != null && entity.getData().isNeedFeePay()) {
                        // 进行补缴
                        findViewById(R.id.online_pay_back_tip).setVisibility(View.GONE);
                        // The ID is put under both "idNumber" and "IdNumber", so the pay-back
                        // screen finds it under either key.
                        startActivity(new Intent(OnlineBidingMainActivity.this, PayBackMainActivity.class)
                                .putExtra("payData", entity.getData())
                                .putExtra("idNumber", idNumber)
                                .putExtra("IdNumber", idNumber));
                    } else {
                        // Own record: the remark appears in the inline tip, and null data shows
                        // the generic retry text.
                        if (!forOther) {
                            // 提醒
                            findViewById(R.id.online_pay_back_tip).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.online_pay_back_tip_text)).setText(entity.getData() == null ? "未知错误，晚点再试吧" : entity.getData().getRemark());
                        } else {
                            // For someone else, a non-empty remark is shown in a dialog; otherwise
                            // the API exception message, or the generic text when that is null.
                            if (entity.getData() != null && !TextUtils.isEmpty(entity.getData().getRemark())) {
                                AppDialog.INSTANCE.dialogWithSingleButton(OnlineBidingMainActivity.this, entity.getData().getRemark(), "知道了", new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }
                                }).show();
                            } else {
                                // 提醒
                                AppDialog.INSTANCE.dialogWithSingleButton(this, ExtensionsKt.getApiExceptionMessage(entity) == null ? "未知错误，晚点再试吧" : ExtensionsKt.getApiExceptionMessage(entity), "知道了"
                                        , new AppDialog.ButtonActionListener() {
                                            @Override
                                            public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                                if (dialogInterface != null) {
                                                    dialogInterface.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                                if (dialogInterface != null) {
                                                    dialogInterface.dismiss();
                                                }
                                            }
                                        }).show();
                            }
                        }
                    }
                } else {
                    // A result code other than 0 shows the API exception message; a null entity
                    // shows nothing.
                    AppDialog.INSTANCE.dialogWithSingleButton(this, ExtensionsKt.getApiExceptionMessage(entity), "知道了"
                            , new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            }).show();
                }
            }

            return Unit.INSTANCE;
        }));
    }


    // 拿到最后模板的创建时间，判断是否是最新模板，还是要重新获得动态网页模板
    private void getLastTemplateStatus(Long templateId, String createTime) {
        bidMainDataSource.getTemplateStatus(templateId, createTime, new HttpObserver<>(OnlineBidingMainActivity.this, false, entity -> {
            if (entity != null && entity.getResultCode() != null) {
                if (entity.getResultCode() == 0) {
                    // The data is read as a boolean: true means the stored copy is out of date.
                    if ((boolean) entity.getData()) {
                        // 获取最新动态网页模板
                        getDynamicTemplate(templateId);
                    } else {
                        // 读取本地文件
                        dynamicTemplate = (TemplateBean) FileUtil.read(this, templateDaoUtil.findByTemplateId(this.templateId).getFileName());
                        // The template read from the file named in the database record is shown as
                        // it is; a null result leaves the web view unchanged, because
                        // analyzeTemplateStep checks for null.
                        analyzeTemplateStep(dynamicTemplate);
                    }
                } else {
                    AppDialog.INSTANCE.dialogWithSingleButton(this, ExtensionsKt.getApiExceptionMessage(entity), "知道了"
                            , new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            }).show();
                }
            }
            return Unit.INSTANCE;
        }));
    }

    // 获取最新动态网页模板
    private void getDynamicTemplate(Long templateId) {
        bidMainDataSource.getFormTemplate(templateId, new HttpObserver<>(OnlineBidingMainActivity.this, false, entity -> {

            if (entity != null && entity.getResultCode() != null) {
                if (entity.getResultCode() == 0) {
                    // 覆盖之前本地的数据 并删除数据库对应表数据
                    if (entity.getData().getNodes() != null && !entity.getData().getNodes().isEmpty()) {
                        dynamicTemplate = entity.getData();

                        // Must run before the page loads, so the next launch finds the record and
                        // only asks the server whether it is stale.
                        saveTemplate(dynamicTemplate);

                        analyzeTemplateStep(dynamicTemplate);
                    } else {
                        // 业务未开通
                        isOpen = false;
                    }
                } else {
                    AppDialog.INSTANCE.dialogWithSingleButton(this, ExtensionsKt.getApiExceptionMessage(entity), "知道了"
                            , new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            }).show();
                }
            }
            return Unit.INSTANCE;
        }));
    }

    // 截获返回按钮点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the web view's history; only when it cannot go back does the
        // normal key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && publicityWeb != null && publicityWeb.canGoBack()) {
            publicityWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 解析流程步骤
    private void analyzeTemplateStep(TemplateBean dynamicTemplate) {
        if (dynamicTemplate != null && !TextUtils.isEmpty(dynamicTemplate.getPublicityUrl())) {
            // 加载公示动态网页
            publicityWeb.loadUrl(dynamicTemplate.getPublicityUrl());
            // As in the guide modes, links stay inside this web view, so back navigation keeps
            // working.
            publicityWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    /**
     * 创建按钮
     */
    private void initView() {
        // 所有具体情况均由动态化决定
        if (templateId == 1009L || templateId == 1008L) {
            findViewById(R.id.ll_online_btn).setVisibility(View.GONE);
            findViewById(R.id.online_main_dealt).setVisibility(View.VISIBLE);
            findViewById(R.id.online_main_dealt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleBusinessForOther();
                }
            });
        } else {
            findViewById(R.id.ll_online_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.online_main_dealt).setVisibility(View.GONE);


        /*
         * 帮他人、帮自己办理按钮点击
         * */
            tvForOther.setOnClickListener(view -> {
                // 给他人办理
                if (hasLogin) {
                    if (isOpen) {
                        // 弹出身份证号输入框
                        L.e("templateId" + templateId);
                        // Template 6666 sends the help-other button to the pay-back input dialog
                        // instead of the validation dialog.
                        if (templateId == 6666L) {
                            othersPayBack();
                        } else {
                            handleBusinessForOther();
                        }
                    } else Toast.makeText(this, "该业务尚未开通", Toast.LENGTH_SHORT).show();
                } else tipLoginDialog();
            });

            tvForSelf.setOnClickListener(view -> {
                // 给自己办理
                if (hasLogin) {
                    if (isOpen) {
                        // 弹出查询结果或者跳转
                        L.e("templateId" + templateId);

                        // The self path runs a validation only when the template asks for it;
                        // otherwise it goes straight to the form marked as help for oneself.
                        if (dynamicTemplate != null) {
                            /*
                             * 查自己办理是否需要资质校验
                             * */
                            if (dynamicTemplate.getNeedValidationIdNumber() != null && dynamicTemplate.getNeedValidationIdNumber()) {
                                ArrayMap<String, Object> params = new ArrayMap<>();
                                params.put("templateId", templateId);
                                // Validates the logged-in user's own IdNumberEnc value against the
                                // current template.
                                params.put("idNumber", OnlineBidSingleton.getInstance().getCurrentUser().getIdNumberEnc());
                                // 资质校验
                                bidMainDataSource.validateIdNumber(params, new HttpObserver<>(OnlineBidingMainActivity.this, true, response -> {
                                    // A result code other than 0 ends here with no message.
                                    if (response != null && response.getResultCode() != null && response.getResultCode() == 0) {
                                        if (response.getData() != null && response.getData().getValidationStatus() != null && !response.getData().getValidationStatus()) {
                                            if (response.getData().getNeedShowHint() != null && response.getData().getNeedShowHint()) {
                                                AppDialog.INSTANCE.titleDialogWithSingleButton(this,
                                                        response.getData().getHint() == null ? "未知错误，晚点再试吧" : response.getData().getHint(),
                                                        "提示", "知道了",
                                                        new AppDialog.ButtonActionListener() {
                                                            @Override
                                                            public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                                                dialogInterface.dismiss();
                                                                if (response.getData().getNeedJump() != null && response.getData().getNeedJump()) {
                                                                    if (response.getData().getJumpType() != null) {
                                                                        // Passing null makes skipByType fall back to the
                                                                        // current user's own ID.
                                                                        skipByType(null, response.getData().getJumpType());
                                                                    } else {
                                                                        startActivity(new Intent(OnlineBidingMainActivity.this, DynamicFormManagerActivity.class).putExtra("userName", OnlineBidSingleton.getInstance().getCurrentUser().getUserName()).putExtra("templateId", response.getData().getJumpTemplateId()).putExtra("helpType", OnlineBizConstants.HELP_SELF));
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        }).show();

                                            }
                                        } else {
                                            // Passed or null status: the form opens with the
                                            // logged-in user's name and the current template.
                                            startActivity(new Intent(OnlineBidingMainActivity.this, DynamicFormManagerActivity.class)// 动态表格填充页DynamicFormManagerActivity
                                                    .putExtra("userName", OnlineBidSingleton.getInstance().getCurrentUser().getUserName())//查询人信息 基础信息采集使用
                                                    .putExtra("templateId", templateId)//模板ID
                                                    .putExtra("helpType", OnlineBizConstants.HELP_SELF));
                                        }
                                    }
                                    return Unit.INSTANCE;
                                }));
                            } else {
                                startActivity(new Intent(OnlineBidingMainActivity.this, DynamicFormManagerActivity.class)// 动态表格填充页DynamicFormManagerActivity
                                        .putExtra("userName", OnlineBidSingleton.getInstance().getCurrentUser().getUserName())//查询人信息 基础信息采集使用
                                        .putExtra("templateId", templateId)//模板ID
                                        .putExtra("helpType", OnlineBizConstants.HELP_SELF));
                            }

                        }
                    } else Toast.makeText(this, "该业务尚未开通", Toast.LENGTH_SHORT).show();
                } else tipLoginDialog();
            });
        }
    }

    // 未登录弹窗
    private void tipLoginDialog() {
        AppDialog.INSTANCE.noTitleDialog(this, "请先登录哦", "去登录", "稍后登录",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        ARouter.getInstance().build("/app/activity/login")
                                .navigation();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                })
                .show();
    }

    /*
     * 根据服务器返回的跳转标识进行服务的调整
     * */
    private void skipByType(String identityId, String type) {
        if (type != null) {
            if (type.equals("cxjm_bj")) {// 补缴
                // false here means a "no fee" answer shows the inline tip, even when the ID came
                // from the help-other dialog.
                canPayBack(identityId == null ? OnlineBidSingleton.getInstance().getCurrentUser().getIdNumberEnc() : identityId, false);
            } else {
                Toast.makeText(this, "暂只支持补缴业务", Toast.LENGTH_SHORT).show();
            }
        }

    }

    // 存储模板信息
    private void saveTemplate(TemplateBean template) {
        // 删除本地文件和删除数据库数据
        if (templateDaoUtil.findByTemplateId(templateId) != null) {
            templateDaoUtil.deteleTemplate(templateId);
        }

        // 动态模板存入本地
        FileUtil.write(this, template, getFileName());
        // 将模板entity存入数据库
        TemplateEntity templateEntity = new TemplateEntity();
        templateEntity.setFileName(getFileName());
        templateEntity.setTemplateId(templateId);
        // The current time is saved as the create time and later sent to the server as the stale
        // check's reference.
        templateEntity.setCreateTime(new Date());
        templateDaoUtil.insertTemplate(templateEntity);
    }

    private String getFileName() {
        return templateId + ".txt";
    }


    private String dateFormate(Date date) {
        // The pattern gives second-precision text in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /*
     * 帮他人查询
     * */
    private void othersQuery() {
        AppDialog.INSTANCE.inputDialog(this, "请输入身份证号码", "帮人查询", "填好了", "取消",
                false, null, new AppDialog.InputActionListener() {
                    @Override
                    public void onInputComplete(@NotNull DialogInterface dialogInterface, @NotNull EditText editText, @NotNull View view) {
                        if (editText.getText() != null) {
                            if (!ValidateUtil.INSTANCE.isIdNumber(editText.getText().toString())) {
                                Toast.makeText(OnlineBidingMainActivity.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                            } else {
                                dialogInterface.dismiss();
                                // Kept so onResume can repeat the query after the recognition
                                // route returns.
                                queryIdNum = editText.getText().toString();// 当前帮他人查询的身份证号，界面恢复时再次调用
                                // false on this first attempt: a "needs re-auth" answer offers
                                // recognition instead of a plain failure message.
                                paymentQueryForOther(editText.getText().toString(), false);
                            }

                        }
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                }).show();

    }

    // 给他人办理业务 当前使用状态查询
    private void paymentQueryForOther(String identityId, boolean showFailedMsg) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("idNumber", identityId);

        bidMainDataSource.authStrategy(params, new HttpObserver<>(this, true, response -> {
            if (response.getResultCode() != null && response.getResultCode() == 0 && response.getData() != null) {
                // A UserInfo for the other person is built from the response and sent as
                // currentUser to the query route; the singleton's user is not changed.
                UserInfo userInfo = new UserInfo();
                userInfo.setIdNumberEnc(response.getData().getIdNumberEnc());
                userInfo.setUserId(response.getData().getUserId());
                userInfo.setUserName(response.getData().getUserName());
                userInfo.setIdNumber(response.getData().getIdNumber());

                if ("0".equals(response.getData().getNeedReAuth())) {
                    ARouter.getInstance()
                            .build("/query/main/queryPay")
                            .withString("Authorization", OnlineBidSingleton.getInstance().getToken())
                            .withString("centerUrl", ExtensionsKt.getServerHosts().get("local-app-server"))
                            .withSerializable("currentUser", userInfo)
                            .withSerializable("select_location", OnlineBidSingleton.getInstance().getSelectLocation())
                            .withString("route_url", OnlineBidSingleton.getInstance().getBaseUrl())
                            .withString("fileUrl", OnlineBidSingleton.getInstance().getFileUrl())
                            .withString("pageType", "0")
                            .withString("insuranceType", "0")
                            .withString("insuranceName", "城乡居民基本养老保险")
                            .withBoolean("isFromQueryMain", false)
                            .withString("deviceToken", OnlineBidSingleton.getInstance().getDeviceToken())
                            .navigation();

                    // The query has succeeded, so clearing the flag stops onResume from repeating
                    // it.
                    forOther = false;

                } else if ("1".equals(response.getData().getNeedReAuth())) {
                    // true only when onResume repeats the query after recognition, so a second "1"
                    // answer shows a failure instead of offering recognition again.
                    if (showFailedMsg) {
                        this.showError("知道了", "认证不通过");
                    } else {
                        AppDialog.INSTANCE.dialogWithSingleButton(this, "当前查询的身份证用户尚未实名认证，为保障其隐私及个人信息安全，需要先实名认证才能查询业务。", "立即前往",
                                new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                        dialogInterface.dismiss();

                                        // Voice and local-recognition settings are read from the
                                        // app's SharedPreferences, both defaulting to true when
                                        // absent.
                                        boolean voiceOpen = getSharedPreferences("Realnen", MODE_PRIVATE)
                                                .getBoolean("voice_open_value", true);//获取在设置中设置的识别语音的状态（默认是开启）

                                        SharedPreferences preferences = getSharedPreferences("isUseLocalRecon", MODE_PRIVATE);
                                        String parentAppVersion = null;

                                        try {
                                            PackageManager pm = getPackageManager();
                                            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                                            String appVersion = pi.versionName;
                                            // For example versionName "2.1" gives the prefix
                                            // followed by "2.1"; a failed package lookup leaves
                                            // the value null.
                                            parentAppVersion = XIAJIN_APP_VERSION + appVersion;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                        // The other person's identity goes as agentMember, while
                                        // currentUser stays the logged-in user who acts as agent.
                                        AgentMember agentMember = new AgentMember();
                                        agentMember.setIdNumberEnc(response.getData().getIdNumberEnc());
                                        agentMember.setUserId(response.getData().getUserId());
                                        agentMember.setUserName(response.getData().getUserName());
                                        agentMember.setIdNumber(response.getData().getIdNumber());

                                        // Launched with request code 1564, and with isQuery and
                                        // isOnlineBidRecognize set, unlike the self flow in
                                        // loadRealStatus.
                                        ARouter.getInstance()
                                                .build("/recognize/activity/main")
                                                .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())// 直接复用用户网络请求UserAgent信息
                                                .withString("Authorization", OnlineBidSingleton.getInstance().getToken())
                                                .withSerializable("currentUser", OnlineBidSingleton.getInstance().getCurrentUser())
                                                .withString("selectProvince", OnlineBidSingleton.getInstance().getSelectLocation().getProvince())
                                                .withString("selectCity", OnlineBidSingleton.getInstance().getSelectLocation().getCity())
                                                .withString("selectCounty", OnlineBidSingleton.getInstance().getSelectLocation().getCounty())
                                                .withString("route_url", OnlineBidSingleton.getInstance().getBaseUrl())
                                                .withString("deviceToken", OnlineBidSingleton.getInstance().getDeviceToken())
                                                .withString("fileUrl", OnlineBidSingleton.getInstance().getFileUrl())
                                                .withString("businessType", "universal")
                                                .withBoolean("voiceOpen", voiceOpen)
                                                .withString("parentAppVersion", parentAppVersion)
                                                .withBoolean("isUniversal", true)
                                                .withBoolean("isOnlineBidRecognize", true)
                                                .withBoolean("isQuery", true)
                                                .withSerializable("agentMember", agentMember)
                                                .withBoolean("isUseLocalRecon", preferences.getBoolean("isUseLocalRecon", true))
                                                .navigation(OnlineBidingMainActivity.this, 1564);
                                        // Set after launching, so the next onResume repeats the
                                        // query for queryIdNum with failure messages on.
                                        forOther = true;

                                    }

                                    @Override
                                    public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    }
                } else if ("2".equals(response.getData().getNeedReAuth())) {
                    this.showError("知道了", "认证结果确认中。如有疑问请联系客服。");
                }
            } else if (response != null && response.getResultCode() != null) {
                // Error text is the message followed by the code with a minus, so result code 5
                // shows as "message(-5)".
                this.showError("知道了", response.getMessage() + "(-" + response.getResultCode() + ")");
            }
            return Unit.INSTANCE;
        }));
    }

    /*
     * 实名认证状态
     * 1：跳转查询首页
     * 0：提示认证审核中
     * 其他：引导实名认证
     * */
    private void loadRealStatus() {
        bidMainDataSource.loadRealAuthState(new HttpObserver<>(OnlineBidingMainActivity.this, true, entity -> {
            if (entity.getResultCode() == 0) {
                if (entity.getData() == 1) {
                    // 跳转查询首页
                    ARouter.getInstance()
                            .build("/query/main/queryPay")
                            .withString("Authorization", OnlineBidSingleton.getInstance().getToken())
                            .withString("centerUrl", ExtensionsKt.getServerHosts().get("local-app-server"))
                            .withSerializable("currentUser", OnlineBidSingleton.getInstance().getCurrentUser())
                            .withSerializable("select_location", OnlineBidSingleton.getInstance().getSelectLocation())
                            .withString("route_url", OnlineBidSingleton.getInstance().getBaseUrl())
                            .withString("fileUrl", OnlineBidSingleton.getInstance().getFileUrl())
                            .withString("pageType", "0")
                            .withString("insuranceType", "0")
                            .withString("insuranceName", "城乡居民基本养老保险")
                            .withBoolean("isFromQueryMain", false)
                            .withString("deviceToken", OnlineBidSingleton.getInstance().getDeviceToken())
                            .navigation();
                } else if (entity.getData() == 0) {
                    // 提示认证审核中
                    this.showError("知道了", "您当前实名认证正在审核中，请您耐心等待。");
                } else {
                    // Unlike the help-other path, no agentMember or query flags are sent and
                    // forOther stays false, so onResume does nothing on return.
                    AppDialog.INSTANCE.dialogWithSingleButton(this, "您当前尚未实名认证，为保障您的隐私及个人信息安全，需要先实名认证才能查询业务。", "立即前往",
                            new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    dialogInterface.dismiss();

                                    // Same settings, version string and route extras as the
                                    // help-other recognition launch, and the same request code.
                                    boolean voiceOpen = getSharedPreferences("Realnen", MODE_PRIVATE)
                                            .getBoolean("voice_open_value", true);//获取在设置中设置的识别语音的状态（默认是开启）

                                    SharedPreferences preferences = getSharedPreferences("isUseLocalRecon", MODE_PRIVATE);
                                    String parentAppVersion = null;

                                    try {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                                        String appVersion = pi.versionName;
                                        parentAppVersion = XIAJIN_APP_VERSION + appVersion;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    ARouter.getInstance()
                                            .build("/recognize/activity/main")
                                            .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())// 直接复用用户网络请求UserAgent信息
                                            .withString("Authorization", OnlineBidSingleton.getInstance().getToken())
                                            .withSerializable("currentUser", OnlineBidSingleton.getInstance().getCurrentUser())
                                            .withString("selectProvince", OnlineBidSingleton.getInstance().getSelectLocation().getProvince())
                                            .withString("selectCity", OnlineBidSingleton.getInstance().getSelectLocation().getCity())
                                            .withString("selectCounty", OnlineBidSingleton.getInstance().getSelectLocation().getCounty())
                                            .withString("route_url", OnlineBidSingleton.getInstance().getBaseUrl())
                                            .withString("deviceToken", OnlineBidSingleton.getInstance().getDeviceToken())
                                            .withString("fileUrl", OnlineBidSingleton.getInstance().getFileUrl())
                                            .withString("businessType", "universal")
                                            .withBoolean("voiceOpen", voiceOpen)
                                            .withString("parentAppVersion", parentAppVersion)
                                            .withBoolean("isUniversal", true)
                                            .withBoolean("isUseLocalRecon", preferences.getBoolean("isUseLocalRecon", true))
                                            .navigation(OnlineBidingMainActivity.this, 1564);
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            } else if (entity != null && entity.getResultCode() != null) {
                this.showError("知道了", entity.getMessage() + "(-" + entity.getResultCode() + ")");
            }
            return Unit.INSTANCE;
        }));
    }

    /**
     * Both buttons only dismiss the dialog; action is the button label.
     */
    public void showError(String action, String message) {
        AppDialog.INSTANCE.dialogWithSingleButton(this, message, action, new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {
                dialogInterface.dismiss();
            }
        }).show();
    }


    /**
     * Runs on every return to this screen, including right after the recognition route is closed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 恢复帮别人查询
        if (isQuery && forOther && !TextUtils.isEmpty(queryIdNum)) {
            // Cleared before the call, so each return triggers at most one repeated query.
            forOther = false;
            // true makes a repeated "needs re-auth" answer show a failure instead of offering
            // recognition again.
            paymentQueryForOther(queryIdNum, true);
        }

    }


}
