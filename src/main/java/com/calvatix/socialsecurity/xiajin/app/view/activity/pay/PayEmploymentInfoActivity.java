/*
 * Collects a payer's choices for an enterprise pension self-payment and submits them through the
 * presenter. The choices are a grade, a start and end month, and whether and how to receive an
 * invoice. onCreate stores the intent's idNumber and asks the presenter for configuration, and
 * showPayInfo keeps the returned grade list for the grade popup. Choosing a grade sets mInfoBean,
 * and each grade or month change that leaves both months valid recomputes payMoney. The pay button
 * validates the inputs, builds a field map and calls getPayOrderStatus; paySuccess then opens
 * PayEmploymentWebActivity with the returned HTML, and this page finishes with result 10012 when
 * that activity returns data.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayEmploymentPopWindowAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentBean;
import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentInfoBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayEmploymentInfoPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.DecimalUtils;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.Utils;
import com.calvatix.socialsecurity.xiajin.app.view.IPayEmploymentInfoView;
import com.calvatix.socialsecurity.xiajin.app.widget.GridSpacingItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 社保缴费--缴费信息页面
 */
public class PayEmploymentInfoActivity extends UiBaseActivity implements View.OnClickListener, IPayEmploymentInfoView {
    /**
     * Built at field initialisation with this activity as its view, so it already exists when
     * onCreate asks it for configuration.
     */
    private PayEmploymentInfoPresenter presenter = new PayEmploymentInfoPresenter(this);
    private ImageView commonActionBack;
    private TextView commonActionTitle;

    /**
     * Last computed total, sent as sumPayMoney; it stays 0.0 until calculatePayMoney runs with a
     * grade and both months set.
     */
    private double payMoney;
    /**
     * Index of the last grade tapped in the popup, or -1 for none; it is handed to the adapter so
     * a reopened popup can mark the previous choice.
     */
    private int mSelectPosition = -1;
    /**
     * Currently chosen grade; it is null until a popup item is picked, which blocks both payment
     * and the total calculation.
     */
    private PayEmploymentInfoBean mInfoBean;
    private TextView payYearTv;
    private TextView payGradeTv;
    private TextView baseTv;
    private TextView payStartMonthTv;
    private TextView payEndMonthTv;
    private TextView totalPayTv;
    private ConstraintLayout mRootView;
    private Button payBtn;
    private CardView infoCv;
    /**
     * Replaced wholesale by showPayInfo; showPopWindow checks it for null and empty before
     * indexing.
     */
    private ArrayList<PayEmploymentInfoBean> mPayInfoList = new ArrayList<>();

    private RadioGroup invoiceRg;
    private AppCompatRadioButton invoiceYesRb;
    private AppCompatRadioButton invoiceNoRb;

    private String idNumber;
    /**
     * True once an item in the delivery dialog has been tapped, so the dismiss listener can tell a
     * real choice from a cancelled dialog.
     */
    private boolean isChooseInvoice;
    /**
     * Invoice flag sent to the server: 1 for an invoice, 0 for none.
     */
    private int isInvoice;
    /**
     * Delivery flag: 1 for mail and 0 for counter pickup; address fields are checked and sent only
     * when this and isInvoice are both 1.
     */
    private int isMail;

    private TextInputLayout addressTil;
    private TextInputLayout recipientTil;
    private TextInputLayout recipientPhoneTil;
    private LinearLayout mailInvoiceLinear;
    private LinearLayout counterLinear;
    private TextView mailInvoiceTv;
    private TextView counterTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_employment_info);

        initView();

        // Read after the views are bound and passed unchanged into the order map.
        idNumber = getIntent().getStringExtra("idNumber");
        presenter.getConfigPayInfo();
    }

    private void initView() {
        //头部
        commonActionTitle = findViewById(R.id.common_action_title);
        commonActionTitle.setText("企业养老保险个人缴费");
        commonActionBack = findViewById(R.id.common_action_back);
        commonActionBack.setOnClickListener(view -> finish());

        counterLinear = findViewById(R.id.counter_linear);
        mailInvoiceLinear = findViewById(R.id.mail_invoice_linear);
        mailInvoiceTv = findViewById(R.id.mail_invoice_tv);
        counterTv = findViewById(R.id.counter_tv);
        //地址
        addressTil = findViewById(R.id.address_til);
        //收件人
        recipientTil = findViewById(R.id.recipient_til);
        //收件人电话
        recipientPhoneTil = findViewById(R.id.recipient_phone_til);

        payYearTv = findViewById(R.id.pay_year_tv);
        payGradeTv = findViewById(R.id.pay_grade_tv);
        baseTv = findViewById(R.id.base_tv);
        //缴费总额
        totalPayTv = findViewById(R.id.total_pay_tv);

        mRootView = findViewById(R.id.root_view);
        infoCv = findViewById(R.id.info_cv);
        payBtn = findViewById(R.id.pay_btn);
        //开始缴费月份
        payStartMonthTv = findViewById(R.id.pay_start_month_tv);
        //结束缴费月份
        payEndMonthTv = findViewById(R.id.pay_end_month_tv);
        //是否开发票，1是，0否
        invoiceRg = findViewById(R.id.invoice_rg);
        invoiceYesRb = findViewById(R.id.invoice_yes_rb);
        invoiceNoRb = findViewById(R.id.invoice_no_rb);

        // All radio changes go through getChecked, including the programmatic switch to No made by
        // the delivery dialog's dismiss listener.
        invoiceRg.setOnCheckedChangeListener((group, checkedId) -> getChecked(checkedId));

        payGradeTv.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        payStartMonthTv.setOnClickListener(this);
        payEndMonthTv.setOnClickListener(this);
        mailInvoiceTv.setOnClickListener(this);
        counterTv.setOnClickListener(this);
    }

    /**
     * 是否开发票 action
     *
     * @param checkedId checkedId
     */
    private void getChecked(int checkedId) {
        // Choosing Yes opens the delivery dialog and marks isInvoice at once; if the dialog closes
        // with no choice, its dismiss listener checks No, which lands in the else branch and
        // resets the flags.
        if (checkedId == R.id.invoice_yes_rb) {
            if (invoiceYesRb.isChecked()) {
                showChooseTypeDialog();
                isInvoice = 1;
            }
        } else {
            if (invoiceNoRb.isChecked()) {
                // Clearing both panels and setting isMail to 0 means any text left in the address
                // fields is not validated or sent.
                isChooseInvoice = false;

                counterLinear.setVisibility(View.GONE);
                mailInvoiceLinear.setVisibility(View.GONE);

                isInvoice = 0;
                isMail = 0;
            }
        }
    }

    /**
     * 选择缴费开始月份
     */
    private void showChooseStartMonthDialog() {
        // Month strings come from a resource array and must each parse as an integer, because the
        // pickers compare them with Integer.parseInt.
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.month));

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            // With an end month already shown, a later start is rejected and the field is left as
            // it was; for example, an end of 6 and a picked start of 9 only shows the toast.
            if (!TextUtils.isEmpty(payEndMonthTv.getText().toString())) {
                if (Integer.parseInt(list.get(options1)) > Integer.parseInt(payEndMonthTv.getText().toString())) {
                    Toast.makeText(this, "开始月份不能大于终止月份", Toast.LENGTH_SHORT).show();
                } else {
                    payStartMonthTv.setText(list.get(options1));
                    //计算缴费金额
                    calculatePayMoney();
                }
            } else {
                // With no end month yet, only the start is stored and no total is computed.
                payStartMonthTv.setText(list.get(options1));
            }
        }).build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * 选择缴费结束月份
     */
    private void showChooseEndMonthDialog() {
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.month));

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            if (!TextUtils.isEmpty(payStartMonthTv.getText().toString())) {
                // Mirror of the start picker: a picked end earlier than the shown start is
                // rejected, and the total is recomputed only when both months are present.
                if (Integer.parseInt(payStartMonthTv.getText().toString()) > Integer.parseInt(list.get(options1))) {
                    Toast.makeText(this, "开始月份不能大于终止月份", Toast.LENGTH_SHORT).show();
                } else {
                    payEndMonthTv.setText(list.get(options1));
                    //计算缴费金额
                    calculatePayMoney();
                }
            } else {
                payEndMonthTv.setText(list.get(options1));
            }
        }).build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * 计算缴费金额
     * <p>
     * 每月的金额*缴费的月数=缴费总额
     */
    private void calculatePayMoney() {
        // Needs a chosen grade, and both month fields must already hold integers; every caller
        // only runs it once both months are set.
        if (mInfoBean != null) {
            int startMonth = Integer.parseInt(payStartMonthTv.getText().toString());
            int endMonth = Integer.parseInt(payEndMonthTv.getText().toString());
            // The yearly sumPayMoney is divided by 12, then multiplied by the inclusive month
            // count endMonth + 1 - startMonth, with 2 passed as the scale argument of both calls.
            // For example, 6000 for months 3 to 5 gives 500 × 3 = 1500.
            payMoney = DecimalUtils.mul(DecimalUtils.div(mInfoBean.sumPayMoney.doubleValue(),
                    new BigDecimal(12).doubleValue(), 2),
                    new BigDecimal(endMonth + 1 - startMonth).doubleValue(),
                    2);
            // Shows the raw double text, so 1500 appears as "1500.0".
            totalPayTv.setText(String.valueOf(payMoney));
        }
    }

    /**
     * 弹出领取方式 dialog
     */
    private void showChooseTypeDialog() {
        // Item index 0 is counter pickup and 1 is mail, matching isMail 0 and 1 in the switch
        // below.
        final String[] items = {"社保中心柜台领取", "免费发票邮寄"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before the switch so the dismiss listener, which also runs after an item tap
                // closes the dialog, does not undo the choice.
                isChooseInvoice = true;
                switch (which) {
                    case 0:
                        //柜台
                        counterLinear.setVisibility(View.VISIBLE);
                        mailInvoiceLinear.setVisibility(View.GONE);
                        isMail = 0;
                        break;
                    case 1:
                        //免费发票邮寄
                        counterLinear.setVisibility(View.GONE);
                        mailInvoiceLinear.setVisibility(View.VISIBLE);
                        isMail = 1;
                        break;
                    default:

                        break;
                }
                isInvoice = 1;
                L.d("选择了：" + which);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isChooseInvoice) {
                    L.d("onDismiss()");
                    // Checking No triggers getChecked's No branch, which hides both panels and
                    // sets isInvoice and isMail back to 0.
                    invoiceNoRb.setChecked(true);
                    isChooseInvoice = false;
                }
            }
        });

        builder.show();
    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    @Override
    public void showPayInfo(PayEmploymentBean bean) {
        if (bean != null) {
            infoCv.setVisibility(View.VISIBLE);

            payYearTv.setText(bean.payYear);
            mPayInfoList = bean.configPayInfo;
        }
    }

    @Override
    public void paySuccess(String payContent) {
        // An empty payContent does nothing; otherwise the HTML is handed to the web page under
        // request code 10011, which onActivityResult matches.
        if (!TextUtils.isEmpty(payContent)) {
            startActivityForResult(new Intent(this, PayEmploymentWebActivity.class)
                            .putExtra("payContent", payContent),
                    10011);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked: any return from 10011 that carries an Intent finishes
        // this page with 10012, and the web page's exit paths all set an empty Intent.
        if (requestCode == 10011 && data != null) {
            setResult(10012, new Intent());
            finish();
        }
    }

    @Override
    public void showTip(String tip) {
        // No dialog is shown once the activity is finishing; both buttons only dismiss it.
        if (!isFinishing()) {
            AppDialog.INSTANCE.dialogWithSingleButton(this, tip, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View button) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View button) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay_grade_tv) {
            showPopWindow();
        } else if (view.getId() == R.id.pay_btn) {
            // Checks run in order: grade, then both months, then the mail fields only when an
            // invoice is to be mailed; the first failure shows a toast and stops.
            if (mInfoBean == null) {
                Toast.makeText(this, "请选择缴费档次", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(payStartMonthTv.getText().toString()) ||
                    TextUtils.isEmpty(payEndMonthTv.getText().toString())) {
                Toast.makeText(this, "请选择缴费月份", Toast.LENGTH_SHORT).show();
                return;
            }

            ArrayMap<String, Object> map = new ArrayMap<>();

            if (isInvoice == 1 && isMail == 1) {
                // getEditText can be null when the layout has no edit-text child, so each field is
                // null-checked before its text is read.
                if (addressTil.getEditText() == null
                        || TextUtils.isEmpty(addressTil.getEditText().getText().toString())) {
                    Toast.makeText(this, "请填写邮寄地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (recipientTil.getEditText() == null
                        || TextUtils.isEmpty(recipientTil.getEditText().getText().toString())) {
                    Toast.makeText(this, "请填写收件人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (recipientPhoneTil.getEditText() == null
                        || TextUtils.isEmpty(recipientPhoneTil.getEditText().getText().toString())) {
                    Toast.makeText(this, "请填写收件人电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone number is format-checked only after the emptiness check has passed.
                if (!OthersUtils.isPhoneNumber(recipientPhoneTil.getEditText().getText().toString())) {
                    Toast.makeText(this, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                map.put("address", addressTil.getEditText().getText().toString());
                map.put("addresseeName", recipientTil.getEditText().getText().toString());
                map.put("addresseePhone", recipientPhoneTil.getEditText().getText().toString());
            }

            map.put("isMail", isMail);
            map.put("isInvoice", isInvoice);
            map.put("startMonth", payStartMonthTv.getText().toString());
            map.put("endMonth", payEndMonthTv.getText().toString());
            map.put("payYear", mInfoBean.payYear);
            map.put("payGrade", mInfoBean.payGrade);
            map.put("payBase", mInfoBean.payBase);
            // Sends the total as last calculated; this is current whenever a grade and both months
            // were set, because each of those changes recomputes it.
            map.put("sumPayMoney", payMoney);
            map.put("idNumber", idNumber);

            presenter.getPayOrderStatus(map);
        } else if (view.getId() == R.id.pay_start_month_tv) {
            showChooseStartMonthDialog();
        } else if (view.getId() == R.id.pay_end_month_tv) {
            showChooseEndMonthDialog();
        } else if (view.getId() == R.id.mail_invoice_tv) {
            // These two links let the user switch delivery method later without reopening the
            // dialog; isInvoice is left as it is.
            counterLinear.setVisibility(View.GONE);
            mailInvoiceLinear.setVisibility(View.VISIBLE);
            isMail = 1;
        } else if (view.getId() == R.id.counter_tv) {
            counterLinear.setVisibility(View.VISIBLE);
            mailInvoiceLinear.setVisibility(View.GONE);
            isMail = 0;
        }
    }

    /**
     * 展示缴费档次Popwindow
     */
    private void showPopWindow() {
        // The item callback receives the tapped index into mPayInfoList; the dismiss callback does
        // nothing.
        createWindow(this, mPayInfoList, mRootView, R.layout.dialog_pay_employment_info, position -> {
            if (mPayInfoList != null && mPayInfoList.size() != 0) {
                mInfoBean = mPayInfoList.get(position);

                if (mInfoBean != null) {
                    String grade = "";
                    // Grades 1 to 5 map to their labels; any other value leaves the grade text
                    // empty, although the base is still shown.
                    switch (mInfoBean.payGrade) {
                        case 1:
                            grade = "一档";
                            break;
                        case 2:
                            grade = "二档";
                            break;
                        case 3:
                            grade = "三档";
                            break;
                        case 4:
                            grade = "四档";
                            break;
                        case 5:
                            grade = "五档";
                            break;
                        default:

                            break;
                    }
                    payGradeTv.setText(grade);
                    baseTv.setText(String.valueOf(mInfoBean.payBase));

                    if (!TextUtils.isEmpty(payStartMonthTv.getText().toString())
                            && !TextUtils.isEmpty(payEndMonthTv.getText().toString())) {
                        int startMonth = Integer.parseInt(payStartMonthTv.getText().toString());
                        int endMonth = Integer.parseInt(payEndMonthTv.getText().toString());

                        // Recomputes only when both months are set, non-zero and ordered, for
                        // example start 3 and end 5.
                        if (startMonth != 0 && endMonth != 0 && startMonth <= endMonth) {
                            //计算缴费金额
                            calculatePayMoney();
                        }
                    }
                }
            }
        }, () -> {

        });
    }


    /**
     * Builds and shows a bottom popup listing the grades in a three-column grid. A tap reports the
     * index to the callback, records it in mSelectPosition and closes the popup.
     */
    public void createWindow(Context context, ArrayList<PayEmploymentInfoBean> list, View rootView,
                             int resource, PayEmploymentPopWindowAdapter.OnPopItemCallback callback,
                             PopupWindow.OnDismissListener onDismissListener) {
        View contentView = LayoutInflater.from(context).inflate(resource, null);

        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RecyclerView rv = contentView.findViewById(R.id.pay_grade_rv);
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        // The spacing value is converted with Utils.px2dp from 80 and applied with edge spacing
        // on.
        rv.addItemDecoration(new GridSpacingItemDecoration(3, Utils.px2dp(this, 80.0F), true));

        PayEmploymentPopWindowAdapter mAdapter = new PayEmploymentPopWindowAdapter(context, list);
        rv.setAdapter(mAdapter);
        // Marks the previously chosen item, or none while the position is -1.
        mAdapter.setSelectedPosition(mSelectPosition);
        mAdapter.setOnItemClickListener((view, pos) -> {
            // The callback runs before mSelectPosition changes and before the popup closes.
            callback.onItemClickListener(pos);
            mSelectPosition = pos;
            popup.dismiss();
        });

        // A finger lifted below the bottom edge of the grid closes the popup; returning true
        // consumes every touch on the content view.
        contentView.setOnTouchListener((v, event) -> {
            int contentHeight = contentView.findViewById(R.id.pay_grade_rv).getBottom();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP && y > contentHeight) {
                popup.dismiss();
            }
            return true;
        });

        // The back key closes the popup, and returning false leaves the event to other handlers.
        contentView.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                popup.dismiss();
            }
            return false;
        });
        popup.setOnDismissListener(onDismissListener);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable, which lets a touch outside
        // the popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Anchored to the root view at the bottom of the screen, full width.
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
