package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.UserPayAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.UserPayRecordPopWindowAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.UserPayRecordPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IUserPayRecordView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 缴费记录：按页加载用户的缴费记录，可按险种筛选
 */
public class UserPayRecordActivity extends UiBaseActivity implements IUserPayRecordView {

    private static final int PAGE_SIZE = 10;

    private final UserPayRecordPresenter presenter = new UserPayRecordPresenter(this);
    /**
     * Every record loaded so far; shownRecords holds those of the chosen insurance type.
     */
    private final ArrayList<UserPayRecordBean> allRecords = new ArrayList<>();
    private final ArrayList<UserPayRecordBean> shownRecords = new ArrayList<>();
    /**
     * The popup's choices: "全部" first, then the types from the server.
     */
    private final ArrayList<UserPayRecordInsuranceTypeBean> insuranceTypes = new ArrayList<>();
    /**
     * null shows every type.
     */
    @Nullable
    private String selectedInsuranceName;
    /**
     * Pages loaded so far; the next request asks for page loadedPages + 1.
     */
    private int loadedPages = 0;

    private SmartRefreshLayout refreshLayout;
    private TextView filterText;
    private View emptyView;
    private UserPayAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pay_record);
        initTitle("缴费记录", true, false);
        setHomeAction(view -> finish());
        filterText = findViewById(R.id.pay_record_insurance_type);
        emptyView = findViewById(R.id.pay_record_empty);
        refreshLayout = findViewById(R.id.pay_record_refresh);
        RecyclerView recordList = findViewById(R.id.pay_record_list);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserPayAdapter(shownRecords);
        recordList.setAdapter(adapter);

        UserPayRecordInsuranceTypeBean all = new UserPayRecordInsuranceTypeBean();
        all.insuranceName = "全部";
        insuranceTypes.add(all);
        filterText.setText(all.insuranceName);
        filterText.setOnClickListener(this::showInsuranceTypePopup);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> presenter.getPayByInsuranceTypeNew(loadedPages + 1, PAGE_SIZE, false));

        presenter.getConfigInsuranceType();
        presenter.getPayByInsuranceTypeNew(1, PAGE_SIZE, true);
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showError(String errorMsg) {
        refreshLayout.finishLoadMore();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The next page arrives and is added to the list; a page shorter than PAGE_SIZE is the last one.
     */
    @Override
    public void showPayRecordList(ArrayList<UserPayRecordBean> userPayRecordBeanArrayList) {
        refreshLayout.finishLoadMore();
        if (userPayRecordBeanArrayList == null) {
            userPayRecordBeanArrayList = new ArrayList<>();
        }
        loadedPages++;
        allRecords.addAll(userPayRecordBeanArrayList);
        refreshLayout.setEnableLoadMore(userPayRecordBeanArrayList.size() >= PAGE_SIZE);
        filterRecords();
    }

    @Override
    public void showInsuranceType(ArrayList<UserPayRecordInsuranceTypeBean> userPayRecordInsuranceTypeBeanArrayList) {
        if (userPayRecordInsuranceTypeBeanArrayList != null) {
            insuranceTypes.subList(1, insuranceTypes.size()).clear();
            insuranceTypes.addAll(userPayRecordInsuranceTypeBeanArrayList);
        }
    }

    private void filterRecords() {
        shownRecords.clear();
        for (UserPayRecordBean record : allRecords) {
            if (selectedInsuranceName == null || selectedInsuranceName.equals(record.insuranceName)) {
                shownRecords.add(record);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(shownRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showInsuranceTypePopup(View anchor) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_user_pay_record_type, null);
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        RecyclerView typeList = contentView.findViewById(R.id.pay_record_type_list);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        UserPayRecordPopWindowAdapter typeAdapter = new UserPayRecordPopWindowAdapter(insuranceTypes);
        typeAdapter.setOnItemClickListener((v, position) -> {
            UserPayRecordInsuranceTypeBean type = insuranceTypes.get(position);
            selectedInsuranceName = position == 0 ? null : type.insuranceName;
            filterText.setText(type.insuranceName);
            filterRecords();
            popup.dismiss();
        });
        typeList.setAdapter(typeAdapter);
        popup.showAsDropDown(anchor);
    }
}
