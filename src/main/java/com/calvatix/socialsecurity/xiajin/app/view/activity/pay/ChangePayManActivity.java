/*
 * Shows the signed-in user's list of people they certify or pay for, and lets them search, add,
 * delete or pick one. Each time the screen resumes, refreshList clears the list and asks the
 * presenter for authentication members when agencyType is "1", or for pay members otherwise. The
 * presenter answers through showMemberList, which rebuilds the adapter and keeps the unfiltered
 * list in originAgencyList so the search box can filter it locally. Picking a member does one of
 * two things. If the screen was opened from the back-pay flow, it returns the member to the caller
 * at once. Otherwise it offers a choice between past-year back-pay and next-year payment.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgencyPayMemberAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgencyMemberPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IAgencyMemberView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate.AddAgencyAuthManActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Route(path = "/app/activity/chooseMember")
public class ChangePayManActivity extends UiBaseActivity implements IAgencyMemberView {
    /**
     * Replaced by a new instance on every showMemberList call, so refreshList only clears
     * whichever adapter is current.
     */
    private AgencyPayMemberAdapter adapter;
    /**
     * Overwritten in onCreate by the "insuranceType" extra, which is null if the caller did not
     * send it; the value is forwarded to the add-member screens and returned by gainInsuranceType.
     */
    private String insuranceType = "0";
    /**
     * "1" selects the authentication list and labels; any other value uses the pay list, while the
     * add button sends only "0" to the pay-person form and every other value to the authentication
     * form.
     */
    private String agencyType;
    /**
     * When true, the back key reloads the list instead of leaving; refreshList resets it to false.
     */
    private boolean isEditingMember = false;
    /**
     * Unfiltered cache that the search filters against; showMemberList replaces it on an init
     * load, otherwise only when it is null or empty.
     */
    private List<AgentMember> originAgencyList;
    /**
     * When true, tapping a member skips the payment dialog and returns the member with result code
     * 1564.
     */
    private boolean formPayBackAct = false;      //是否是从补缴界面跳转过来做的换index所需要的人信息

    private SwipeRefreshLayout refreshView;
    /**
     * Last submitted search text, handed back through gainQueryName.
     */
    private String queryUserName;
    /**
     * Created with this view at construction and released in onDestroy, after super.onDestroy.
     */
    private AgencyMemberPresenter agencyMemberPresenter = new AgencyMemberPresenter(this);
    private TabLayout.Tab tab0;
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;

    /**
     * While editing, back resets the screen through refreshList and stays on this activity.
     */
    public void onBackPressed() {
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

        // A missing or empty type shows a dialog whose confirm button closes the screen; the rest
        // of onCreate still runs while the dialog is up.
        agencyType = getIntent().getStringExtra("agencyType");
        formPayBackAct = getIntent().getBooleanExtra("formPayBackAct", false);
        String actionTitle;
        TextView addNewHint = findViewById(R.id.add_new_hint);
        TabLayout authInsuranceType = findViewById(R.id.auth_insurance_type_tab);
        // The insurance tab strip stays hidden, and showInsuranceTab does nothing.
        authInsuranceType.setVisibility(View.GONE);
        if (TextUtils.isEmpty(agencyType)) {
            AppDialog.INSTANCE.dialogWithSingleButton(this, "读取代办类型失败,请返回后重试", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View button) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View button) {
                    dialog.dismiss();
                }
            }).show();
        }
        // Written as "1".equals so a null type falls through to the pay labels without throwing.
        if ("1".equals(agencyType)) {
            addNewHint.setText("添加认证人");
            actionTitle = "认证人列表";
        } else {
            addNewHint.setText("添加缴费人");
            actionTitle = "缴费人列表";
        }
        initTitle(actionTitle, true, false);
        setCloseActionVisible(true);

        // For authentication, the close button returns to MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing MainActivity instance;
        // for payment it only finishes this screen.
        setCloseAction(itemv -> {
            if (agencyType.equals("1")) {
                startActivity(new Intent(ChangePayManActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } else {
                finish();
            }

        });
        insuranceType = getIntent().getStringExtra("insuranceType");

        setHomeAction(itemView -> {
            finish();
        });
        findViewById(R.id.add_new_member).setOnClickListener(v -> {
            if (agencyType.equals("0")) {
                startActivity(new Intent(this, AddAgencyPayManActivity.class)
                        .putExtra("insuranceType", insuranceType)
                        .putExtra("agencyType", agencyType));
            } else {
                startActivity(new Intent(this, AddAgencyAuthManActivity.class)
                        .putExtra("insuranceType", insuranceType)
                        .putExtra("agencyType", agencyType));
            }
        });
        refreshView = findViewById(R.id.member_list_refresh_view);
        refreshView.setColorSchemeResources(R.color.colorGreen, R.color.colorOrange, android.R.color.holo_red_light);
        // The spinner started by pull-to-refresh is stopped in showMemberList, in showError, or in
        // refreshList's offline branch.
        refreshView.setOnRefreshListener(this::refreshList);
        initSearchView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes members added on the add screens appear when the user
        // comes back.
        initLocationView();
        refreshList();
    }

    /**
     * The county label is set only when a location exists and its province, city and county are
     * all non-empty; otherwise the label keeps its layout text.
     */
    private void initLocationView() {
        TextView selectLocation = findViewById(R.id.action_select_location);
        if (AppSingleton.getInstance().getSelectedLocation() == null || TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince()) ||
                TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) || TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
        } else {
            selectLocation.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
    }

    private void showTip() {
        String tip;
        if (agencyType.equals("1")) {
            tip = "帮人认证后，可以去“我的”页面查询结果";
        } else {
            tip = "帮人缴费后，可以去“我的”页面查询结果";
        }
        new AlertDialog.Builder(this).setMessage(tip).setPositiveButton("知道了", ((dialog, which) -> {
            dialog.dismiss();
        })).setNegativeButton("不再提示", ((dialog, which) -> {
            // "不再提示" stores tipToMyAgency=false in the private "isShowTip" preferences; apply
            // writes asynchronously and does not dismiss the dialog.
            SharedPreferences isShowTip = getSharedPreferences("isShowTip", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = isShowTip.edit();
            edit.putBoolean("tipToMyAgency", false);
            edit.apply();
        })).show();
    }

    private void initSearchView() {
        FloatingSearchView searchView = findViewById(R.id.member_search_view);
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }

            @Override
            public void onSearchAction(String s) {
                // Filters by substring of userName, so "张" matches "张三" and an empty query matches
                // every member with a name; null entries and null names are skipped.
                queryUserName = s;

                ArrayList<AgentMember> resultList = new ArrayList<>();
                // Searching before any load gives an empty cache, so the result is an empty list
                // and no NullPointerException.
                if (originAgencyList == null) {
                    originAgencyList = new ArrayList<>();
                }
                for (AgentMember member : originAgencyList) {
                    if (member != null && member.getUserName() != null && member.getUserName().contains(queryUserName)) {
                        resultList.add(member);
                    }
                }
                // Passing false keeps the full cache intact, so a later, wider query still
                // searches every loaded member.
                showMemberList(resultList, false);
            }
        });

    }

    @Override
    public String gainAgencyType() {
        return agencyType;
    }

    @Override
    public void showMemberList(ArrayList<AgentMember> data, Boolean isInit) {
        // Example: an init load of 5 members replaces the cache; a search showing 2 of them leaves
        // the cache at 5.
        if (isInit) {
            originAgencyList = data;
        } else {
            if (originAgencyList == null || originAgencyList.isEmpty()) {
                originAgencyList = data;
            }
        }

        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        // The layout manager, animator and adapter are rebuilt on each call, so the old adapter's
        // items and listeners are discarded.
        RecyclerView agencyMemberRecyclerView = findViewById(R.id.active_member);
        agencyMemberRecyclerView.setHasFixedSize(false);
        agencyMemberRecyclerView.setItemAnimator(new DefaultItemAnimator());
        agencyMemberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The delete override asks for confirmation, then calls deleteAuthMember with the member
        // id as a string; on success the presenter calls showDeleteSuccess.
        adapter = new AgencyPayMemberAdapter(this, data, false, agencyType) {
            @Override
            public void deleteMember(AgentMember agencyMember) {
                AppDialog.INSTANCE.noTitleDialog(ChangePayManActivity.this, "确认删除 " + agencyMember.getUserName() + " ?", "删除", "取消", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View button) {
                        dialog.dismiss();
                        // Without a connection no request is sent and only a toast appears.
                        if (NetStateUtils.isNetworkConnected(ChangePayManActivity.this)) {
                            agencyMemberPresenter.deleteAuthMember(ChangePayManActivity.this, "", String.valueOf(agencyMember.getId()));
                        } else {
                            Toast.makeText(ChangePayManActivity.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View button) {
                        dialog.dismiss();
                    }
                }).show();
            }
        };
        adapter.setAgencyActionListener(member -> {
            if (formPayBackAct) {
                Intent intent = new Intent();
                intent.putExtra("agentMember", member);
                setResult(1564, intent);
                finish();
            } else {
                // If the current calendar year is N, the dialog text and right-hand button offer
                // year N+1.
                int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
                // The positive button "往年补缴" opens back-pay; the negative button pays for year N+1
                // through agencyPay.
                AppDialog.INSTANCE.titleDialog(  this,"提醒", Html.fromHtml(String.format(getResources().getString(R.string.no_pay_tips), String.valueOf(year))),"往年补缴","缴 " + String.valueOf(year) + " 年", new AppDialog.ButtonActionListener() {@Override
                    public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View button) {
                        dialog.dismiss();
                        // The encrypted ID number is sent under both "IDNumber" and "idNumber",
                        // along with the name and the session's device token and token.
                        ARouter.getInstance().build("/online/view/payBackMain")
                                .withString("IDNumber",member.getIdNumberEnc())
                                .withString("idNumber",member.getIdNumberEnc())
                                .withString("userName", member.getUserName())
                                .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                .withString("token", AppSingleton.getInstance().getToken())
                                .navigation();
                    }
                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View button) {
                        dialog.dismiss();
                        agencyPay(member);
                    }
                }).show();
            }
        });
        agencyMemberRecyclerView.setAdapter(adapter);
    }

    /**
     * A member whose getAllowPay is false only gets an "already paid" toast. Any other member is
     * returned with helpType 1 and ACTIVITY_RESULT_OK, including null, which skips the check.
     */
    private void agencyPay(AgentMember member) {
        if (member != null && !member.getAllowPay()) {
            Toast.makeText(this, member.getUserName() + "已经缴纳", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("agentMember", member);
            intent.putExtra("helpType", 1);
            setResult(AppConfig.ACTIVITY_RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showAddSuccess() {

    }

    /**
     * Clears the current rows and hides the action bar before loading, so stale members are not
     * shown while the request runs.
     */
    private void refreshList() {
        if(adapter!=null){
            adapter.clear();
        }
        // Guarded because findViewById returns null when the layout has no such view.
        if(findViewById(R.id.member_action_container)!=null){
            findViewById(R.id.member_action_container).setVisibility(View.GONE);
        }
        isEditingMember = false;

        if (NetStateUtils.isNetworkConnected(this)) {
            if ("1".equals(agencyType)) {
                agencyMemberPresenter.loadMemberList("");
            } else {
                agencyMemberPresenter.loadPayMemberList("");
            }
        } else {
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
            Toast.makeText(ChangePayManActivity.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    @Override
    public void showError(String msg) {
        // Stops the refresh spinner before showing the message, so a failed load does not leave it
        // spinning.
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View button) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View button) {

            }
        }).show();
    }

    @Override
    public void showDeleteSuccess() {
        AppDialog.INSTANCE.dialogWithSingleButton(this, "恭喜，删除成功", "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View button) {
                // Only the confirm button reloads the list; the other button just closes the
                // dialog.
                dialog.dismiss();
                refreshList();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View button) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showNotFound(String error, String skipUrl) {

    }

    @Override
    public void showInsuranceTab(ArrayList<PayInsuranceCategory> insuranceList) {

    }

    @Override
    public String gainQueryName() {
        return queryUserName;
    }

    @Override
    public String gainInsuranceType() {
        return insuranceType;
    }

    @Nullable
    @Override
    public String gainAddMemberIdNumber() {
        return null;
    }

    @Nullable
    @Override
    public String gainAddMemberName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        agencyMemberPresenter.destroy();
    }
}
