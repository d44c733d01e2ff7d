/*
 * Shows the members the user acts for in two tabs, 帮认证 (recognition) and 帮缴费 (payment), with a
 * search box that filters the visible list. onCreate asks MinePresenter for both lists, and the
 * presenter answers through the IMineView callbacks. The tabs and list are built only when
 * recognition data arrives, and payment data is just stored until its tab is rendered. Each render
 * method installs a new adapter and rebinds the search box's editor action to its own search, so a
 * search always filters the list on screen. loadQueryParams gives the presenter the search text
 * and the current agentType.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgencyPayListAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgencyRecognizeListAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentPayInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentRecognizeInfo;
import com.calvatix.socialsecurity.xiajin.app.presenter.MinePresenter;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IMineView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;

import java.util.ArrayList;

/**
 * The IMineView methods below are how MinePresenter delivers data and errors to this screen.
 */
public class MyAgencyInfoActivity extends UiBaseActivity implements IMineView {

    @Nullable
    @BindView(R.id.agency_type_tab)
    CommonTabLayout agencyTypeTab;
    @Nullable
    @BindView(R.id.member_search)
    EditText memberSearch;
    @Nullable
    @BindView(R.id.agency_list)
    RecyclerView agencyListView;

    /**
     * Tab index 0 is recognition and index 1 is payment; the switch in onTabSelect and the "1"/"0"
     * arguments to the adapters depend on this order.
     */
    private final String[] TAB_TITLES = {"帮认证", "帮缴费"};
    private MinePresenter minePresenter = new MinePresenter(this);

    //帮认证是默认状态
    private String agentType = "1";

    //帮认证数据集合
    private ArrayList<AgentRecognizeInfo> agentRecognizeInfo = new ArrayList<>();
    //帮缴费数据集合
    private ArrayList<AgentPayInfo> agentPayInfo = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_agency);
        ButterKnife.bind(this);
        initTitle("我的帮办", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both loads start together. The lists appear only after showAgentRecognizeInfo calls
        // initLists, whatever order the two results come back in.
        minePresenter.loadAgentRecognizeInfo();
        minePresenter.loadAgentPayInfo();


        findViewById(R.id.action_feedback).setOnClickListener(v -> help());
    }

    /**
     * Opens customer service and passes the MINE_PERSONAL_INFO page value as enterPage.
     */
    void help() {
        startActivity(new Intent(MyAgencyInfoActivity.this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConfig.APP_PAGE.MINE_PERSONAL_INFO.getValue()));
    }

    /**
     * Sets up the RecyclerView, builds the tabs, and shows the recognition list. It runs on every
     * showAgentRecognizeInfo call, so a second delivery resets the layout manager and the tab
     * data.
     */
    private void initLists() {
        agencyListView.setLayoutManager(new LinearLayoutManager(this));
        agencyListView.setHasFixedSize(false);
        agencyListView.setItemAnimator(new DefaultItemAnimator());

        final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (final String tab_title : TAB_TITLES) {
            // Each tab has only a title; icon resources of 0 mean no icons.
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tab_title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        agencyTypeTab.setTabData(tabEntities);
        agencyTypeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //清空搜索框
                memberSearch.setText(null);
                // The search box has just been cleared, so an old filter does not carry over.
                // Position 0 sets agentType to "1" (recognition) and position 1 sets it to "0"
                // (payment), which is the value loadQueryParams reports.
                switch (position){
                    case 0:
                        //帮认证
                        agentType = "1";
                        renderAuthList();
                        break;
                    case 1:
                        //帮缴费
                        agentType = "0";
                        renderPayList();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The first render is the recognition list, matching agentType's default of "1" and tab 0.
        renderAuthList();
    }

    /**
     * 帮缴费列表
     */
    private void renderPayList() {

        // The fourth argument repeats the tab mapping: "1" while tab 0 is selected, otherwise "0".
        // The full list is passed with true.
        AgencyPayListAdapter adapter = new AgencyPayListAdapter(this, agentPayInfo, true,agencyTypeTab.getCurrentTab() == 0?"1":"0") {
        };
        agencyListView.setAdapter(adapter);
        //重写确定按钮
        memberSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not just the IME's done key, runs the payment search over the
                // stored list.
                searchPay(agentPayInfo);
                /*隐藏软键盘*/
                OthersUtils.hideSystemKeyboard(MyAgencyInfoActivity.this);

                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 帮缴费搜索
     */
    private void searchPay(ArrayList<AgentPayInfo> members){
        // Matches by prefix on user name or ID number. For example, "张" matches "张三" but "三" does
        // not. Empty text restores the full list through renderPayList, which also rebinds the
        // listener.
        if (!TextUtils.isEmpty(memberSearch.getText())) {
            String name = memberSearch.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                ArrayList<AgentPayInfo> results = new ArrayList<>();
                for (AgentPayInfo member : members) {
                    if ((!TextUtils.isEmpty(member.getUserName()) && member.getUserName().startsWith(name))
                            || (!TextUtils.isEmpty(member.getIdNumber()) && member.getIdNumber().startsWith(name))) {
                        results.add(member);
                    }
                }
                // The filtered payment list gets a new adapter with false where the full list uses
                // true.
                AgencyPayListAdapter adapter = new AgencyPayListAdapter(this,results,false,agencyTypeTab.getCurrentTab() == 0?"1":"0") {
                };
                agencyListView.setAdapter(adapter);
            } else {
                renderPayList();
            }
        } else {
            renderPayList();
        }
    }

    /**
     * 帮认证列表
     */
    private void renderAuthList() {

        // Same as renderPayList but for recognition data; this rebinding is what switches the
        // search box back to searchAuth.
        AgencyRecognizeListAdapter adapter = new AgencyRecognizeListAdapter(this, agentRecognizeInfo, true,agencyTypeTab.getCurrentTab() == 0?"1":"0") {
        };
        agencyListView.setAdapter(adapter);
        //重写确定按钮
        memberSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchAuth(agentRecognizeInfo);
                /*隐藏软键盘*/
                OthersUtils.hideSystemKeyboard(MyAgencyInfoActivity.this);

                return false;
            }
        });
    }

    /**
     * 帮认证搜索
     */
    private void searchAuth(ArrayList<AgentRecognizeInfo> members){
        // Unlike searchPay, this matches a substring anywhere, so "三" does match "张三". Empty text
        // restores the full recognition list.
        if (!TextUtils.isEmpty(memberSearch.getText())) {
            String name = memberSearch.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                ArrayList<AgentRecognizeInfo> results = new ArrayList<>();
                for (AgentRecognizeInfo member : members) {
                    if ((!TextUtils.isEmpty(member.getUserName()) && member.getUserName().contains(name))
                            || (!TextUtils.isEmpty(member.getIdNumber()) && member.getIdNumber().contains(name))) {
                        results.add(member);
                    }
                }
                // The filtered recognition list keeps the true flag that the full list uses.
                AgencyRecognizeListAdapter adapter = new AgencyRecognizeListAdapter(this,results,true,agencyTypeTab.getCurrentTab() == 0?"1":"0") {
                };
                agencyListView.setAdapter(adapter);
            } else {
                renderAuthList();
            }
        } else {
            renderAuthList();
        }
    }

    @Override
    public ArrayMap<String, Object> loadQueryParams() {
        ArrayMap<String, Object> queryParams = null;
        if (memberSearch == null || memberSearch.getText() == null || TextUtils.isEmpty(memberSearch.getText().toString())) {
            queryParams = null;
        } else {
            queryParams = new ArrayMap<>();
            queryParams.put("userName", memberSearch.getText().toString());
            queryParams.put("agentType", agentType);
        }
        return queryParams;
    }

    @Override
    public void showRecognizeError(String msg) {
        // Shows a presenter's recognition error in a one-button dialog; both callbacks just
        // dismiss it.
        AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showPayError(String msg) {

    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showAgentRecognizeInfo(ArrayList<AgentRecognizeInfo> data) {
        this.agentRecognizeInfo = data;
        initLists();
    }

    @Override
    public void showAgentPayInfo(ArrayList<AgentPayInfo> data) {
        this.agentPayInfo = data;
    }

}
