/*
 * Lets the user pick people from a list of agency members, either to pay for them or to verify
 * them. The intent extras "agencyType" and "insuranceType" pick the mode: "1" means verification,
 * and every other value means payment. Each time the screen resumes, refreshList asks
 * AgencyMemberPresenter for the list that fits the mode, and the presenter sends it back through
 * showMemberList. showMemberList rebuilds the RecyclerView adapter and keeps a master copy in
 * originAgencyList, which local search filters. A chosen member goes back to the caller through
 * setResult and finish, or on to a payback screen or a recognition screen through ARouter.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PaymentListAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgencyMemberPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IAgencyMemberView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate.AddAgencyAuthManActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements IAgencyMemberView, so the presenter delivers results through the show* callbacks and
 * reads its inputs through the gain* accessors.
 */
public class SelectPayManAct extends UiBaseActivity implements IAgencyMemberView {
    /**
     * Built with this view, so the presenter can call back into it. onDestroy releases it.
     */
    private AgencyMemberPresenter agencyMemberPresenter = new AgencyMemberPresenter(this);
    private String queryUserName;
    private SwipeRefreshLayout refreshView;
    /**
     * Declared but never given a value here, because the tab bar is hidden in onCreate.
     */
    private TabLayout.Tab tab0, tab1, tab2, tab3, tab4;
    /**
     * The "0" default is replaced in onCreate by the intent extra, which is null if the caller
     * omits it.
     */
    private String insuranceType = "0";
    private String agencyType;
    /**
     * When true, Back reloads the list instead of closing the screen. refreshList always resets it
     * to false.
     */
    private boolean isEditingMember = false;
    private PaymentListAdapter adapter;
    /**
     * Master copy of the loaded members. Search results are filtered from it and never replace it
     * unless it is null or empty.
     */
    private List<AgentMember> originAgencyList;

    public SelectPayManAct() {
    }


    @Override
    public void onBackPressed() {
        // In edit mode Back only leaves edit mode. refreshList hides the action container and
        // reloads, and the user stays on the screen.
        if (!isEditingMember) {
            super.onBackPressed();
        } else {
            refreshList();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_man);
        // Everything below depends on agencyType: the add button's target, the loader refreshList
        // calls, and how a tapped member is handled.
        agencyType = getIntent().getStringExtra("agencyType");
        insuranceType = getIntent().getStringExtra("insuranceType");
        TextView addNewText = findViewById(R.id.add_new_hint);
        TabLayout tabLayout = this.findViewById(R.id.auth_insurance_type_tab);
        tabLayout.setVisibility(View.GONE);
        // If the mode is missing, the dialog offers a way to close the screen, but setup below
        // still runs.
        if (TextUtils.isEmpty(agencyType)) {
            AppDialog.INSTANCE.dialogWithSingleButton(this, "读取代办类型失败,请返回后重试", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                }
            }).show();
        }
        addNewText.setText("添加缴费人");
        initTitle("缴费人列表", true, false);
        setMenuVisible(true);
        setMenuActionText("确定");
        // Always closes the screen. With a selection, the caller gets ACTIVITY_RESULT_OK and the
        // list under "agentMemberList". With no selection, a toast shows and no result is set. The
        // empty list on a null adapter covers a tap before the first load.
        setMenuAction(view -> {
            ArrayList<AgentMember> agentMemberSelected = adapter == null ? new ArrayList<>() : adapter.getMemberSelected();
            if (agentMemberSelected.isEmpty()) {
                Toast.makeText(SelectPayManAct.this, "没有选择", Toast.LENGTH_LONG).show();
            } else {
                Intent data = new Intent();
                data.putExtra("agentMemberList", agentMemberSelected);
                setResult(AppConfig.ACTIVITY_RESULT_OK, data);
            }

            finish();
        });
        setHomeAction(view -> finish());
        // "0" opens the payment add screen and any other value opens the verification add screen.
        // Both pass the current insuranceType and agencyType along. The new member appears later
        // because onResume reloads.
        findViewById(R.id.add_new_member).setOnClickListener(view -> {
            if (agencyType.equals("0")) {
                // 缴费
                startActivity(
                        new Intent(SelectPayManAct.this, AddAgencyPayManActivity.class)
                                .putExtra("insuranceType", insuranceType)
                                .putExtra("agencyType", agencyType));
            } else {
                // 认证
                startActivity(
                        new Intent(SelectPayManAct.this, AddAgencyAuthManActivity.class)
                                .putExtra("insuranceType", insuranceType)
                                .putExtra("agencyType", agencyType));
            }
        });
        refreshView = findViewById(R.id.member_list_refresh_view);
        // The spinner is stopped in showMemberList, in showError, and in the offline branch of
        // refreshList.
        refreshView.setColorSchemeResources(R.color.colorGreen, R.color.colorOrange, android.R.color.holo_red_light);
        refreshView.setOnRefreshListener(() -> {
            refreshList();
        });
        initSearchView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, including a return from an add screen, so new members
        // show up without a manual pull.
        initLocationView();
        refreshList();
    }

    private void initLocationView() {
        TextView mSelectLocation = findViewById(R.id.action_select_location);
        // The label changes only when all three parts of the selected location are non-empty, so a
        // partial location leaves the layout's default text.
        if (AppSingleton.getInstance().getSelectedLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            mSelectLocation.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
    }

    private void initSearchView() {
        // Set up SearchView
        FloatingSearchView searchView = findViewById(R.id.member_search_view);
        // Clicking a suggestion does nothing. Only a submitted query filters the list.
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String query) {
                // Keeps the query so gainQueryName can return it.
                queryUserName = query;
                ArrayList<AgentMember> queryList = new ArrayList<>();
                // Creates an empty master list if a search comes before any load. The search then
                // shows an empty list.
                if (originAgencyList == null) {
                    originAgencyList = new ArrayList<>();
                }
                for (AgentMember member : originAgencyList) {
                    // Case-sensitive substring match on userName. Entries that are null or have a
                    // null name are skipped. An empty query matches every named member, because
                    // contains("") is true, which restores the full list.
                    if (member != null && member.getUserName() != null && member.getUserName().contains(queryUserName)) {
                        queryList.add(member);
                    }
                }
                // Passing false keeps the filtered list from replacing the master list, unless the
                // master list is still empty.
                showMemberList(queryList, false);
            }
        });
    }

    @Override
    public String gainQueryName() {
        return queryUserName;
    }

    @Override
    public String gainInsuranceType() {
        return insuranceType;
    }

    @Override
    public String gainAgencyType() {
        return agencyType;
    }

    @Override
    public void showInsuranceTab(ArrayList<PayInsuranceCategory> insuranceList) {
        //do nothing
    }

    @Override
    public void showMemberList(ArrayList<AgentMember> originAgencyList, Boolean isReset) {
        // Inside this method the plain name originAgencyList is the parameter, and
        // this.originAgencyList is the master field. With true the field is replaced. With false
        // it is filled only if empty, so a filter result cannot shrink the master list.
        if (isReset) {
            this.originAgencyList = originAgencyList;
        } else {
            if (this.originAgencyList == null || this.originAgencyList.isEmpty()) {
                this.originAgencyList = originAgencyList;
            }
        }
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        // The layout manager, animator and adapter are rebuilt on every call. The adapter shows
        // the list passed in, filtered or not.
        RecyclerView mRecyclerView = findViewById(R.id.active_member);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SelectPayManAct.this));
        // The anonymous subclass supplies the delete flow. The false argument and agencyType go to
        // PaymentListAdapter as given.
        adapter = (new PaymentListAdapter(SelectPayManAct.this, originAgencyList, false, agencyType) {
            @Override
            public void deleteMember(AgentMember agencyMember) {
                AppDialog.INSTANCE.noTitleDialog(SelectPayManAct.this,
                        "确认删除 " + agencyMember.getUserName() + " ?",
                        "删除", "取消",
                        new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                dialog.dismiss();
                                // Checks the network only after the user confirms, and deletes by
                                // the member's id with an empty first string argument. Success
                                // arrives in showDeleteSuccess.
                                if (NetStateUtils.isNetworkConnected(SelectPayManAct.this)) {
                                    agencyMemberPresenter.deleteAuthMember(SelectPayManAct.this, "", String.valueOf(agencyMember.getId()));
                                } else {
                                    Toast.makeText(SelectPayManAct.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        // In verification mode a tapped member goes straight to agencyPay. In payment mode a
        // reminder comes first, and agencyPay runs only from its negative button.
        adapter.setAgencyActionListener(member -> {
            if ("1".equals(agencyType)) {
                agencyPay(member);
            } else {
                Calendar calendar = Calendar.getInstance();
                // The target year is the current calendar year plus one. It is inserted into the
                // no_pay_tips HTML string and into the negative button's label.
                int year = calendar.get(Calendar.YEAR) + 1;

                AppDialog.INSTANCE.titleDialog(SelectPayManAct.this, "提醒",
                        Html.fromHtml(String.format(getResources().getString(R.string.no_pay_tips), String.valueOf(year))),
                        "往年补缴",
                        "缴 " + String.valueOf(year) + " 年",
                        new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                dialog.dismiss();
                                // Opens the payback route for this member, passing the encrypted
                                // ID number under both "IDNumber" and "idNumber", plus the device
                                // token and the session token from AppSingleton.
                                ARouter.getInstance()
                                        .build("/online/view/payBackMain")
                                        .withString("IDNumber", member.getIdNumberEnc())
                                        .withString("idNumber", member.getIdNumberEnc())
                                        .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                        .withString("token", AppSingleton.getInstance().getToken())
                                        .navigation();
                            }

                            @Override
                            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                dialog.dismiss();
                                agencyPay(member);
                            }
                        }).show();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void agencyPay(AgentMember member) {
        // Without a member, a dbType or a status code the tap is ignored. A dbType other than "1"
        // or "0" also falls through with no effect.
        if (member == null || member.getDbType() == null || member.getAuthStatusCode() == null) {
            return;
        }
        if ("1".equals(member.getDbType())) {
            // For dbType "1", status "1" and status "0" only show a toast. Any other status,
            // including an empty one, continues to the selection flow.
            switch (member.getAuthStatusCode()) {
                case "1":
                    Toast.makeText(this, member.getUserName() + "已通过", Toast.LENGTH_SHORT).show();
                    break;
                case "0":
                    Toast.makeText(this, member.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // In verification mode the user must confirm first. The result then carries
                    // the member, the selected location and helpType 1.
                    if (agencyType.equals("1")) {
                        // 认证
                        AppDialog.INSTANCE.noTitleDialog(SelectPayManAct.this,
                                "确认帮  " + member.getUserName() + " 认证?",
                                "确认", "取消",
                                new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                        dialog.dismiss();
                                        Intent data = new Intent();
                                        data.putExtra("agentMember", member);
                                        // Reads the location from AppSingleton at confirm time,
                                        // not the text shown in the header.
                                        data.putExtra("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince());
                                        data.putExtra("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity());
                                        data.putExtra("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty());
                                        data.putExtra("helpType", 1);
                                        String isReselect = getIntent().getStringExtra("isReselect");
                                        setResult(AppConfig.ACTIVITY_RESULT_OK, data);
                                        finish();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // In payment mode the member goes back at once with helpType 1, without
                        // the location extras.
                        Intent data = new Intent();
                        data.putExtra("agentMember", member);
                        data.putExtra("helpType", 1);
                        setResult(AppConfig.ACTIVITY_RESULT_OK, data);
                        finish();
                    }
                    break;
            }
        } else if ("0".equals(member.getDbType())) {
            // For dbType "0", only status "1" is treated as already paid. Every other status goes
            // on to selection.
            if ("1".equals(member.getAuthStatusCode())) { // 缴费
                Toast.makeText(this, member.getUserName() + "已经缴纳", Toast.LENGTH_SHORT).show();
            } else {
                if (agencyType.equals("1")) {
                    // 认证
                    AppDialog.INSTANCE.noTitleDialog(SelectPayManAct.this,
                            "确认帮  " + member.getUserName() + " 认证?",
                            "确认", "取消",
                            new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                    Intent data = new Intent();
                                    data.putExtra("agentMember", member);
                                    data.putExtra("helpType", 1);
                                    String isReselect = getIntent().getStringExtra("isReselect");
                                    // If the caller marked this as a reselect with "1", the member
                                    // goes back directly. Otherwise a face-recognition flow
                                    // starts.
                                    if (!TextUtils.isEmpty(isReselect) && "1".equals(isReselect)) {
                                        setResult(AppConfig.ACTIVITY_RESULT_OK, data);
                                        finish();
                                    } else {
                                        // Both preference flags default to true when they were
                                        // never written.
                                        boolean isOpen = getSharedPreferences("Realnen", Context.MODE_PRIVATE)
                                                .getBoolean("voice_open_value", true);
                                        SharedPreferences sf = getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                                        // Stays null if the package lookup fails, so
                                        // parentAppVersion is then sent as null.
                                        String version = null;
                                        try {
                                            version = "Xiajin-Society" + getPackageManager()
                                                    .getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // Starts the recognition module with the auth token, the
                                        // user agent, the current user, the location, the device
                                        // token, the member and the flags. Request code 1564 sends
                                        // its result back to this activity. This activity does not
                                        // finish here.
                                        ARouter.getInstance().build("/recognize/activity/main")
                                                .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                                                .withString("Authorization", AppSingleton.getInstance().getToken())
                                                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                                                .withString("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince())
                                                .withString("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity())
                                                .withString("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty())
                                                .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                                .withString("businessType", "universal")
                                                .withString("parentAppVersion", version)
                                                .withBoolean("voiceOpen", isOpen)
                                                .withSerializable("agentMember", member)
                                                .withInt("helpType", 1)
                                                .withBoolean("isUseLocalRecon", sf.getBoolean("isUseLocalRecon", true))
                                                .navigation(SelectPayManAct.this, 1564);

                                    }


                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Non-verification path for dbType "0": returns the member with helpType 1, as
                    // the dbType "1" branch does.
                    Intent data = new Intent();
                    data.putExtra("agentMember", member);
                    data.putExtra("helpType", 1);
                    setResult(AppConfig.ACTIVITY_RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * Adding is handled on separate screens, so nothing happens here.
     */
    @Override
    public void showAddSuccess() {
    }

    /**
     * The old rows are cleared first, so stale entries are not shown while the new request runs.
     * The previous result is replaced when showMemberList arrives.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.clear();
        }
        // Null-checked because the container may not be in this layout.
        if (findViewById(R.id.member_action_container) != null) {
            findViewById(R.id.member_action_container).setVisibility(View.GONE);
        }
        isEditingMember = false;
        if (NetStateUtils.isNetworkConnected(this)) {
            // Verification mode loads authentication members. Every other mode loads payment
            // members. Both pass an empty string argument.
            if ("1".equals(agencyType)) {
                // 认证
                agencyMemberPresenter.loadMemberList("");
            } else {
                // 缴费
                agencyMemberPresenter.loadPayMemberList("");
            }
        } else {
            // No request goes out offline, so nothing would stop a pull-to-refresh spinner except
            // this branch.
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
            Toast.makeText(this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @Nullable
    public String gainAddMemberName() {
        // This screen collects no new member data, so both add-member accessors return null.
        return null;
    }

    @Override
    @Nullable
    public String gainAddMemberIdNumber() {
        return null;
    }

    @Override
    public Context loadThisContext() {
        // Gives the presenter a Context, this activity, for dialogs and system services.
        return this;
    }

    @Override
    public void showError(String msg) {
        // The spinner stops first, so a failed load does not leave it running behind the error
        // dialog.
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                dialog.dismiss();
            }

            // The single-button dialog only ever calls the positive handler, so this stays empty.
            @Override
            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
            }
        }).show();
    }

    @Override
    public void showDeleteSuccess() {
        AppDialog.INSTANCE.dialogWithSingleButton(SelectPayManAct.this, "恭喜，删除成功", "知道了",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                        dialog.dismiss();
                        // The list reloads only after the user taps the button, so the deleted row
                        // stays visible until then.
                        refreshList();
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showNotFound(String error, String skipUrl) {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so presenter work is released once the activity is torn
        // down.
        agencyMemberPresenter.destroy();
    }
}
