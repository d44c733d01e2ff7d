/*
 * Drives the back-payment screen: it takes a PayBackBean from the intent or loads one by ID
 * number, then builds two grids of years (after2011 and before2011), each row with its own grade
 * spinner. Every spinner change or tap writes check and selectedGrade straight onto the bean's
 * year items, then calls settleAccount. settleAccount rebuilds submitPayGrades and the totals from
 * those flags, and loadPostBody later sends that set. Picking another member returns through
 * onActivityResult with request code 1564 and reloads the data for the new ID number.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.payback

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.socialsecurity.module_common.CommonConfig
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean
import com.calvatix.socialsecurity.module_onlinebid.bean.SubmitPayGrade
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_pay_back_main.*
import kotlinx.android.synthetic.main.pay_back_item.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

@Route(path = "/online/view/payBackMain")
class PayBackMainActivity : BaseActivity<PayBackContact.View, PayBackPresenter>(), PayBackContact.View {
    /**
     * Tag passed to onPayGradeSelected to choose between the before2011 list (0) and the after2011
     * list (1).
     */
    var TIME_LINE_BEFORE = 0
        private set
    val TIME_LINE_AFTER = 1
    /**
     * Last position picked in the batch grade spinner. Position 0 is the "缴费档次" header, so a real
     * grade sits at payGrades[globalSelection - 1].
     */
    internal var globalSelection = 0

    private var idNumber: String? = null

    var payBackBean: PayBackBean? = null

    /**
     * Cleared and refilled on every settleAccount call, so it only ever mirrors the year items
     * whose check flag is currently true.
     */
    val submitPayGrades = hashSetOf<SubmitPayGrade>()

    override var mPresenter = PayBackPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_back_main)
        initTitle("补缴")

        // Resolves to null when no "payData" extra was passed, and that null decides between
        // loading over the network and building views directly.
        payBackBean = intent.getSerializableExtra("payData") as PayBackBean?
        idNumber = intent.getStringExtra("IDNumber")

        // The loading path needs an ID number and no bean. Any route URL, device token or token
        // passed in is stored in the shared singleton before the request. If both extras are null,
        // initViews still runs: both year containers hide and submitting only shows the toast.
        if (payBackBean == null && idNumber != null) {
            if (intent.getStringExtra("route_url") != null) {
                OnlineBidSingleton.getInstance().setBaseUrl(intent.getStringExtra("route_url"))
            }
            if (intent.getStringExtra("deviceToken") != null) {
                OnlineBidSingleton.getInstance().setDeviceToken(intent.getStringExtra("deviceToken"))
            }
            if (intent.getStringExtra("token") != null) {
                OnlineBidSingleton.getInstance().setToken(intent.getStringExtra("token"))
            }
            requestPayBackData()
        } else {
            initViews()
        }

        // The chosen member comes back in onActivityResult under the same request code 1564.
        change_back_pay_man?.onClick {
            ARouter.getInstance().build("/app/activity/chooseMember")
                    .withString("insuranceType", "170")
                    .withString("agencyType", "0")
                    .withBoolean("formPayBackAct", true)
                    .navigation(this@PayBackMainActivity, 1564)
        }
    }

    /**
     * Builds views only when resultCode is 0 and data says a fee is needed. Every other outcome
     * hides the pay button and shows the server's remark, or failing that the API exception
     * message.
     */
    private fun requestPayBackData() {
        OnlineBidMainDataSource().canPayBack(idNumber, HttpObserver(this, true) {
            if (it?.resultCode != null && it.resultCode == 0) {
                if (it.data != null && it.data!!.isNeedFeePay) {
                    payBackBean = it.data
                    initViews()
                } else {
                    pay_back_action_to_pay.visibility = View.GONE
                    // A missing remark becomes an empty string, so the exception-message branch
                    // below handles it.
                    var remark = it.data?.remark ?: ""
                    if (!TextUtils.isEmpty(remark)) {
                        showDialog(remark)
                    } else {
                        L.d("responseEntity error: " + it.getApiExceptionMessage())
                        val apiExceptionMessage = it.getApiExceptionMessage()
                        if (apiExceptionMessage != null) {
                            showDialog(apiExceptionMessage)
                        }
                    }
                }
            } else {
                pay_back_action_to_pay.visibility = View.GONE
                val apiExceptionMessage = it.getApiExceptionMessage()
                if (apiExceptionMessage != null) {
                    showDialog(apiExceptionMessage)
                }
            }
        })
    }

    /**
     * The response can arrive after the activity has begun finishing, and showing a dialog then is
     * skipped. Both buttons only dismiss.
     */
    private fun showDialog(msg: String) {
        if (!this@PayBackMainActivity.isFinishing) {

            AppDialog.dialogWithSingleButton(this@PayBackMainActivity,
                    msg,
                    "知道了",
                    object : AppDialog.ButtonActionListener {
                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                        }

                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                        }

                    }).show()
        }
    }

    /**
     * Wires both year grids and the pay button from payBackBean. It runs again after each
     * successful reload, replacing the adapters and listeners.
     */
    private fun initViews() {
        val payGrades = payBackBean?.payGrades
        // The header entry shifts spinner positions by one against payGrades. Position 2 therefore
        // means payGrades[1].
        val gradeDescriptions = arrayListOf<String>()
        gradeDescriptions.add("缴费档次")
        payGrades?.let {
            for (it in payGrades) {
                gradeDescriptions.add(it.payGrade)
            }
        }
        //年度补缴
        pay_back_batch_select_grade.adapter = ArrayAdapter<String>(this@PayBackMainActivity, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, gradeDescriptions)
        // Records the batch choice and rebinds both grids. Each row's bind code then calls
        // setSelection with the new globalSelection, which pushes the grade to every bound row.
        pay_back_batch_select_grade.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                globalSelection = position
                if (pay_back_after_2011_prompt_list.adapter != null) {
                    pay_back_after_2011_prompt_list.adapter!!.notifyDataSetChanged()
                }
                if (pay_back_before_2011_prompt_list.adapter != null) {
                    pay_back_before_2011_prompt_list.adapter!!.notifyDataSetChanged()
                }
            }

        }

        val after2011 = payBackBean?.after2011
        if (after2011 != null && !after2011.isEmpty()) {//entity.data.after2011 内容不为空
            //如果不为空，显示 后2011年列表
            pay_back_after_2011_container.visibility = View.VISIBLE
            pay_back_after_2011_prompt_list.itemAnimator = DefaultItemAnimator()
            pay_back_after_2011_prompt_list.layoutManager = GridLayoutManager(this@PayBackMainActivity, 3)
            // itemPositioin indexes the bean's own after2011 list, so onPayGradeSelected updates
            // the same object that settleAccount reads.
            pay_back_after_2011_prompt_list.adapter = BaseRecyclerAdapter(R.layout.pay_back_item, after2011
            ) { itemView, bean, itemPositioin ->
                itemView.pay_back_item_pay_year_text.text = "${bean.year}年"
                itemView.pay_back_item_pay_grade_prompt.adapter = ArrayAdapter<String>(this@PayBackMainActivity, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, gradeDescriptions)
                itemView.pay_back_item_pay_grade_prompt.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // Clears the check on every after2011 year, not just this row, before
                        // recomputing totals.
                        payBackBean?.after2011?.forEach { it.check = false }
                        settleAccount()
                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, gradePosition: Int, id: Long) {
                        onPayGradeSelected(itemPositioin, gradePosition, itemView, TIME_LINE_AFTER)
                    }
                }
                // Applies the batch grade to the row. When globalSelection is 0, the row stays on
                // the header and the year stays unchecked.
                itemView.pay_back_item_pay_grade_prompt.setSelection(globalSelection)
                // A tap only unchecks a year that is already checked and resets its spinner to the
                // header. It never checks a year, but totals are recomputed either way.
                itemView.pay_back_item_pay_year_container.onClick {
                    if (payBackBean?.after2011?.get(itemPositioin)?.check == true) {
                        itemView.pay_back_item_pay_year_container.setBackgroundColor(Color.parseColor("#aaaaaa"))
                        itemView.pay_back_item_pay_year_text.setTextColor(Color.parseColor("#ffffff"))
                        itemView.pay_back_item_check_image.visibility = View.GONE
                        payBackBean?.after2011?.get(itemPositioin)?.check = false
                        payBackBean?.after2011?.get(itemPositioin)?.selectedGrade = null
                        itemView.pay_back_item_pay_grade_prompt.setSelection(0)
                    }
                    settleAccount()
                }
            }
        } else {
            pay_back_after_2011_container.visibility = View.GONE
        }

        val before2011 = payBackBean?.before2011
        if (before2011 != null && !before2011.isEmpty()) {//entity.data.before2011 内容不为空
            //如果不为空 显示 前2011年列表
            pay_back_before_2011_container.visibility = View.VISIBLE
            // Counts run from 0 to size inclusive, so three years give the choices 0, 1, 2 and 3.
            // A choice n shows the first n years.
            val maxList = ArrayList<Int>()
            for (x in 0..before2011.size) {
                maxList.add(x)
            }
            pay_back_max_pay_back_year.text = "您最多可补缴${before2011.size}年"
            pay_back_years_of_back_selector.adapter = ArrayAdapter<Int>(this@PayBackMainActivity, android.R.layout.simple_dropdown_item_1line, maxList)
            pay_back_years_of_back_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Each new count clears every before2011 check first. Years cut off by a
                    // smaller count therefore drop out of the totals.
                    payBackBean?.before2011?.forEach { it.check = false }
                    pay_back_before_2011_prompt_list.itemAnimator = DefaultItemAnimator()
                    pay_back_before_2011_prompt_list.layoutManager = GridLayoutManager(this@PayBackMainActivity, 3)
                    // With a count of 0 no row binds, so no spinner callback would refresh the
                    // totals. settleAccount is called here instead.
                    if (payBackBean?.before2011?.subList(0, maxList[position])?.isEmpty() == true) {
                        settleAccount()
                    }
                    // subList is a view over the bean's list, so row positions match before2011
                    // indices and flag changes land on the bean's items.
                    pay_back_before_2011_prompt_list.adapter = BaseRecyclerAdapter(R.layout.pay_back_item, payBackBean?.before2011?.subList(0, maxList[position])!!) { itemView, bean, itemPositioin ->
                        itemView.pay_back_item_pay_year_container.setBackgroundColor(Color.parseColor("#ffcc33"))
                        itemView.pay_back_item_pay_year_text.setTextColor(Color.parseColor("#1f1f1f"))
                        itemView.pay_back_item_pay_year_text.text = "${bean.year}年"
                        itemView.pay_back_item_pay_grade_prompt.adapter = ArrayAdapter<String>(this@PayBackMainActivity, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, gradeDescriptions)
                        itemView.pay_back_item_pay_grade_prompt.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                payBackBean?.before2011?.forEach { it.check = false }
                                settleAccount()
                            }

                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, gradePosition: Int, id: Long) {
                                onPayGradeSelected(itemPositioin, gradePosition, itemView, TIME_LINE_BEFORE)
                            }
                        }
                        // Before2011 rows never rest on the header. With no batch grade they take
                        // the first real grade, so every shown year starts out checked.
                        if (globalSelection == 0) {
                            itemView.pay_back_item_pay_grade_prompt.setSelection(1)
                        } else {
                            itemView.pay_back_item_pay_grade_prompt.setSelection(globalSelection)
                        }
                    }
                }
            }
        } else {
            //如果为空 隐藏 前2011年列表
            pay_back_before_2011_container.visibility = View.GONE
        }

        // Shown again here because the failed-load path hides it.
        pay_back_action_to_pay.visibility = View.VISIBLE
        pay_back_action_to_pay.onClick {
            // The presenter is only reached once at least one year is selected. loadPostBody
            // supplies that selection as payYearGrades.
            if (submitPayGrades.isEmpty()) {
                Toast.makeText(this@PayBackMainActivity, "请至少选择一个补缴选项", Toast.LENGTH_SHORT).show()
            } else {
                mPresenter.submitPayForm()
            }
        }
    }

    /**
     * Spinner position 0 greys the row, unchecks the year and clears its grade. Any other position
     * checks it and stores the matching grade. The check icon is shown only for after2011 rows,
     * while both timelines get the highlight colours. Totals are recomputed last.
     */
    internal fun onPayGradeSelected(itemPositioin: Int, gradePosition: Int, view: View, timeLine: Int) {
        if (gradePosition == 0) {
            view.pay_back_item_pay_year_container.setBackgroundColor(Color.parseColor("#aaaaaa"))
            view.pay_back_item_pay_year_text.setTextColor(Color.parseColor("#ffffff"))
            view.pay_back_item_check_image.visibility = View.GONE
            if (timeLine == TIME_LINE_BEFORE) {
                payBackBean?.before2011?.get(itemPositioin)?.check = false
                payBackBean?.before2011?.get(itemPositioin)?.selectedGrade = null
            } else {
                payBackBean?.after2011?.get(itemPositioin)?.check = false
                payBackBean?.after2011?.get(itemPositioin)?.selectedGrade = null
            }
        } else {
            if (timeLine == TIME_LINE_BEFORE) {
                payBackBean?.before2011?.get(itemPositioin)?.check = true
                // Position 3 picks payGrades[2], one less because of the header entry in
                // gradeDescriptions.
                payBackBean?.before2011?.get(itemPositioin)?.selectedGrade = payBackBean?.payGrades!![gradePosition - 1]
            } else {
                payBackBean?.after2011?.get(itemPositioin)?.check = true
                payBackBean?.after2011?.get(itemPositioin)?.selectedGrade = payBackBean?.payGrades!![gradePosition - 1]
                view.pay_back_item_check_image.visibility = View.VISIBLE
            }
            view.pay_back_item_pay_year_container.setBackgroundColor(Color.parseColor("#ffcc33"))
            view.pay_back_item_pay_year_text.setTextColor(Color.parseColor("#1f1f1f"))
        }
        settleAccount()
    }

    /**
     * Recomputes everything from the check flags rather than adjusting running totals, so the
     * order of spinner events cannot leave the sum out of step. Each checked year adds one
     * SubmitPayGrade with its grade id and year, adds its payMoney and counts one year.
     */
    internal fun settleAccount() {
        var totalYears = 0
        var totalMoney = BigDecimal.ZERO
        submitPayGrades.clear()

        payBackBean?.before2011?.let {
            for (before in it) {
                if (before.check == true) {
                    submitPayGrades.add(SubmitPayGrade().apply {
                        payGradeId = before.selectedGrade.id
                        payYear = before.year
                    })
                    // BigDecimal keeps money sums exact. Grades of 100.50 and 200.25 total 300.75
                    // with no rounding drift.
                    totalMoney = totalMoney.add(before.selectedGrade.payMoney)
                    ++totalYears
                }
            }
        }
        payBackBean?.after2011?.let {
            for (after in it) {
                if (after.check == true) {
                    submitPayGrades.add(SubmitPayGrade().apply {
                        payGradeId = after.selectedGrade.id
                        payYear = after.year
                    })
                    totalMoney = totalMoney.add(after.selectedGrade.payMoney)
                    ++totalYears
                }
            }
        }

        // With nothing checked, this shows ￥0 and a count of 0.
        pay_back_total_pay_back_money.text = "￥$totalMoney"
        pay_back_total_years.text = "（共补缴$totalYears 年）"
    }

    /**
     * Builds the submit body from the singleton's device token, the app version and the current
     * selection. If the package lookup fails, deviceVersion is left out and the rest is still
     * returned.
     */
    override fun loadPostBody(): ArrayMap<String, Any>? {
        val data = ArrayMap<String, Any>();
        data.put("deviceToken", OnlineBidSingleton.getInstance().getDeviceToken());
        data.put("deviceType", "Android");
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
            val versionName = packageInfo.versionName
            data.put("deviceVersion", CommonConfig.XIAJIN_APP_VERSION + versionName);
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Falls back to the lower-case "idNumber" extra, a different key from the "IDNumber" read
        // in onCreate, when no ID number is held.
        data.put("idNumber", if (TextUtils.isEmpty(idNumber)) intent.getStringExtra("idNumber") else idNumber!!);
        data.put("payYearGrades", submitPayGrades)
        return data
    }

    /**
     * Empty payment content goes to PayListActivity, and anything else goes to the web payment
     * route carrying that content. Either way this screen finishes.
     */
    override fun toPay(data: String?) {
        if (TextUtils.isEmpty(data)) {
            startActivity(Intent(this, PayListActivity::class.java))

        } else {
            ARouter.getInstance().build("/pay/web")
                    .withString("payContent", data)
                    .navigation()
        }

        finish()
    }

    /**
     * Only results for code 1564 are handled, and only a member with an encrypted ID number is
     * accepted. That ID replaces idNumber, the payer label is updated and the data is requested
     * again for that person.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1564) {
            val agentMember = data?.getSerializableExtra("agentMember") as AgentMember?
            if (agentMember != null && agentMember.idNumberEnc != null) {
                idNumber = agentMember.idNumberEnc
                tv_change_pay_man?.text = "当前补缴人： ${agentMember.userName} "
                requestPayBackData()
            }
        }
    }

}
