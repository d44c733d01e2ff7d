/*
 * Sets up the reimbursement-progress screen. It draws a five-stage StepsView and binds the text
 * fields, the remark editor and the zoomable photo button. The detail and progress loaders run
 * from onStart, so they run again each time the screen becomes visible, not just when it is
 * created.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.anton46.stepsview.StepsView;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

/**
 * 报销凭证详情
 */
@Deprecated
public class ProgressDetailActivity extends UiBaseActivity {

    /**
     * Bound in initViews to the claim number, person number, name, amount, bank number and state
     * fields of the layout.
     */
    private AppCompatTextView processNo, personNo, name, sum, bankNo, state;
    private AppCompatEditText remark;
    private ImageZoomButton photoView;
    private StepsView mStepsView;
    /**
     * The five states in order, from waiting to be submitted through to completed.
     */
    private static final String[] STATE_ARRAY = {"待提交", "待审核", "待复核", "待确认", "已完成"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_detail);

        initTitle("报销进度", true, true);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadDetailData();
        loadProcessData();
    }

    private void loadProcessData() {
    }

    private void submitRemark() {
    }

    private void loadDetailData() {
    }

    private void initViews() {

        mStepsView = findViewById(R.id.steps_view);

        // The chained setters only set up the view. drawView is called last so the labels and the
        // three colors are in place when it draws.
        mStepsView.setLabels(new String[]{"已受理", "审核中", "复核中", "确认中", "已完成"})
                .setBarColorIndicator(ContextCompat.getColor(this, R.color.gray_active_icon))
                .setProgressColorIndicator(ContextCompat.getColor(this, R.color.blue_light))
                .setLabelColorIndicator(ContextCompat.getColor(this, R.color.gray_light))
                .drawView();

        processNo = findViewById(R.id.process_detail_no);
        personNo = findViewById(R.id.process_detail_person_no);
        name = findViewById(R.id.process_detail_name);
        sum = findViewById(R.id.process_detail_sum);
        bankNo = findViewById(R.id.process_detail_bank_no);
        state = findViewById(R.id.process_detail_state);
        remark = findViewById(R.id.process_detail_remark);

        // The supporting photos are shown through a button that lets the user zoom the image.
        photoView = findViewById(R.id.process_detail_photos);
    }
}
