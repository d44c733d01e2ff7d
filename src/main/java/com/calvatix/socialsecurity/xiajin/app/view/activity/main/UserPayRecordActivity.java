/*
 * Shows a user's payment records for one insurance type at a time. onCreate puts the status view
 * into loading and asks the presenter for the insurance types. showInsuranceType stores them and
 * selects the first, which labels the selector and asks the presenter for records with payStatus
 * 1. The reply reaches showPayRecordList, which refills the list behind the adapter and switches
 * the status view to content or empty, or reaches showError. Tapping the selector opens a popup
 * over the same type list, and each pick goes through selectInsuranceType again.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.UserPayAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.UserPayRecordPopWindowAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.UserPayRecordPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IUserPayRecordView;

import java.util.ArrayList;

/**
 * 账户缴费记录: the user's payments of one insurance type at a time. The type is picked from a popup of the
 * configured insurance types; the first one is shown at the start.
 */
public class UserPayRecordActivity extends UiBaseActivity implements IUserPayRecordView {
    /**
     * The payStatus the records are asked with: paid ones.
     */
    private static final int PAY_STATUS_PAID = 1;

    private TextView insuranceTypeSelect;
    private MultipleStatusView statusView;
    /**
     * Handed to the adapter once and then refilled in place, so the adapter always reads this same
     * list object.
     */
    private ArrayList<UserPayRecordBean> payRecordList = new ArrayList<>();
    private UserPayAdapter payAdapter;
    /**
     * Filled by showInsuranceType and read by the popup. Popup positions index straight into this
     * list.
     */
    private ArrayList<UserPayRecordInsuranceTypeBean> insuranceTypeList = new ArrayList<>();
    /**
     * Built when the activity is constructed, so it already exists when onCreate sends the first
     * request.
     */
    private UserPayRecordPresenter presenter = new UserPayRecordPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pay_record);
        initTitle("账户缴费记录", true, false);
        insuranceTypeSelect = findViewById(R.id.insurance_type_select);
        insuranceTypeSelect.setOnClickListener(v -> showInsuranceTypeWindow());
        statusView = findViewById(R.id.status_view);
        // Retry starts again from the type list, because a failure in either request ends in
        // showError.
        statusView.setOnRetryClickListener(v -> {
            statusView.showLoading();
            presenter.getConfigInsuranceType();
        });
        RecyclerView payRecordRv = findViewById(R.id.pay_record_rv);
        payRecordRv.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new UserPayAdapter(payRecordList);
        payRecordRv.setAdapter(payAdapter);
        statusView.showLoading();
        presenter.getConfigInsuranceType();
    }

    private void showInsuranceTypeWindow() {
        // Before the first reply, or after an empty reply, there are no types, so the tap does
        // nothing.
        if (ValidatesUtil.isEmpty(insuranceTypeList)) {
            return;
        }
        RecyclerView typeRv = new RecyclerView(this);
        typeRv.setBackgroundColor(Color.WHITE);
        typeRv.setLayoutManager(new LinearLayoutManager(this));
        // The last argument makes the popup focusable, so it takes key input such as Back.
        PopupWindow popup = new PopupWindow(typeRv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        UserPayRecordPopWindowAdapter typeAdapter = new UserPayRecordPopWindowAdapter(insuranceTypeList);
        typeAdapter.setOnItemClickListener((view, position) -> {
            popup.dismiss();
            // The position comes from typeAdapter, which was built on this same list, so it
            // indexes insuranceTypeList directly.
            selectInsuranceType(insuranceTypeList.get(position));
        });
        typeRv.setAdapter(typeAdapter);
        popup.showAsDropDown(insuranceTypeSelect);
    }

    private void selectInsuranceType(UserPayRecordInsuranceTypeBean type) {
        insuranceTypeSelect.setText(type.insuranceName);
        // No loading state is shown here, so the previous type's records stay visible until the
        // reply replaces them.
        presenter.getPayByInsuranceTypeNew(type.insuranceType, PAY_STATUS_PAID, true);
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showError(String errorMsg) {
        // Only the status view changes, and payRecordList keeps its contents.
        statusView.showError();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPayRecordList(ArrayList<UserPayRecordBean> userPayRecordBeanArrayList) {
        // Clearing first keeps no records from the previous type. A null reply counts as an empty
        // one and leads to showEmpty.
        payRecordList.clear();
        if (userPayRecordBeanArrayList != null) {
            payRecordList.addAll(userPayRecordBeanArrayList);
        }
        payAdapter.notifyDataSetChanged();
        if (payRecordList.isEmpty()) {
            statusView.showEmpty();
        } else {
            statusView.showContent();
        }
    }

    @Override
    public void showInsuranceType(ArrayList<UserPayRecordInsuranceTypeBean> userPayRecordInsuranceTypeBeanArrayList) {
        insuranceTypeList.clear();
        if (userPayRecordInsuranceTypeBeanArrayList != null) {
            insuranceTypeList.addAll(userPayRecordInsuranceTypeBeanArrayList);
        }
        if (insuranceTypeList.isEmpty()) {
            statusView.showEmpty();
        } else {
            // The first type is chosen automatically. For example, types [A, B] label the selector
            // A and load A's records. After a retry this resets any earlier choice back to the
            // first type.
            selectInsuranceType(insuranceTypeList.get(0));
        }
    }
}
