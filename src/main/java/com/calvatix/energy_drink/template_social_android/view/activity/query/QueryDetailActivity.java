/*
 * Shows one social-insurance record screen, chosen on each resume by the "siType" intent extra:
 * pension payments, medical payments, retirement authentication, or pension grants. Each show*View
 * method relabels the shared header, tab and list widgets for its kind, sets payType, and asks
 * RecordPresenter to load data. The presenters call back into the IRecordView and IPayView methods
 * here, which fill the header and swap a new QueryDetailRecyclerAdapter into the one RecyclerView.
 * The "pay now" card goes through PayPresenter, whose showPayCategories callback opens
 * PayThirdStepActivity with the payType returned by getPayKeyword.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.query;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.QueryDetailRecyclerAdapter;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.bean.GrantRecord;
import com.calvatix.energy_drink.template_social_android.bean.GrantSummary;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayRecord;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.presenter.PayPresenter;
import com.calvatix.energy_drink.template_social_android.presenter.RecordPresenter;
import com.calvatix.energy_drink.template_social_android.util.Utils;
import com.calvatix.energy_drink.template_social_android.view.IPayView;
import com.calvatix.energy_drink.template_social_android.view.IRecordView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.autiencate.RetiredAuthInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.PayEvidenceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.pay.PayThirdStepActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import me.grantland.widget.AutofitTextView;

/**
 * Serves as the view for both presenters, so each callback below runs only after its matching load
 * call on RecordPresenter or PayPresenter.
 */
public class QueryDetailActivity extends BaseActivity implements IPayView, IRecordView {
    @Nullable
    @BindView(R.id.list_tab_title_two)
    AutofitTextView listTabTitleTwo;
    @Nullable
    @BindView(R.id.record_auth_year)
    AppCompatSpinner recordAuthYear;
    @Nullable
    @BindView(R.id.top_tab_container)
    LinearLayout topTabContainer;
    @Nullable
    @BindView(R.id.list_tab_title_one)
    AutofitTextView listTabTitleOne;
    @Nullable
    @BindView(R.id.second_tab_first_text)
    AutofitTextView secondTabFirstText;
    @Nullable
    @BindView(R.id.second_tab_second_text)
    AutofitTextView secondTabSecondText;
    @Nullable
    @BindView(R.id.second_tab_third_text)
    AutofitTextView secondTabThirdText;
    @Nullable
    @BindView(R.id.second_tab_fourth_text)
    AutofitTextView secondTabFourthText;
    @Nullable
    @BindView(R.id.second_tab_fifth_text)
    AutofitTextView secondTabFifthText;
    @Nullable
    @BindView(R.id.second_tab_container)
    LinearLayout secondTabContainer;
    @Nullable
    @BindView(R.id.third_tab_first_text)
    AutofitTextView thirdTabFirstText;
    @Nullable
    @BindView(R.id.third_tab_second_text)
    AutofitTextView thirdTabSecondText;
    @Nullable
    @BindView(R.id.third_tab_container)
    LinearLayout thirdTabContainer;
    @Nullable
    @BindView(R.id.detail_record_list)
    RecyclerView detailRecordList;
    @Nullable
    @BindView(R.id.query_detail_type_title)
    TextView queryDetailTypeTitle;
    @Nullable
    @BindView(R.id.query_detail_quick_button)
    CardView queryDetailQuickButton;
    @Nullable
    @BindView(R.id.query_detail_type_subtitle)
    TextView queryDetailTypeSubtitle;
    @Nullable
    @BindView(R.id.query_type_text)
    TextView queryType;
    @Nullable
    @BindView(R.id.pay_category_text)
    AutofitTextView payCategoryText;
    @Nullable
    @BindView(R.id.pay_category_unit_text)
    AutofitTextView payCategoryUnitText;
    @Nullable
    @BindView(R.id.list_tab_title_four)
    AutofitTextView listTabTitleFour;
    @Nullable
    @BindView(R.id.pay_category_year)
    AppCompatTextView payCategoryYear;
    @Nullable
    @BindView(R.id.query_detail_type_icon)
    ImageView queryDetailTypeIcon;
    @Nullable
    @BindView(R.id.second_tab_bottom_text)
    AppCompatTextView secondTabBottomText;
    @Nullable
    @BindView(R.id.third_tab_bottom_text)
    AppCompatTextView thirdTabBottomText;
    @Nullable
    @BindView(R.id.quick_action_text)
    TextView quickActionText;
    @Nullable
    @BindView(R.id.query_accessory)
    TextView queryAccessory;

    /**
     * Holds "0" for pension, authentication and grant screens and "2" for the medical screen. It
     * is passed to loadInsuranceProducts and returned by getPayKeyword.
     */
    String payType;

    /**
     * Both presenters are built during field initialisation with this activity as their view, so
     * they exist before onCreate runs.
     */
    PayPresenter payPresenter = new PayPresenter(this);
    private RecordPresenter recordPresenter = new RecordPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_detail);
        // Binding must follow setContentView so the ids resolve, and it must precede onResume,
        // where the bound views are first used.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate repeats all requests and listener setup each time
        // the screen returns to the foreground, such as after the payment or authentication
        // screens.
        loadQueryDetail();
    }

    private void loadQueryDetail() {
        // The title extra drives everything below, and showAuthCycle reads it again, so the
        // launching intent must carry one of the four handled values.
        final String title = getIntent().getStringExtra("siType");
        // The title argument is read even when null or empty, because the check for that case
        // comes after this call.
        initActionBar(title, true, false);
        setHomeClickListener(view -> finish());
        // A missing or empty title shows an error dialog. Its positive button closes the activity,
        // while its negative button only dismisses the dialog and leaves the screen unfilled.
        if (TextUtils.isEmpty(title)) {
            AppDialog ad = AppDialog.create(this, "页面信息读取出错，请回到上个页面重试", "好", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            });
            ad.show();

        } else {
            // This shows the raw title, which the pension and medical branches then replace with a
            // longer heading.
            queryDetailTypeTitle.setText(title);
            // A title outside these four cases keeps the layout defaults and loads nothing, though
            // the list below is still configured. The pension case keeps the layout's default
            // icon.
            switch (title){
                case "养老保险":
                    showPensionView();
                    break;
                case "医疗保险":
                    queryDetailTypeIcon.setImageResource(R.drawable.query_medicine);
                    showMedicalView();
                    break;
                case "退休认证":
                    queryDetailTypeIcon.setImageResource(R.drawable.retired_auth);
                    showAuthView();
                    break;
                case "退休金发放":
                    queryDetailTypeIcon.setImageResource(R.drawable.query_grant);
                    showGrantView();
                    break;
            }


            // The list size changes with each adapter swap, hence no fixed-size hint. The layout
            // manager is attached here after the branch setup, on every resume.
            detailRecordList.setHasFixedSize(false);
            detailRecordList.setItemAnimator(new DefaultItemAnimator());
            detailRecordList.setLayoutManager(new LinearLayoutManager(this));

        }
    }

    /**
     * Pension mode issues two requests: loadPayStatus answers through showPayStatus and
     * loadRecords answers through showPayRecords.
     */
    private void showPensionView() {
        queryType.setText("缴费记录");
        queryDetailTypeTitle.setText("城乡居民养老保险");
        // This payType value is the one sent to loadInsuranceProducts when the pay-now button is
        // used.
        payType = "0";
        queryDetailTypeSubtitle.setText("缴费记录");
        payCategoryYear.setText("账户余额");
        //加载交费状态
        recordPresenter.loadPayStatus();
        recordPresenter.loadRecords();

        listTabTitleTwo.setText("入账金额（元）");
        listTabTitleFour.setText("个人缴纳（元）");

    }

    @Override
    public void showPayStatus(PayStatus payStatus) {
        // Only userLevel "0" sees the yearly status line and may see the pay button; any other or
        // null level hides both.
        if(payStatus.getUserLevel()!=null&&payStatus.getUserLevel().equals("0")){
            String payViewStatus = "";
            // Status "0" wraps the status text in red and shows the pay-now card, "1" wraps it in
            // green and hides the card, and any other value leaves payViewStatus empty. For
            // example, payYear "Y" with status "1" renders "Y年：" followed by the green status
            // text.
            if (payStatus.getPayStatus() != null && payStatus.getPayStatus().equals("0")) {
                payViewStatus = "<font color='#ff0000'>" + payStatus.getPayViewStatus() + "</font>";
                queryDetailQuickButton.setVisibility(View.VISIBLE);
                quickActionText.setText("立即缴纳");
                queryDetailQuickButton.setOnClickListener((view) -> {
                    // The null product id and current payType make PayPresenter respond through
                    // showPayCategories, which opens the payment step.
                    payPresenter.loadInsuranceProducts(null, payType);
                });
            } else if (payStatus.getPayStatus() != null && payStatus.getPayStatus().equals("1")) {
                queryDetailQuickButton.setVisibility(View.GONE);
                payViewStatus = "<font color='#11CD6E'>" + payStatus.getPayViewStatus() + "</font>";
            } else {
                queryDetailQuickButton.setVisibility(View.GONE);
            }
            // Html.fromHtml turns the font tags built above into coloured spans.
            queryDetailTypeSubtitle.setText(Html.fromHtml(payStatus.getPayYear() + "年：" + payViewStatus));
        }else{
            queryDetailQuickButton.setVisibility(View.GONE);
            queryDetailTypeSubtitle.setVisibility(View.GONE);
        }
        // These tab values are filled for every userLevel, including levels whose status line is
        // hidden. A null total money amount shows "/".
        payCategoryText.setText(payStatus.getBalance().toEngineeringString());
        secondTabSecondText.setText(String.valueOf(payStatus.getPayYearTotal()));
        thirdTabFirstText.setText(payStatus.getPayMoneyTotal() == null ? "/" : payStatus.getPayMoneyTotal().toEngineeringString());
    }

    /**
     * Medical mode replaces the balance number with a "tap to view" label. The real balance view
     * is wired when showMedicinePayStatus arrives.
     */
    private void showMedicalView() {
        queryType.setText("缴费记录");
        queryDetailTypeTitle.setText("城乡居民医疗保险");
        // "2" marks medical insurance for loadInsuranceProducts and getPayKeyword.
        payType = "2";
        recordPresenter.loadMedicinePayStatus();
        recordPresenter.loadRecords();
        queryDetailTypeSubtitle.setText("缴费记录");
        secondTabSecondText.setText("-");
        payCategoryYear.setText("账户余额");
        payCategoryText.setText("点击查看");
        payCategoryUnitText.setVisibility(View.GONE);

        listTabTitleTwo.setText("入账金额（元）");
        listTabTitleFour.setText("个人缴纳（元）");

    }

    @Override
    public void showMedicinePayStatus(MedicinePayStatus payStatus) {
        // Tapping the balance label opens a dialog whose image Picasso loads from getBalance, so
        // balance here is an image source rather than an amount. A null balance shows an
        // empty-page picture and a not-found tip instead.
        payCategoryText.setOnClickListener((view) -> {
            try {
                Dialog mCameraDialog = new Dialog(QueryDetailActivity.this, R.style.edit_AlertDialog_style);
                mCameraDialog.setContentView(R.layout.dialog_image);
                ImageView imageView = (ImageView) mCameraDialog.findViewById(R.id.dialog_image_view);
                TextView tipText = (TextView) mCameraDialog.findViewById(R.id.dialog_tip_text);
                if (payStatus.getBalance() != null) {
                    tipText.setVisibility(View.GONE);
                    Picasso.with(this).load(payStatus.getBalance()).into(imageView);
                } else {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("暂未查询到您的信息。");
                    imageView.setImageResource(R.drawable.ic_empty_page);
                }
                mCameraDialog.show();
                // Layout changes are made after show() so they apply to the window the dialog now
                // owns. The y offset of 40 shifts the dialog from its default position.
                mCameraDialog.setCanceledOnTouchOutside(true);
                Window dialogWindow = mCameraDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0;
                lp.y = 40;
                mCameraDialog.onWindowAttributesChanged(lp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Unlike the pension screen, no userLevel check applies here: status "0" alone shows the
        // pay-now card and any other value hides it.
        if (payStatus.getPayStatus() != null && payStatus.getPayStatus().equals("0")) {
            queryDetailQuickButton.setVisibility(View.VISIBLE);
            quickActionText.setText("立即缴纳");
            queryDetailQuickButton.setOnClickListener((view) -> {
                payPresenter.loadInsuranceProducts(null, payType);
            });
        } else {
            queryDetailQuickButton.setVisibility(View.GONE);
        }
        // A null year prints "-". The status text is passed through Html.fromHtml, so any markup
        // it carries is rendered.
        queryDetailTypeSubtitle.setText(Html.fromHtml((
                payStatus.getPayYear() == null ? "-" : payStatus.getPayYear())
                + "年："
                + payStatus.getPayViewStatus()));
        secondTabSecondText.setText(String.valueOf(payStatus.getPayYearTotal()));
        // A null total money amount shows an empty string here, where the pension screen shows
        // "/".
        thirdTabFirstText.setText(payStatus.getPayMoneyTotal() == null ? "" : payStatus.getPayMoneyTotal().toEngineeringString());
    }

    /**
     * Authentication mode loads the current cycle for the header. Per-year history loads only from
     * the spinner listener below.
     */
    private void showAuthView() {
        queryType.setText("认证记录");
        payType = "0";

        recordPresenter.loadAuthCycle();

        Calendar calendar = Calendar.getInstance();
        Integer maxYear = calendar.get(Calendar.YEAR);
        Integer minYear = maxYear - 10;
        Integer[] years = Utils.range(minYear, maxYear);
        // The spinner offers the years that Utils.range returns between ten years ago and the
        // current year. Its values are boxed Integers, which the listener turns into year strings.
        ArrayAdapter years_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, years);
        recordAuthYear.setAdapter(years_adapter);
        // No initial selection is set, so the first entry in the adapter is the starting year.
        // Each selection change requests that year's list through loadDetailList.
        recordAuthYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                recordPresenter.loadDetailList(String.valueOf(years[pos]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        recordAuthYear.setVisibility(View.VISIBLE);
        // The pay card is hidden here, and showAuthCycle may show it again as an authenticate-now
        // action.
        queryDetailQuickButton.setVisibility(View.GONE);
        payCategoryText.setVisibility(View.GONE);
        thirdTabContainer.setVisibility(View.GONE);
        payCategoryUnitText.setText("认证方式");
        secondTabThirdText.setText("本次认证时间");

        listTabTitleOne.setText("认证时间");
        listTabTitleTwo.setText("认证状态");
        listTabTitleFour.setVisibility(View.GONE);

        // The insurance-type label is fetched by id rather than bound, and both lookups assume the
        // layout contains it.
        findViewById(R.id.authenticate_insurance_type).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.authenticate_insurance_type)).setText("城乡居民基本养老保险");

    }


    /**
     * Grant mode requests three things: the cycle for the subtitle, the overall summary for the
     * header, and the grant list for the current year.
     */
    private void showGrantView() {
        listTabTitleOne.setText("发放时间");
        queryType.setText("发放记录");
        payType = "0";

        recordPresenter.loadAuthCycle();
        recordPresenter.loadGrantSummary();

        //获取今年
        Calendar calendar = Calendar.getInstance();
        Integer maxYear = calendar.get(Calendar.YEAR);
        Integer minYear = maxYear - 10;
        //初始化下拉框
        Integer[] years = Utils.range(minYear, maxYear);
        ArrayAdapter years_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, years);
        recordAuthYear.setAdapter(years_adapter);
        // ArrayAdapter.getPosition compares with equals, so the boxed current year finds its own
        // entry and the spinner opens on it.
        recordAuthYear.setSelection(years_adapter.getPosition(maxYear));
        recordAuthYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // A new year selection reloads the grant list for that year. The list arrives
                // through showGrantRecords and replaces the adapter.
                recordPresenter.loadSummaryList(String.valueOf(years[pos]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        recordAuthYear.setVisibility(View.VISIBLE);
        queryDetailQuickButton.setVisibility(View.GONE);
        payCategoryUnitText.setText("累计发放次数");
        secondTabThirdText.setText("累计发放金额");
        listTabTitleTwo.setText("发放状态");
        thirdTabContainer.setVisibility(View.GONE);
        payCategoryText.setVisibility(View.GONE);

        // This direct request fills the list for the current year without waiting for a spinner
        // event.
        recordPresenter.loadSummaryList(String.valueOf(maxYear));
    }


    @Override
    public void showAuthCycle(AuthCycle cycle) {
        // The branch depends on the intent extra rather than on stored state. The grant screen
        // uses only the subtitle part, while the authentication screen also rewrites the title,
        // tabs and pay card.
        if (getIntent().getStringExtra("siType").equals("退休认证")) {
            payCategoryYear.setText("按" + cycle.getCycle() + "认证");
            payCategoryYear.setTextSize(18);
            payCategoryYear.setTextColor(getResources().getColor(R.color.blue_500));
            // A cycle of "年" shows only the year. Any other cycle appends the month, for example
            // year Y and month 3 give "Y年3月".
            if(cycle.getCycle().equals("年")){
                queryDetailTypeSubtitle.setText(Html.fromHtml(cycle.getAuthYear() + "年"));
            }else {

                queryDetailTypeSubtitle.setText(Html.fromHtml(cycle.getAuthYear() + "年" + cycle.getAuthMonth() + "月"));
            }
            secondTabBottomText.setText(cycle.getStartTime() + "--" + cycle.getEndTime());
            secondTabBottomText.setTextColor(getResources().getColor(R.color.blue_500));
            secondTabBottomText.setTextSize(18);
            queryDetailTypeTitle.setText(cycle.getAuthStatusName());
            // authStatus must be numeric text, since Integer.parseInt throws otherwise. Zero or
            // above hides the card, and a negative value shows it as an authenticate-now prompt.
            if (Integer.parseInt(cycle.getAuthStatus()) >= 0) {
                queryDetailQuickButton.setVisibility(View.GONE);
            } else {
                queryDetailQuickButton.setVisibility(View.VISIBLE);
                quickActionText.setText("立即认证");
                // The click is attached to the label inside the card, not the card itself. It
                // opens RetiredAuthInfoActivity with helpType 0.
                quickActionText.setOnClickListener(v -> {
                    startActivity(new Intent(QueryDetailActivity.this, RetiredAuthInfoActivity.class).putExtra("helpType", 0));
                });
            }
        } else if (getIntent().getStringExtra("siType").equals("退休金发放")) {
            if(cycle.getCycle().equals("年")){
                queryDetailTypeSubtitle.setText(Html.fromHtml(cycle.getAuthYear() + "年"));
            }else {

                queryDetailTypeSubtitle.setText(Html.fromHtml(cycle.getAuthYear() + "年" + cycle.getAuthMonth() + "月"));
            }
        }
    }

    @Override
    public void showPayRecords(ArrayList<PayRecord> payRecords) {
        // A new anonymous adapter is built on each delivery and reads payRecords directly, so rows
        // reflect whatever that list holds.
        RecyclerView.Adapter adapter = new QueryDetailRecyclerAdapter(this) {
            @Override
            public void onBindHolder(QueryDetailViewHolder holder) {
                // Null payment and subsidy fields are replaced with BigDecimal.ZERO inside the
                // record itself. Both the row text and the details dialog then show 0 instead of
                // null; total money is not defaulted.
                if (payRecords.get(holder.getAdapterPosition()).getPayMoney() == null)
                    payRecords.get(holder.getAdapterPosition()).setPayMoney(BigDecimal.ZERO);
                if (payRecords.get(holder.getAdapterPosition()).getSubsidyVillage() == null)
                    payRecords.get(holder.getAdapterPosition()).setSubsidyVillage(BigDecimal.ZERO);
                if (payRecords.get(holder.getAdapterPosition()).getSubsidyProvince() == null)
                    payRecords.get(holder.getAdapterPosition()).setSubsidyProvince(BigDecimal.ZERO);
                if (payRecords.get(holder.getAdapterPosition()).getSubsidyCity() == null)
                    payRecords.get(holder.getAdapterPosition()).setSubsidyCity(BigDecimal.ZERO);
                if (payRecords.get(holder.getAdapterPosition()).getSubsidyCounty() == null)
                    payRecords.get(holder.getAdapterPosition()).setSubsidyCounty(BigDecimal.ZERO);

                holder.firstText.setText(payRecords.get(holder.getAdapterPosition()).getPayYear() + "年");
                holder.secondText.setText(payRecords.get(holder.getAdapterPosition()).getTotalMoney().toEngineeringString());
                holder.thirdText.setText("详情");
                holder.fourthText.setText(payRecords.get(holder.getAdapterPosition()).getPayMoney().toEngineeringString());
                // The dialog reads the record again through getAdapterPosition when tapped, so it
                // shows the row's current entry at click time.
                holder.thirdText.setOnClickListener(v -> new AlertDialog.Builder(QueryDetailActivity.this)
                        .setTitle("详情")
                        .setMessage("个人缴纳：" + payRecords.get(holder.getAdapterPosition()).getPayMoney() + "元\n政府补贴：" +
                                payRecords.get(holder.getAdapterPosition()).getSubsidyAmount() + "元\n入账金额：" +
                                payRecords.get(holder.getAdapterPosition()).getTotalMoney() + "元")
                        .show());
                // The evidence screen is opened with no extras, so it gets nothing about the
                // tapped record.
                holder.fourthText.setOnClickListener(v -> startActivity(new Intent(QueryDetailActivity.this, PayEvidenceActivity.class)));
            }

            @Override
            public int getItemCount() {
                return payRecords.size();
            }
        };
        detailRecordList.setAdapter(adapter);
    }

    @Override
    public void showGrantRecords(@Nullable ArrayList<GrantRecord> grantRecords) {
        // A null list is ignored and leaves the previous adapter, and so the previous year's rows,
        // on screen.
        if (grantRecords != null) {
            RecyclerView.Adapter adapter = new QueryDetailRecyclerAdapter(this) {
                @Override
                public void onBindHolder(QueryDetailViewHolder holder) {
                    // Each row shows year and month, a fixed "granted" status, and the amount in a
                    // green cell whose tap gives the basic, personal-account and actual amounts.
                    holder.firstText.setText(grantRecords.get(holder.getAdapterPosition()).getGrantYear() + "年" + grantRecords.get(holder.getAdapterPosition()).getGrantMonth() + "月");
                    holder.secondText.setText("已发放");
                    holder.thirdText.setVisibility(View.GONE);
                    holder.fourthText.setText(grantRecords.get(holder.getAdapterPosition()).getGrantMoney() + "元");
                    holder.fourthText.setTextColor(Color.WHITE);
                    holder.fourthText.setBackgroundColor(getResources().getColor(R.color.colorGreenLight));

                    holder.fourthText.setOnClickListener(v -> {
                        DialogUtility.alert(QueryDetailActivity.this, "基础养老金：" + grantRecords.get(holder.getAdapterPosition()).getGrantBasicMoney() + "元\n个人账户计发标准：" +
                                grantRecords.get(holder.getAdapterPosition()).getGrantPersonalMoney() + "元\n实发金额：" +
                                grantRecords.get(holder.getAdapterPosition()).getGrantMoney() + "元");
                    });
                }

                @Override
                public int getItemCount() {
                    return grantRecords.size();
                }
            };
            detailRecordList.setAdapter(adapter);
        }
    }

    @Override
    public void showRecordMembers(@Nullable ArrayList<AgencyMember> agencyMembers) {
        // As with grant records, a null list keeps the current adapter.
        if (agencyMembers != null) {
            RecyclerView.Adapter adapter = new QueryDetailRecyclerAdapter(this) {
                @Override
                public void onBindHolder(final QueryDetailViewHolder holder) {
                    holder.firstText.setText(agencyMembers.get(holder.getAdapterPosition()).getAuthYear() + "年" + agencyMembers.get(holder.getAdapterPosition()).getAuthMonth() + "月");
                    holder.fourthText.setText(agencyMembers.get(holder.getAdapterPosition()).getAuthStatus());
                    // Authentication rows use only the first and fourth columns, showing the
                    // period and the status text.
                    holder.middleContainer.setVisibility(View.GONE);
                }

                @Override
                public int getItemCount() {
                    return agencyMembers.size();
                }
            };
            detailRecordList.setAdapter(adapter);
        }
    }

    /**
     * Presenter messages appear as a modal dialog with a single acknowledge button, not as a
     * transient toast.
     */
    @Override
    public void showToast(String message) {
        AppDialog ad = AppDialog.create(this, message, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
            }
        });
        ad.show();
    }

    @Override
    public void showPayResult(Long id, Integer status) {

    }

    /**
     * Both view interfaces ask for a context, so getContext here and getContext2 below each return
     * this activity.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showInsuranceCategories(ArrayList<PayInsuranceCategory> insuranceCategories) {

    }

    /**
     * Reached after loadInsuranceProducts. The category list travels through the Intent's
     * Serializable overload, so its elements must be serializable; isSkip true is sent to the
     * payment step with the chosen type.
     */
    @Override
    public void showPayCategories(String selectedInsuranceType, ArrayList<PayCategory> payCategories) {
        startActivity(new Intent(QueryDetailActivity.this, PayThirdStepActivity.class)
                .putExtra("selectedInsuranceType", selectedInsuranceType)
                .putExtra("payCategory", payCategories)
                .putExtra("isSkip", true));
    }


    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void showRoutes(ArrayList<RouteEntity> routes) {

    }

    /**
     * Supplies the payType set by the last show*View call, or null if no branch ran.
     */
    @Override
    public String getPayKeyword() {
        return payType;
    }


    /**
     * Only RecordPresenter is detached here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recordPresenter.detachView();
    }

    /**
     * A fixed id of "2" is reported to RecordPresenter for every screen type.
     */
    @Override
    public String getRecordId() {
        return "2";
    }

    /**
     * The grant count fills the balance label as "N次" and the total fills the second tab. Both are
     * restyled in larger blue text to match the authentication header.
     */
    @Override
    public void showGrantSummary(GrantSummary grantSummary) {
        payCategoryYear.setText(grantSummary.getGrantNumber() + "次");
        payCategoryYear.setTextSize(18);
        payCategoryYear.setTextColor(getResources().getColor(R.color.blue_500));
        secondTabBottomText.setText(grantSummary.getGrantMoneyTotal().toEngineeringString()+"元");
        secondTabBottomText.setTextColor(getResources().getColor(R.color.blue_500));
        secondTabBottomText.setTextSize(18);
    }

    /**
     * The accessory label stays hidden until the presenter delivers an id, which is then shown as
     * given.
     */
    @Override
    public void showRecordId(String recordId) {
        queryAccessory.setVisibility(View.VISIBLE);
        queryAccessory.setText(recordId);
    }
}
