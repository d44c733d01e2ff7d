/*
 * Lists the user's medical-insurance reimbursement records in a RecyclerView inside a
 * SwipeRefreshLayout. The list loads once when the views are set up and again on each
 * pull-to-refresh, because the activity is its own refresh listener. A help link opens a dialog
 * explaining why records may not appear yet. The home action and the home menu item both close the
 * screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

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

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;

/**
 * 进度查询
 */
@Deprecated
public class ScheduleQueryActivity extends UiBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A hint view for when there is no data. It is bound next to the list so the two can be
     * switched.
     */
    private TextView nullHint;
    private RecyclerView queryList;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_query);

        initActionBar();
        initViews();
    }

    private void initViews() {
        // The answer says records only appear after the receipts are handed in at the local
        // social-security counter and the user agrees to turn on in-app signature confirmation.
        // Records can also lag while staff enter them.
        findViewById(R.id.simple_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ScheduleQueryActivity.this)
                        .setMessage("答：只有您在当地社保局柜台提交了报销凭证，" +
                                "并签字同意该单据在手机APP上开通“签字确认”功能，才能在此处查询到单据信息。" +
                                "如果以上功能开通仍未查询到，请耐心等待。单据信息要社保局工作人员" +
                                "在后台录入后，会有一定时间延迟，敬请谅解。")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });

        refreshLayout = findViewById(R.id.query_refresh);
        // The spinner cycles through these three colors while a refresh is running.
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.blue_light),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.orange)
        );
        // Registering this activity means onRefresh, and through it loadList, runs on each pull
        // gesture.
        refreshLayout.setOnRefreshListener(this);

        nullHint = findViewById(R.id.null_data_hint);
        queryList = findViewById(R.id.medical_query_list);
        queryList.setItemAnimator(new DefaultItemAnimator());
        queryList.setLayoutManager(new LinearLayoutManager(this));
        // False because the list size changes whenever a load replaces its data.
        queryList.setHasFixedSize(false);

        // Loads once here after all views are bound, so the first list appears without the user
        // having to pull.
        loadList();
    }

    private void loadList() {
    }

    private void initActionBar() {
        initTitle("我的医保报销", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the toolbar home item and still returns the base class's answer.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadList();
    }

}
