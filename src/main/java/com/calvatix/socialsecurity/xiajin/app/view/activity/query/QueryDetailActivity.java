/*
 * Shows one detail page of social-insurance records, chosen by the "siType" string extra: payment
 * records for two insurance kinds, retirement authentication records, or pension grant records. On
 * every resume, initViews reads the extra, relabels the shared header tabs and list columns for
 * that kind, stores insuranceType and issues RecordPresenter loads. Both presenters are given this
 * activity as their view. The IRecordView and IPayView overrides are where the status, summary and
 * record results are written into the header and into a fresh anonymous
 * QueryDetailRecyclerAdapter. The authentication and grant kinds add a year spinner that reloads
 * the list. An empty extra shows a dialog that can close the page.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.QueryDetailRecyclerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantSummary;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayPresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.RecordPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.Utils;
import com.calvatix.socialsecurity.xiajin.app.view.IPayView;
import com.calvatix.socialsecurity.xiajin.app.view.IRecordView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.PayEvidenceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayThirdStepActivity;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * One layout serves all four kinds, so the same tab views are relabelled, hidden or filled
 * differently depending on which init method ran.
 */
public class QueryDetailActivity extends UiBaseActivity implements IPayView, IRecordView {

    @BindView(R.id.record_list) @Nullable RecyclerView detailRecordList;
    @BindView(R.id.query_accessory) @Nullable TextView queryAccessory;
    @BindView(R.id.first_tab_bottom_text) @Nullable TextView queryType;
    @BindView(R.id.first_tab_title_one) @Nullable AutofitTextView listTabTitleOne;
    @BindView(R.id.first_tab_title_two) @Nullable AutofitTextView listTabTitleTwo;
    @BindView(R.id.first_tab_title_four) @Nullable AutofitTextView listTabTitleFour;
    @BindView(R.id.query_detail_type_icon) @Nullable ImageView queryDetailTypeIcon;
    @BindView(R.id.query_detail_type_title) @Nullable TextView queryDetailTypeTitle;
    @BindView(R.id.query_detail_type_subtitle) @Nullable TextView queryDetailTypeSubtitle;
    @BindView(R.id.query_detail_quick_button) @Nullable CardView queryDetailQuickButton;
    @BindView(R.id.quick_action_text) @Nullable TextView quickActionText;
    @BindView(R.id.pay_category_year) @Nullable AppCompatTextView payCategoryYear;
    @BindView(R.id.pay_category_text) @Nullable AutofitTextView payCategoryText;
    @BindView(R.id.pay_category_unit_text) @Nullable AutofitTextView payCategoryUnitText;
    @BindView(R.id.second_tab_first_text) @Nullable AutofitTextView secondTabFirstText;
    @BindView(R.id.second_tab_second_text) @Nullable AutofitTextView secondTabSecondText;
    @BindView(R.id.second_tab_third_text) @Nullable AutofitTextView secondTabThirdText;
    @BindView(R.id.second_tab_fourth_text) @Nullable AutofitTextView secondTabFourthText;
    @BindView(R.id.second_tab_fifth_text) @Nullable AutofitTextView secondTabFifthText;
    @BindView(R.id.second_tab_bottom_text) @Nullable AppCompatTextView secondTabBottomText;
    @BindView(R.id.third_tab_first_text) @Nullable AutofitTextView thirdTabFirstText;
    @BindView(R.id.third_tab_second_text) @Nullable AutofitTextView thirdTabSecondText;
    @BindView(R.id.third_tab_bottom_text) @Nullable AppCompatTextView thirdTabBottomText;
    @BindView(R.id.record_auth_year) @Nullable AppCompatSpinner recordAuthYear;
    @BindView(R.id.top_tab_container) @Nullable LinearLayout topTabContainer;
    @BindView(R.id.second_tab_container) @Nullable LinearLayout secondTabContainer;
    @BindView(R.id.third_tab_container) @Nullable LinearLayout thirdTabContainer;

    /**
     * Held for the IPayView side; loadPayCategory is the only IPayView override here that acts on
     * a result.
     */
    private PayPresenter payPresenter;
    /**
     * Null until one of the init methods assigns it; read back by presenters through
     * loadInsuranceType.
     */
    private String insuranceType;

    private RecordPresenter recordPresenter;

    /**
     * The presenters are built before onCreate, so they exist, holding this activity, before any
     * view is bound.
     */
    public QueryDetailActivity() {
        payPresenter = new PayPresenter(this);
        recordPresenter = new RecordPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_detail);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the inflated
        // layout.
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called from onResume rather than onCreate, so each return to this screen re-reads the
        // extra, resets labels, re-issues the presenter loads and replaces the spinner adapter and
        // listener.
        initViews();

    }

    private void initViews() {

        // Drives every branch below; showAuthCycle reads the same extra again later.
        String siType = getIntent().getStringExtra("siType");

        initTitle(siType, true, false);
        // The home action only finishes the activity, whatever kind is shown.
        setHomeAction(view -> finish());

        // An empty or missing extra gets a one-button dialog; its positive button dismisses and
        // finishes.
        if (TextUtils.isEmpty(siType)) {
            AppDialog.INSTANCE.dialogWithSingleButton(this, "页面信息读取出错，请回到上个页面重试",
                    "好", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            // Returning here skips the type switch and the RecyclerView setup, so no loads are
            // issued.
            return;
        }

        // Set before the switch as a default; the pension and medical branches overwrite it with a
        // longer title, and showAuthCycle overwrites it for authentication.
        queryDetailTypeTitle.setText(siType);

        // Matched by exact string; the pension branch sets no icon, and any unlisted value only
        // keeps the title set above.
        switch (siType) {
            case "医疗保险":
                queryDetailTypeIcon.setImageResource(R.drawable.query_medicine);
                initYiliaoViews();
                break;
            case "养老保险":
                initYanglaoViews();
                break;
            case "退休认证":
                queryDetailTypeIcon.setImageResource(R.drawable.retired_auth);
                initAuthViews();
                break;
            case "退休金发放":
                queryDetailTypeIcon.setImageResource(R.drawable.query_grant);
                initGrantViews();
                break;
            default:

                break;
        }


        // The layout manager is attached after the presenter calls above. A list result only
        // replaces the adapter, so it can arrive before or after this setup.
        detailRecordList.setHasFixedSize(false);
        detailRecordList.setItemAnimator(new DefaultItemAnimator());
        detailRecordList.setLayoutManager(new LinearLayoutManager(this));

    }


    /**
     * Pension payment view: labels the tabs for balance and totals, then asks for the pay status
     * and the yearly payment records.
     */
    private void initYanglaoViews() {

        queryType.setText("缴费记录");
        queryDetailTypeTitle.setText("城乡居民养老保险");
        // Assigned before the presenter calls so loadInsuranceType already returns it for these
        // loads.
        insuranceType = "0";
        queryDetailTypeSubtitle.setText("缴费记录");
        payCategoryYear.setText("账户余额");

        recordPresenter.loadPayStatus();

        recordPresenter.loadPayRecordByInsuranceType();
        listTabTitleTwo.setText("入账金额（元）");
        listTabTitleFour.setText("个人缴纳（元）");

    }

    /**
     * Fills the pension header. The coloured status subtitle and the quick button depend on
     * userLevel and payStatus.
     */
    @Override
    public void showPayStatus(PayStatus payStatus) {

        // A null userLevel, or any level other than "0", hides both the quick button and the
        // subtitle.
        if (payStatus.getUserLevel() != null) {
            if (payStatus.getUserLevel().equals("0")) {

                // Stays empty when payStatus is neither "0" nor "1", leaving the subtitle as just
                // the year prefix.
                String payStatusHtml = "";

                // Status "0" wraps payViewStatus in red font markup and "1" in green. Both texts
                // go through Html.fromHtml below.
                if (payStatus.getPayStatus() != null && payStatus.getPayStatus().equals("0")) {
                    payStatusHtml = "<font color='#ff0000'>" + payStatus.getPayViewStatus() + "</font>";
                    queryDetailQuickButton.setVisibility(View.GONE);
                    quickActionText.setText("立即缴纳");
                } else if (payStatus.getPayStatus() != null && payStatus.getPayStatus().equals("1")) {
                    queryDetailQuickButton.setVisibility(View.GONE);
                    payStatusHtml = "<font color='#11CD6E'>" + payStatus.getPayViewStatus() + "</font>";
                } else {
                    queryDetailQuickButton.setVisibility(View.GONE);
                }


                // Example: payYear Y with status "1" renders "Y年：" followed by the status text in
                // green; a null year shows "/" in its place.
                queryDetailTypeSubtitle.setText(Html.fromHtml((payStatus.getPayYear() == null
                        ? "/" : payStatus.getPayYear())
                        + "年：" + payStatusHtml));

            } else {
                queryDetailQuickButton.setVisibility(View.GONE);
                queryDetailTypeSubtitle.setVisibility(View.GONE);
            }
        } else {
            queryDetailQuickButton.setVisibility(View.GONE);
            queryDetailTypeSubtitle.setVisibility(View.GONE);
        }
        // toEngineeringString prints the BigDecimal with any exponent as a multiple of three, so
        // an ordinary amount such as 12.50 shows as "12.50".
        payCategoryText.setText(payStatus.getBalance().toEngineeringString());
        secondTabSecondText.setText(String.valueOf(payStatus.getPayYearTotal()));
        // A null total shows "/" instead of a number.
        thirdTabFirstText.setText(payStatus.getPayMoneyTotal() == null ? "/" : payStatus.getPayMoneyTotal().toEngineeringString());

    }

    /**
     * Medical payment view: the balance tab becomes a "tap to view" link that showMedicineStatus
     * wires up, and the unit label is hidden.
     */
    private void initYiliaoViews() {
        queryType.setText("缴费记录");
        queryDetailTypeTitle.setText("城乡居民医疗保险");
        // Assigned before the presenter calls so loadInsuranceType returns it for these loads.
        insuranceType = "2";

        recordPresenter.loadMedicineStatus();

        recordPresenter.loadPayRecordByInsuranceType();

        queryDetailTypeSubtitle.setText("缴费记录");
        // Placeholder until showMedicineStatus writes the paid-year total.
        secondTabSecondText.setText("-");

        payCategoryYear.setText("账户余额");
        payCategoryText.setText("点击查看");
        payCategoryUnitText.setVisibility(View.GONE);

        listTabTitleTwo.setText("入账金额（元）");
        listTabTitleFour.setText("个人缴纳（元）");
    }

    /**
     * Wires the balance link, then fills the subtitle and totals from the medical pay status.
     */
    @Override
    public void showMedicineStatus(MedicinePayStatus medicinePayStatus) {


        // The listener captures this medicinePayStatus, so later clicks show the balance from the
        // most recent call.
        payCategoryText.setOnClickListener(view -> {

            try {

                // A new Dialog with the image layout is built on every click.
                final Dialog dialog = new Dialog(QueryDetailActivity.this, R.style.edit_AlertDialog_style);
                dialog.setContentView(R.layout.dialog_image);


                ImageView dialogImageView = dialog.findViewById(R.id.dialog_image_view);

                TextView dialogTipText = dialog.findViewById(R.id.dialog_tip_text);

                // The balance value is passed to Picasso's load as the image location; when it is
                // null a text tip and the empty-page drawable are shown instead.
                if (medicinePayStatus.getBalance() != null) {
                    dialogTipText.setVisibility(View.GONE);
                    Picasso.with(QueryDetailActivity.this).load(medicinePayStatus.getBalance()).into(dialogImageView);
                } else {
                    dialogTipText.setVisibility(View.VISIBLE);
                    dialogTipText.setText("暂未查询到您的信息。");
                    dialogImageView.setImageResource(R.drawable.ic_empty_page);
                }

                // Layout parameters are changed after show. x 0 and y 40 shift the window 40
                // pixels on the y axis from its gravity position, applied through
                // onWindowAttributesChanged.
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
                lay.x = 0;
                lay.y = 40;
                dialog.onWindowAttributesChanged(lay);

            } catch (Exception e) {
                // Any exception while building or showing the dialog is printed and swallowed, so
                // the click simply shows nothing.
                e.printStackTrace();
            }


        });


        // Both branches hide the quick button. A null status takes the second branch.
        if (medicinePayStatus.getPayStatus() != null && medicinePayStatus.getPayStatus().equals("0")) {
            queryDetailQuickButton.setVisibility(View.GONE);
        } else {
            queryDetailQuickButton.setVisibility(View.GONE);
        }

        // payViewStatus is inserted as HTML without a colour wrapper; a null year shows "-".
        queryDetailTypeSubtitle.setText(Html.fromHtml((medicinePayStatus.getPayYear() == null
                ? "-" : medicinePayStatus.getPayYear())
                + "年：" + medicinePayStatus.getPayViewStatus()));
        secondTabSecondText.setText(String.valueOf(medicinePayStatus.getPayYearTotal()));
        // A null money total shows an empty string, unlike the "/" used in the pension view.
        thirdTabFirstText.setText(medicinePayStatus.getPayMoneyTotal() == null ? "" : medicinePayStatus.getPayMoneyTotal().toEngineeringString());
    }

    /**
     * Retirement authentication view: asks for the authentication cycle, offers a year spinner
     * that loads that year's records, and relabels the columns for time, status and method.
     */
    private void initAuthViews() {
        queryType.setText("认证记录");
        insuranceType = "0";

        recordPresenter.queryAuthTime();

        // Boxed as Integer, but the subtraction below unboxes it to int arithmetic.
        Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // The same array backs the spinner adapter and the selection listener, so a position maps
        // straight to its year.
        final Integer[] yearArray = Utils.rangeInteger(currentYear - 10, currentYear);

        recordAuthYear.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, yearArray));

        recordAuthYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing position p loads records for yearArray[p] as a decimal string.
                recordPresenter.loadAuthRecordByYear(String.valueOf(yearArray[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spinner is shown only by the authentication and grant views.
        recordAuthYear.setVisibility(View.VISIBLE);
        queryDetailQuickButton.setVisibility(View.GONE);
        payCategoryText.setVisibility(View.GONE);
        thirdTabContainer.setVisibility(View.GONE);
        payCategoryUnitText.setText("认证方式");
        secondTabThirdText.setText("本次认证时间");
        listTabTitleOne.setText("认证时间");
        listTabTitleTwo.setText("认证状态");
        listTabTitleFour.setVisibility(View.GONE);

        // Looked up directly instead of through ButterKnife; the lookup is repeated for the cast
        // on the next line.
        findViewById(R.id.authenticate_insurance_type).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.authenticate_insurance_type)).setText("城乡居民基本养老保险");

    }

    /**
     * Pension grant view: loads the authentication cycle and the grant summary, offers the same
     * year spinner wired to grant records, and loads the current year's records up front.
     */
    private void initGrantViews() {
        listTabTitleOne.setText("发放时间");
        queryType.setText("发放记录");
        insuranceType = "0";

        // The grant view also uses the authentication cycle, for its subtitle in showAuthCycle.
        recordPresenter.queryAuthTime();
        recordPresenter.loadGrantSummary();

        Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);

        final Integer[] yearArray = Utils.rangeInteger(currentYear - 10, currentYear);

        recordAuthYear.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, yearArray));

        recordAuthYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                recordPresenter.loadGrantRecord(String.valueOf(yearArray[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recordAuthYear.setVisibility(View.VISIBLE);
        queryDetailQuickButton.setVisibility(View.GONE);
        payCategoryUnitText.setText("累计发放次数");
        secondTabThirdText.setText("累计发放金额");
        listTabTitleTwo.setText("发放状态");
        thirdTabContainer.setVisibility(View.GONE);
        payCategoryText.setVisibility(View.GONE);

        // Issued directly with the current year, separate from any load triggered by a spinner
        // selection.
        recordPresenter.loadGrantRecord(String.valueOf(currentYear));

    }

    /**
     * Writes the authentication cycle into the header. The authentication kind uses all of it; the
     * grant kind uses only the subtitle.
     */
    @Override
    public void showAuthCycle(AuthCycle authCycle) {

        // Re-reads the extra instead of using a field, so it branches on the same value that
        // initViews saw.
        String siType = getIntent().getStringExtra("siType");

        if (siType.equals("退休认证")) {
            payCategoryYear.setText("按" + authCycle.getCycle() + "认证");
            payCategoryYear.setTextSize(18);
            payCategoryYear.setTextColor(getResources().getColor(R.color.blue_500));

            // A cycle of "年" shows only the year, so authYear Y gives "Y年"; any other cycle
            // appends the month, giving "Y年M月".
            if (authCycle.getCycle().equals("年")) {
                queryDetailTypeSubtitle.setText(Html.fromHtml(authCycle.getAuthYear() + "年"));
            } else {
                queryDetailTypeSubtitle.setText(Html.fromHtml(authCycle.getAuthYear() + "年" + authCycle.getAuthMonth() + "月"));
            }

            // Shows the authentication window as start and end joined by "--", enlarged to 18sp
            // and blue.
            secondTabBottomText.setText(authCycle.getStartTime() + "--" + authCycle.getEndTime());
            secondTabBottomText.setTextColor(getResources().getColor(R.color.blue_500));
            secondTabBottomText.setTextSize(18);

            queryDetailTypeTitle.setText(authCycle.getAuthStatusName());
            // parseInt throws NumberFormatException if authStatus is not a decimal integer.
            if (Integer.parseInt(authCycle.getAuthStatus()) >= 0) {
                queryDetailQuickButton.setVisibility(View.GONE);
            } else {
                queryDetailQuickButton.setVisibility(View.GONE);
            }
        } else if (siType.equals("退休金发放")) {
            // Same year or year-and-month rule as the authentication branch.
            if (authCycle.getCycle().equals("年")) {
                queryDetailTypeSubtitle.setText(Html.fromHtml(authCycle.getAuthYear() + "年"));
            } else {
                queryDetailTypeSubtitle.setText(Html.fromHtml(authCycle.getAuthYear() + "年" + authCycle.getAuthMonth() + "月"));
            }
        }

    }

    /**
     * Builds the payment list for the pension and medical views as an anonymous adapter over
     * payList.
     */
    @Override
    public void renderPayList(ArrayList<PayRecord> payList) {


        // A new adapter per call replaces the previous list entirely.
        QueryDetailRecyclerAdapter queryDetailRecyclerAdapter = new QueryDetailRecyclerAdapter(this) {

            @Override
            public int getItemCount() {
                return payList.size();
            }

            // Called per row with the holder; each lookup uses the holder's current adapter
            // position.
            @Override
            public void renderViews(QueryDetailViewHolder queryDetailViewHolder) {

                // Null payment and subsidy amounts are replaced by BigDecimal.ZERO in the list
                // itself, so later rebinds and the detail dialog's additions never see null.
                if (payList.get(queryDetailViewHolder.getAdapterPosition()).getPayMoney() == null)
                    payList.get(queryDetailViewHolder.getAdapterPosition()).setPayMoney(BigDecimal.ZERO);
                if (payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyVillage() == null)
                    payList.get(queryDetailViewHolder.getAdapterPosition()).setSubsidyVillage(BigDecimal.ZERO);
                if (payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyProvince() == null)
                    payList.get(queryDetailViewHolder.getAdapterPosition()).setSubsidyProvince(BigDecimal.ZERO);
                if (payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyCity() == null)
                    payList.get(queryDetailViewHolder.getAdapterPosition()).setSubsidyCity(BigDecimal.ZERO);
                if (payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyCounty() == null)
                    payList.get(queryDetailViewHolder.getAdapterPosition()).setSubsidyCounty(BigDecimal.ZERO);



                queryDetailViewHolder.contentOne.setText(payList.get(queryDetailViewHolder.getAdapterPosition()).getPayYear() + "年");
                // totalMoney is not defaulted like the other amounts.
                queryDetailViewHolder.contentTwo.setText(payList.get(queryDetailViewHolder.getAdapterPosition()).getTotalMoney().toEngineeringString());
                queryDetailViewHolder.contentThree.setText("详情");

                queryDetailViewHolder.contentFour.setText(payList.get(queryDetailViewHolder.getAdapterPosition()).getPayMoney().toEngineeringString());

                // The position is read again inside the click, so the dialog describes the row the
                // holder shows at click time. Example: province 10, city null and county 5 give a
                // subsidy line of "15".
                queryDetailViewHolder.contentThree.setOnClickListener(view -> {
                    new AlertDialog.Builder(QueryDetailActivity.this).setTitle("详情")
                            .setMessage("个人缴纳：" + payList.get(queryDetailViewHolder.getAdapterPosition()).getPayMoney() + "元\n" +
                                    "村级集体补助：" + payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyVillage().toEngineeringString() + "元\n" +
                                    "政府财政补贴（省市区）："
                                    + payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyProvince()
                                    .add(payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyCity())
                                    .add(payList.get(queryDetailViewHolder.getAdapterPosition()).getSubsidyCounty()).toEngineeringString()
                                    + "元\n" + "入账金额：" + payList.get(queryDetailViewHolder.getAdapterPosition()).getTotalMoney() + "元")
                            .show();
                });
                // Opens the payment evidence screen with no extras, whichever row is tapped.
                queryDetailViewHolder.contentFour.setOnClickListener(view -> {
                    startActivity(new Intent(QueryDetailActivity.this, PayEvidenceActivity.class));
                });
            }
        };

        detailRecordList.setAdapter(queryDetailRecyclerAdapter);

    }

    /**
     * Builds the grant list; a null list leaves whatever adapter was already set.
     */
    @Override
    public void renderGrantList(@Nullable ArrayList<GrantRecord> grantRecords) {

        if (grantRecords != null) {
            QueryDetailRecyclerAdapter queryDetailRecyclerAdapter = new QueryDetailRecyclerAdapter(this) {

                @Override
                public int getItemCount() {
                    return grantRecords.size();
                }

                @Override
                public void renderViews(QueryDetailViewHolder queryDetailViewHolder) {


                    // Shows each row as grant year and month, e.g. "Y年M月".
                    queryDetailViewHolder.contentOne.setText(grantRecords.get(queryDetailViewHolder.getAdapterPosition()).getGrantYear() +
                            "年" + grantRecords.get(queryDetailViewHolder.getAdapterPosition()).getGrantMonth() +
                            "月");


                    // Every row is labelled as granted, and the detail column is hidden.
                    queryDetailViewHolder.contentTwo.setText("已发放");
                    queryDetailViewHolder.contentThree.setVisibility(View.GONE);

                    queryDetailViewHolder.contentFour.setText(grantRecords.get(queryDetailViewHolder.getAdapterPosition()).getGrantMoney() + "元");
                    queryDetailViewHolder.contentFour.setTextColor(Color.WHITE);
                    queryDetailViewHolder.contentFour.setBackgroundColor(getResources().getColor(R.color.colorGreenLight));

                    // Tapping the amount shows its breakdown: basic pension, personal account
                    // standard and actual amount paid.
                    queryDetailViewHolder.contentFour.setOnClickListener(view -> {


                        new AlertDialog.Builder(QueryDetailActivity.this)
                                .setMessage("基础养老金：" + grantRecords.get(queryDetailViewHolder.getAdapterPosition()).getGrantBasicMoney() + "元\n" +
                                        "个人账户计发标准：" + grantRecords.get(queryDetailViewHolder.getAdapterPosition()).getGrantPersonalMoney() + "元\n" +
                                        "实发金额：" + grantRecords.get(queryDetailViewHolder.getAdapterPosition()).getGrantMoney() + "元")
                                .show();
                    });
                }
            };

            detailRecordList.setAdapter(queryDetailRecyclerAdapter);
        }
    }

    /**
     * Builds the authentication list for the selected year; a null list leaves the current adapter
     * in place.
     */
    @Override
    public void renderThisYearList(@Nullable ArrayList<AgentMember> authRecords) {

        if (authRecords != null) {
            QueryDetailRecyclerAdapter queryDetailRecyclerAdapter = new QueryDetailRecyclerAdapter(this) {

                @Override
                public int getItemCount() {
                    return authRecords.size();
                }

                @Override
                public void renderViews(QueryDetailViewHolder queryDetailViewHolder) {
                    queryDetailViewHolder.contentOne.setText(authRecords.get(queryDetailViewHolder.getAdapterPosition()).getAuthYear() +
                            "年" + authRecords.get(queryDetailViewHolder.getAdapterPosition()).getAuthMonth() +
                            "月");


                    // The raw authStatus string goes into the fourth column. The middle column is
                    // hidden and rows get no click handlers.
                    queryDetailViewHolder.contentFour.setText(authRecords.get(queryDetailViewHolder.getAdapterPosition()).getAuthStatus());
                    queryDetailViewHolder.centerTabCenter.setVisibility(View.GONE);
                }
            };

            detailRecordList.setAdapter(queryDetailRecyclerAdapter);
        }
    }

    /**
     * Shows a presenter-supplied message in a one-button dialog; the negative callback does
     * nothing.
     */
    @Override
    public void showError(String msg) {

        AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new AppDialog.ButtonActionListener() {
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
    public void showNotOpen(Long insuranceTypeId, Integer resultCode) {

    }

    /**
     * Lets presenters obtain a Context from this view.
     */
    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showPayCategory(ArrayList<PayInsuranceCategory> payCategories) {

    }

    /**
     * Forwards the selected insurance type and its pay categories to the third pay step, with
     * isSkip set to true.
     */
    @Override
    public void loadPayCategory(String insuranceType, ArrayList<PayCategory> payCategories) {

        // Passes the ArrayList itself as the payCategory extra, so its elements must be storable
        // in an Intent.
        startActivity(new Intent(this, PayThirdStepActivity.class)
                .putExtra("selectedInsuranceType", insuranceType)
                .putExtra("payCategory", payCategories)
                .putExtra("isSkip", true));

    }

    @Override
    public void loadPayStatus(String insuranceType, String insuranceName, Map<String, Boolean> statusMap) {

    }

    @Override
    public Context loadThisContext() {
        return this;
    }


    /**
     * Returns null if no init method has assigned the type yet.
     */
    @Override
    public String loadInsuranceType() {
        return insuranceType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the record presenter when the activity is destroyed.
        recordPresenter.destroy();
    }

    /**
     * A fixed value for every kind of detail view.
     */
    @Override
    public String loadAgencyType() {
        return "2";
    }

    /**
     * Fills the grant header: the grant count goes into the year slot and the money total into the
     * second tab's bottom line, both 18sp and blue.
     */
    @Override
    public void showGrantSummary(GrantSummary grantSummary) {

        payCategoryYear.setText(grantSummary.getGrantNumber() + "次");
        payCategoryYear.setTextSize(18);
        payCategoryYear.setTextColor(getResources().getColor(R.color.blue_500));

        secondTabBottomText.setText(grantSummary.getGrantMoneyTotal() + "元");
        secondTabBottomText.setTextColor(getResources().getColor(R.color.blue_500));
        secondTabBottomText.setTextSize(18);
    }

    /**
     * Reveals the accessory line with the given message; nothing here hides it again.
     */
    @Override
    public void showAccessory(String msg) {
        queryAccessory.setVisibility(View.VISIBLE);
        queryAccessory.setText(msg);
    }
}
