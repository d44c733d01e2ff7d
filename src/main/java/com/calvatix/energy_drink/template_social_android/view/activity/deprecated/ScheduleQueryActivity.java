/*
 * Shows a screen for looking up medical-insurance reimbursement receipts: a toolbar whose home
 * action closes the screen, a help link that opens an explanatory dialog, and a swipe-to-refresh
 * list. onCreate inflates the layout, then initToolbar and initViews wire the views. initViews and
 * a pull-to-refresh gesture both end in loadData, so any fetching placed there runs once at
 * startup and again on each swipe.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.deprecated;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;

/**
 * 功能描述：医保报销单据查询
 */
@Deprecated
public class ScheduleQueryActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView medicalList;
    private TextView nullDataHint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_query);

        initToolbar();
        initViews();
    }

    private void initViews() {
        // The help answer is fixed text, so the dialog is built fresh on each tap and its single
        // button only dismisses it.
        findViewById(R.id.simple_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ScheduleQueryActivity.this)
                        .setMessage("答：只有您在当地社保局柜台提交了报销凭证，并签字同意该单据在手机APP上开通“签字确认”功能，才能在此处查询到单据信息。如果以上功能开通仍未查询到，请耐心等待。单据信息要社保局工作人员在后台录入后，会有一定时间延迟，敬请谅解。")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.query_refresh);
        // The pull-down indicator cycles through these three colors; getColor resolves each
        // resource id to a color value before it is passed in.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_light),
                getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.orange));
        refreshLayout.setOnRefreshListener(this);

        nullDataHint = (TextView) findViewById(R.id.null_data_hint);
        // The list gets an animator and a vertical linear layout here but no adapter, so it draws
        // no rows until one is set.
        medicalList = (RecyclerView) findViewById(R.id.medical_query_list);
        medicalList.setItemAnimator(new DefaultItemAnimator());
        medicalList.setLayoutManager(new LinearLayoutManager(this));
        medicalList.setHasFixedSize(false);

        // Runs only after every view has been found, so loadData can rely on refreshLayout,
        // medicalList and nullDataHint being non-null.
        loadData();
    }

    private void loadData() {
        // 数据加载未实现
    }

    private void initToolbar() {
        initActionBar("我的医保报销", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the screen, but the event still goes to super, so the base class may
        // also handle it.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

}
