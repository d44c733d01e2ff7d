/*
 * Shows the user's submitted business records in three tabs: all, unfinished and finished.
 * onCreate first copies launch extras into OnlineBidSingleton and then builds the views. Each
 * onResume and each swipe-to-refresh reloads the list from the server and splits it into
 * in-progress and done lists by completion time. The currentTab field tells each reload which list
 * to hand to the shared adapter. Deleting an item calls the server and then reloads the list,
 * while the template helpers fetch a form template, cache it to a file plus a database row, and
 * open the progress or form screen.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.recorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.util.TabLayoutUtil;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.adapter.BusinessAdapter;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource;
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil;
import com.calvatix.socialsecurity.module_onlinebid.database.entity.TemplateEntity;
import com.calvatix.socialsecurity.module_onlinebid.flow.progress.ApplyProgressActivity;
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.DynamicFormManagerActivity;

import java.util.ArrayList;
import java.util.Date;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Reached through the ARouter path below, so callers start it by route rather than by class.
 */
@Route(path = "/online/view/record")
public class OnlineRecordActivity extends UiBaseActivity {

    private OnlineBidMainDataSource dataSource = new OnlineBidMainDataSource();
    private SwipeRefreshLayout refreshRecord;
    private BusinessAdapter businessAdapter;

    private TemplateBean dynamicTemplate;
    private TemplateDaoUtil templateDaoUtil;

    /**
     * Full server list for the "all" tab; it is replaced by the server list on every successful
     * load.
     */
    private ArrayList<BusinessListBean> businessList = new ArrayList<>();

    /**
     * Records whose completeTime is empty; it is rebuilt from businessList on each load and feeds
     * the unfinished tab.
     */
    private ArrayList<BusinessListBean> doingList = new ArrayList<>();

    /**
     * Records with a non-empty completeTime; it feeds the finished tab.
     */
    private ArrayList<BusinessListBean> doneList = new ArrayList<>();

    private TabLayout tabLayout; //tab 栏

    /**
     * Tab index 0, 1 or 2, matching the three tabs added in initView, so that a reload refills the
     * tab the user is on.
     */
    private int currentTab = 0;//tab 选项卡

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_record);
        templateDaoUtil = new TemplateDaoUtil(this);
        // initData runs before initView so the singleton holds the extras before any view or
        // listener uses it.
        initData();
        initView();
        initTitle("我办理的业务", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened with isResult, going home clears the task and reopens the main route
                // with toMine, instead of returning to whatever screen is underneath.
                if (getIntent().getBooleanExtra("isResult", false)) {
                    ARouter.getInstance().build("/app/activity/main")
                            .withBoolean("toMine", true)
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same branching as the home action, so the back key and the toolbar button lead to the
        // same place.
        if (getIntent().getBooleanExtra("isResult", false)) {
            ARouter.getInstance().build("/app/activity/main")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withBoolean("toMine", true)
                    .navigation();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        // Each string or serializable extra overwrites the singleton only when it is present, so
        // values from an earlier launch stay if an extra is missing.
        if (getIntent().getStringExtra("Authorization") != null) {
            OnlineBidSingleton.getInstance().setToken(getIntent().getStringExtra("Authorization"));
        }
        if (getIntent().getStringExtra("route_url") != null) {
            OnlineBidSingleton.getInstance().setBaseUrl(getIntent().getStringExtra("route_url"));
        }
        if (getIntent().getSerializableExtra("select_location") != null) {
            OnlineBidSingleton.getInstance().setSelectLocation((FavoriteLocation) getIntent().getSerializableExtra("select_location"));
        }
        if (getIntent().getSerializableExtra("currentUser") != null) {
            // The cast is inside try, so a currentUser extra of another type is only logged and
            // leaves the stored user unchanged.
            try {
                OnlineBidSingleton.getInstance().setCurrentUser((UserInfo) (getIntent().getSerializableExtra("currentUser")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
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
        // These two flags are set on every launch, and they default to true when the extra is
        // missing.
        OnlineBidSingleton.getInstance().setUseLocalRecon(getIntent().getBooleanExtra("isUseLocalRecon", true));
        OnlineBidSingleton.getInstance().setVoiceOpen(getIntent().getBooleanExtra("voiceOpen", true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up changes made in the progress or form screens started from
        // this activity.
        refreshData();
    }

    private void refreshData() {
        dataSource.loadBusinessList(new HttpObserver<>(this, false, entity -> {
            // The spinner is stopped before the result is checked, so it also stops when the
            // response is null or an error.
            if (refreshRecord != null && refreshRecord.isRefreshing()) {
                refreshRecord.setRefreshing(false);
            }
            if (entity != null && entity.getResultCode() != null) {
                if (entity.getResultCode() == 0) {
                    businessList = entity.getData();
                    // Splits each record by completeTime; for example, three records of which one
                    // has a completeTime give doneList 1 and doingList 2. If getData is null, the
                    // two sub-lists are not cleared and keep the previous entries.
                    if (businessList != null) {
                        doneList.clear();
                        doingList.clear();
                        for (BusinessListBean businessListBean : businessList) {
                            if (!TextUtils.isEmpty(businessListBean.getCompleteTime())) {
                                doneList.add(businessListBean);
                            } else {
                                doingList.add(businessListBean);
                            }
                        }
                    }
                    // The adapter is filled directly here because select() below on the tab that
                    // is already selected goes to onTabReselected, which is empty.
                    switch (currentTab) {
                        case 0:
                            if (businessAdapter != null) {
                                businessAdapter.setData(businessList);
                            }
                            break;
                        case 1:
                            if (businessAdapter != null) {
                                businessAdapter.setData(doingList);
                            }
                            break;
                        case 2:
                            if (businessAdapter != null) {
                                businessAdapter.setData(doneList);
                            }
                            break;
                        default:
                            break;
                    }
                    if (tabLayout != null && tabLayout.getTabAt(currentTab) != null) {
                        tabLayout.getTabAt(currentTab).select();
                    }

                } else {
                    // A non-zero result code shows the server message, or "未知错误" when there is
                    // none; the negative button does nothing.
                    AppDialog.INSTANCE.dialogWithSingleButton(OnlineRecordActivity.this, ExtensionsKt.getApiExceptionMessage(entity) == null ? "未知错误" : ExtensionsKt.getApiExceptionMessage(entity), "ok", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                        }
                    }).show();
                }
            }
            return Unit.INSTANCE;
        }));
    }


    private void initView() {
        refreshRecord = findViewById(R.id.record_refresh);
        // These three colours are used by the refresh spinner animation.
        int[] resources = {Color.BLUE, Color.RED, Color.YELLOW};
        refreshRecord.setColorSchemeColors(resources);
        refreshRecord.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        tabLayout = findViewById(R.id.my_online_business);
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("未完成"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        TabLayoutUtil.setIndicator(tabLayout, 8, 8);
        RecyclerView recyclerView = findViewById(R.id.business_list);
        // The adapter starts empty, and its delete hook is routed to doDeleteItem so that deletion
        // goes through the server.
        businessAdapter = new BusinessAdapter(new ArrayList<BusinessListBean>()) {
            @Override
            protected void deleteBusiness(BusinessListBean businessListBean) {
                doDeleteItem(businessListBean);
            }
        };
        // This is evaluated once at setup, while no refresh is running; later refreshes do not
        // change it.
        businessAdapter.setAllItemsEnabled(!refreshRecord.isRefreshing());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(businessAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the position before swapping the data, so the next refreshData shows the
                // same list again.
                switch (tab.getPosition()) {
                    case 0:
                        currentTab = 0;
                        businessAdapter.setData(businessList);
                        break;
                    case 1:
                        currentTab = 1;
                        businessAdapter.setData(doingList);
                        break;
                    case 2:
                        currentTab = 2;
                        businessAdapter.setData(doneList);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void doDeleteItem(BusinessListBean businessListBean) {
        // After a successful delete, the whole list is fetched again instead of the item being
        // removed locally, so all three lists stay consistent with the server.
        dataSource.deleteBusiness(Long.valueOf(businessListBean.getBusinessId()), new HttpObserver<>(this, true, entity -> {
            if (entity != null && entity.getResultCode() != null) {
                if (entity.getResultCode() == 0) {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                    refreshData();
                } else {
                    // The dialog is skipped if the activity is already closing, because showing a
                    // dialog on a finishing activity can fail.
                    if (!isFinishing()) {
                        AppDialog.INSTANCE.dialogWithSingleButton(this, ExtensionsKt.getApiExceptionMessage(entity), "知道了", new AppDialog.ButtonActionListener() {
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
            } else {
                // A null response or a null result code is treated as a failed delete.
                Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        }));
    }

    /*2.获取本地模板
    */
    private TemplateBean getLocalTempalteById(Long templateId) {
        // A saved TemplateEntity must exist for this id, because getFileName is called on the
        // result without a null check. The file content is cast to TemplateBean and cached in
        // dynamicTemplate.
        TemplateEntity templateEntity = templateDaoUtil.findByTemplateId(templateId);
        dynamicTemplate = (TemplateBean) FileUtil.read(this, templateEntity.getFileName());
        return dynamicTemplate;
    }


    /*1.获取模板
    templateId 模板ID
    */
    private void getTemplate(Long templateId, int position) {
        // Expects position to index doingList, not businessList, because the record used below is
        // taken from doingList.
        dataSource.getFormTemplate(templateId, new HttpObserver<>(this, false, entity -> {
            if (entity != null && entity.getResultCode() != null) {
                if (entity.getResultCode() == 0) {
                    dynamicTemplate = entity.getData();
                    // The template is saved locally before it is used, so getLocalTempalteById can
                    // later read it by the same id.
                    saveTemplate(dynamicTemplate, templateId);
                    // For the node matching the record's current nodeId, a node without attribute
                    // fields opens the read-only progress screen with the template, business and
                    // node ids. A node with fields opens the dynamic form editor with the whole
                    // record and isRecord set.
                    for (int i = 0; i < dynamicTemplate.getNodes().size(); i++) {
                        if (dynamicTemplate.getNodes().get(i).getNodeId() == doingList.get(position).getNodeId()) {
                            if (dynamicTemplate.getNodes().get(i).getAttributeInfos() == null || dynamicTemplate.getNodes().get(i).getAttributeInfos().isEmpty()) { //判断是否有字段
                                //如果字段为空 ，无法编辑 参数业务id，节点id
                                startActivity(new Intent(OnlineRecordActivity.this, ApplyProgressActivity.class).putExtra(
                                        "templateId", Long.valueOf(doingList.get(position).getTemplateId()))
                                        .putExtra("businessId", doingList.get(position).getBusinessId())
                                        .putExtra("nodeId", doingList.get(position).getNodeId())
                                );
                            } else {
                                startActivity(new Intent(OnlineRecordActivity.this, DynamicFormManagerActivity.class).
                                        putExtra("businessBean", doingList.get(position))
                                        .putExtra("templateId", Long.valueOf(doingList.get(position).getTemplateId()))
                                        .putExtra("isRecord", true)
                                );
                            }
                        }
                    }
                } else {
                    // Only a non-zero result code shows a toast; a null response or a null code
                    // does nothing.
                    Toast.makeText(this, ExtensionsKt.getApiExceptionMessage(entity), Toast.LENGTH_SHORT).show();
                }
            }
            return Unit.INSTANCE;
        }));
    }

    /**
     * The template object is written to a file and then a row maps the id to that file name, with
     * the current time as the creation time.
     */
    private void saveTemplate(TemplateBean templateBean, Long templateId) {
        FileUtil.write(this, templateBean, getFileName(templateId));
        TemplateEntity templateEntity = new TemplateEntity();
        templateEntity.setFileName(getFileName(templateId));
        templateEntity.setTemplateId(templateId);
        templateEntity.setCreateTime(new Date());
        templateDaoUtil.insertTemplate(templateEntity);
    }

    private String getFileName(Long templateId) {
        // The file name is the id plus ".txt"; for example, id 42 gives "42.txt", and a null id
        // gives "null.txt".
        return templateId + ".txt";
    }


}
