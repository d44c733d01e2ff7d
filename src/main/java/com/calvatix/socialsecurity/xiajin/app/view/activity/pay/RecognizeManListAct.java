/*
 * Lists the people the user can help certify or pay for, lets the user search them by name, delete
 * them one at a time or in a batch, and pick one to return to the calling screen. Each onResume
 * and pull-to-refresh calls refreshList, which asks AgencyMemberPresenter, built with this
 * activity as its view, to load members; showMemberList renders a list and showError and
 * showDeleteSuccess report results in dialogs. originAgencyList keeps the last full list, so name
 * searches filter locally without a new request. agencyType and insuranceType come from the intent
 * and steer the pick flow and the add-member screen, while isEditingMember marks batch-delete
 * mode, which refreshList ends.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgencyListAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgencyMemberPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IAgencyMemberView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate.AddAgencyAuthManActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/activity/chooseRecognizeMem")
public class RecognizeManListAct extends UiBaseActivity implements IAgencyMemberView {
    /**
     * Rebuilt on every showMemberList call; the batch-delete buttons read its selection.
     */
    private AgencyListAdapter adapter;
    /**
     * Source list for local name searches; replaced only by a full load, or seeded when it is
     * still empty.
     */
    private List<AgentMember> originAgencyList;
    private TabLayout.Tab tab0;
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;
    /**
     * Last text typed into the search box; an empty value matches every member.
     */
    private String queryUserName;
    /**
     * The default is replaced in onCreate by the agencyType intent extra; the value "1" selects
     * the certification flow, with a confirm dialog and the selected location in the result.
     */
    private String agencyType = "1";
    private SwipeRefreshLayout refreshView;
    private AgencyMemberPresenter agencyMemberPresenter = new AgencyMemberPresenter(this);
    private String insuranceType = "0";
    /**
     * True while batch-delete mode is shown; onBackPressed then leaves that mode instead of
     * closing the screen.
     */
    private boolean isEditingMember = false;


    @Override
    public void onBackPressed() {
        // In batch-delete mode, back refreshes the list, which hides the action buttons and clears
        // the flag.
        if (!isEditingMember) {
            super.onBackPressed();
        } else {
            refreshList();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recognize_man_list);

        agencyType = getIntent().getStringExtra("agencyType");
        initTitle("认证人列表", true, false);
        // Close returns to MainActivity and clears the screens above it, while the home action
        // only finishes this screen.
        setCloseAction(v -> {
            startActivity(new Intent(RecognizeManListAct.this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        insuranceType = getIntent().getStringExtra("insuranceType");
        setHomeAction(v -> finish());

        // Adding a member opens AddAgencyAuthManActivity with the same insurance and agency types;
        // onResume reloads the list on return.
        findViewById(R.id.add_new_member).setOnClickListener(v -> startActivity(new Intent(RecognizeManListAct.this, AddAgencyAuthManActivity.class).putExtra("insuranceType", insuranceType).putExtra("agencyType", agencyType)));

        refreshView = findViewById(R.id.member_list_refresh_view);
        refreshView.setColorSchemeResources(R.color.colorGreen,
                R.color.colorOrange, android.R.color.holo_red_light);
        refreshView.setOnRefreshListener(this::refreshList);

        initSearchView();
        initLocationView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from the add screen.
        refreshList();
    }

    private void initLocationView() {
        TextView locationView = findViewById(R.id.action_select_location);
        // The county is shown only when a location is selected and its province, city and county
        // are all non-empty; otherwise the view keeps its layout text.
        if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            locationView.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
    }

    /**
     * Shows a hint that depends on agencyType; the negative button stores false under
     * tipToMyAgency in the isShowTip preferences.
     */
    private void showTip() {
        String tip;
        if (agencyType.equals("1")) {
            tip = "帮人认证后，可以去“我的”页面查询结果";
        } else {
            tip = "帮人缴费后，可以去“我的”页面查询结果";
        }
        new AlertDialog.Builder(RecognizeManListAct.this)
                .setMessage(tip)
                .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("不再提示", (dialog, which) -> {
                    SharedPreferences.Editor preferencesEditor = getSharedPreferences("isShowTip", Context.MODE_PRIVATE).edit();
                    preferencesEditor.putBoolean("tipToMyAgency", false);
                    preferencesEditor.apply();
                })
                .show();
    }

    // 输入框按姓名搜索
    private void initSearchView() {
        final AppCompatEditText memberSearchView = findViewById(R.id.member_search_view);
        memberSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filters on each editor action by substring match on the user name, skipping null
                // members and null names.
                queryUserName = memberSearchView.getText().toString();
                ArrayList<AgentMember> searchTempList = new ArrayList<>();
                // Searching before any load has finished gives an empty list instead of failing.
                if (originAgencyList == null) {
                    originAgencyList = new ArrayList<>();
                }
                for (AgentMember agencyModel : originAgencyList) {
                    if (agencyModel != null && agencyModel.getUserName() != null && agencyModel.getUserName().contains(queryUserName)) {
                        searchTempList.add(agencyModel);
                    }
                }
                // The false flag keeps originAgencyList, so a later search still filters the full
                // list rather than these results.
                showMemberList(searchTempList, false);
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
    }


    @Override
    public String gainAgencyType() {
        return agencyType;
    }

    @Override
    public void showMemberList(ArrayList<AgentMember> agencyList, Boolean isFullSearch) {
        // A full load replaces the search source; a filtered result only seeds it when nothing has
        // been loaded yet, for example when the first load was empty.
        if (isFullSearch) {
            originAgencyList = agencyList;
        } else {
            if (originAgencyList == null || originAgencyList.isEmpty()) {
                originAgencyList = agencyList;
            }
        }
        // Stops the pull-to-refresh spinner now that a list has arrived.
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        RecyclerView activeMember = findViewById(R.id.active_member);
        activeMember.setHasFixedSize(Boolean.FALSE);
        activeMember.setItemAnimator(new DefaultItemAnimator());
        activeMember.setLayoutManager(new LinearLayoutManager(RecognizeManListAct.this));
        // A new adapter is built on every call, so listeners bound to it also belong to the latest
        // list.
        adapter = new AgencyListAdapter(RecognizeManListAct.this, agencyList, false, agencyType) {
            @Override
            public void deleteMember(AgentMember agencyModel) {
                // Members with dbType "1" open batch-delete mode; all others are deleted one at a
                // time after a confirm dialog.
                if (agencyModel.getDbType().equals("1")) {
                    isEditingMember = true;
                    findViewById(R.id.member_action_container).setVisibility(View.VISIBLE);
                    // Listeners are set each time the mode opens and refer to the adapter field,
                    // so they act on the current adapter.
                    findViewById(R.id.fab_select_all_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.selectAll();
                        }
                    });
                    findViewById(R.id.fab_delete_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With nothing selected, the delete button just leaves batch-delete
                            // mode through refreshList.
                            if (!adapter.getMemberToDelete().isEmpty()) {
                                L.d("selected -> " + adapter.getMemberToDelete().toString());

                                AppDialog.INSTANCE.noTitleDialog(RecognizeManListAct.this, "确认删除吗?", "删除", "取消", new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                        if (NetStateUtils.isNetworkConnected(RecognizeManListAct.this)) {
                                            ArrayMap<String, Object> body = new ArrayMap<>();
                                            // The request body sends every selected member under
                                            // the key id as one array.
                                            body.put("id", adapter.getMemberToDelete().toArray());
                                            // The batch delete is sent only when a
                                            // local-app-server host is configured; without one the
                                            // dialog closes and nothing is sent.
                                            if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                                                ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class);
                                                ApiManager.INSTANCE.toSubscribe(apiService.deleteAuthMembers(AppSingleton.getInstance().getToken(), body),
                                                        new HttpObserver<>(RecognizeManListAct.this, true, responseEntity -> {
                                                            // Success needs result code 0 and non-null data; any
                                                            // other response is shown as an error message.
                                                            if (responseEntity.getResultCode() == 0 && responseEntity.getData() != null) {
                                                                showDeleteSuccess();
                                                            } else {
                                                                showError(ApiException.getApiExceptionMessage(responseEntity));
                                                            }
                                                        }));
                                            }
                                        } else {
                                            Toast.makeText(RecognizeManListAct.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                refreshList();
                            }
                        }
                    });
                } else {
                    AppDialog.INSTANCE.noTitleDialog(RecognizeManListAct.this, "确认删除 " + agencyModel.getUserName() + " ?", "删除", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            if (NetStateUtils.isNetworkConnected(RecognizeManListAct.this)) {
                                // The member id is turned into a string for the presenter; the
                                // first argument is passed empty.
                                agencyMemberPresenter.deleteAuthMember(RecognizeManListAct.this, "", String.valueOf(agencyModel.getId()));
                            } else {
                                Toast.makeText(RecognizeManListAct.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        };

        adapter.setAgencyActionListener(new AgencyListAdapter.AgencyActionListener() {
            @Override
            public void agencyPay(AgentMember agencyModel) {
                // Picking a member acts on certificationResultValue: "1" and "0" only show a
                // toast, and any other non-null value returns the member to the caller.
                if (agencyModel != null && agencyModel.getCertificationResultValue() != null) {
                    switch (agencyModel.getCertificationResultValue()) {
                        case "1": // 已通过
                            Toast.makeText(RecognizeManListAct.this, agencyModel.getUserName() + "已通过", Toast.LENGTH_SHORT).show();
                            break;
                        case "0":  // 认证中
                            Toast.makeText(RecognizeManListAct.this, agencyModel.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // For the certification flow the user confirms first, and the result
                            // also carries the selected province, city and county.
                            if (agencyType.equals("1")) {
                                AppDialog.INSTANCE.noTitleDialog(RecognizeManListAct.this, "确认帮  " + agencyModel.getUserName() + " 认证?", "确认", "取消", new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                        dialog.dismiss();

                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("agentMember", agencyModel);
                                        returnIntent.putExtra("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince());
                                        returnIntent.putExtra("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity());
                                        returnIntent.putExtra("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty());
                                        returnIntent.putExtra("helpType", 1);
                                        // The caller receives the member and helpType 1 through
                                        // AppConfig.ACTIVITY_RESULT_OK before this screen
                                        // finishes.
                                        setResult(AppConfig.ACTIVITY_RESULT_OK, returnIntent);
                                        finish();

                                    }

                                    @Override
                                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                // For other agency types the member is returned at once, without a
                                // dialog or location extras.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("agentMember", agencyModel);
                                returnIntent.putExtra("helpType", 1);
                                setResult(AppConfig.ACTIVITY_RESULT_OK, returnIntent);
                                finish();
                            }
                            break;
                    }
                }
            }
        });
        activeMember.setAdapter(adapter);
    }

    @Override
    public void showAddSuccess() {
    }

    /**
     * Loads route entries for the last location, using the current user's id when one is available
     * and AppConfig.UNLOGIN_USER_ID otherwise, filtered by insuranceType and agencyType.
     */
    private List<RouteEntity> loadRouteUrl() {
        Long userId = AppConfig.UNLOGIN_USER_ID;
        if (AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null)
            userId = AppSingleton.getInstance().getCurrentUserInfo().getUserId();
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(RecognizeManListAct.this, userId, insuranceType, agencyType);
    }

    /**
     * Clears the visible list, ends batch-delete mode, then reloads through the presenter when
     * online, or stops the spinner and shows a toast when offline.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.clear();
        }
        // The container is checked for null before use because this runs from onBackPressed and
        // dialog callbacks as well as onResume.
        if (findViewById(R.id.member_action_container) != null) {
            findViewById(R.id.member_action_container).setVisibility(View.GONE);
        }
        isEditingMember = false;
        if (NetStateUtils.isNetworkConnected(RecognizeManListAct.this)) {
            // The empty name asks for the full list rather than a filtered one.
            agencyMemberPresenter.loadMemberList("");
        } else {
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
            Toast.makeText(RecognizeManListAct.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Context loadThisContext() {
        return RecognizeManListAct.this;
    }

    @Override
    public void showError(String errorString) {
        // Stops the spinner first so a failed load does not leave it running behind the dialog.
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }


        AppDialog.INSTANCE.dialogWithSingleButton(RecognizeManListAct.this, errorString, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {

            }
        }).show();
    }

    @Override
    public void showDeleteSuccess() {
        // After the user dismisses it, the list is reloaded, which also leaves batch-delete mode.
        AppDialog.INSTANCE.dialogWithSingleButton(RecognizeManListAct.this, "恭喜，删除成功", "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
                refreshList();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showNotFound(String error, String skipUrl) {

    }

    @Override
    public void showInsuranceTab(ArrayList<PayInsuranceCategory> availableTab) {

    }

    /**
     * Returns the last search text, or null if the user has not searched yet.
     */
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
        // This screen has no add-member form, so both add-member getters return null.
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
        // The presenter is released after the activity is torn down.
        agencyMemberPresenter.destroy();
    }

}
