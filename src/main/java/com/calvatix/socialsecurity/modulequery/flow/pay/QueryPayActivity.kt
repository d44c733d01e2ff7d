/*
 * Shows a social insurance payment query for one insurance type: a summary header, a per-payment
 * record list and a year spinner. onCreate reads the launch extras, may copy configuration into
 * QuerySingleton, and then requests records with an empty year. Each successful response fills the
 * list, refills yearArray (which backs the spinner), and on the empty-year load also fills the
 * header. Picking a year requests that year again, while isFirst makes the first selection
 * callback after the initial load only clear itself. statusIsEmpty and listIsEmpty are shared by
 * both show methods, so the whole-page empty view appears only when both are empty.
 */
package com.calvatix.socialsecurity.modulequery.flow.pay

import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.serverHosts
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.bean.UserInfo
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.QuerySingleton
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.PayQueryBean
import com.calvatix.socialsecurity.modulequery.data.service.QueryService
import kotlinx.android.synthetic.main.activity_query_insurance_page.*
import kotlinx.android.synthetic.main.pay_record_item.view.*

@Route(path = "/query/main/queryPay")
class QueryPayActivity : UiBaseActivity() {

    // Set to true after an empty-year load, so the next onItemSelected call only resets it instead
    // of sending another request.
    private var isFirst = false
    // True only for "yanglao"; it toggles yl_head and switches the header and row wording for
    // subtype "0".
    private var isCXYL = false
    // Rows show the personal-pay block only for "yanglao", "yiliao" and "shiye".
    private var showPerson = false
    // True when insuranceSubType is "0"; it hides the pay base and company columns and changes the
    // labels.
    private var hideCompanyPay = false

    // Index into QueryConstants.QUERY_MAIN_CATEGORY for the title; with no extra it is 0.
    private var pageType = 0

    private var insuranceType: String? = null
    private var insuranceId: String? = null
    private var insuranceName: String? = null
    private var insuranceSubType: String? = null

    // Built over yearArray itself, so clearing and refilling that list and then calling
    // notifyDataSetChanged updates the spinner.
    private var yearAdapter: ArrayAdapter<String>? = null
    // Set by showPersonHead and showRecordList respectively; each checks both before showing the
    // whole-page empty view.
    var statusIsEmpty = false
    var listIsEmpty = false

    val yearArray = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_insurance_page)
        // Read before initTitle because the title text is looked up by this index.
        pageType = intent.getIntExtra("pageType", 0)
        initTitle(QueryConstants.QUERY_MAIN_CATEGORY[pageType], true, false)
        initData()
        // An empty year marks the first load; the response handler uses it to fill the header and
        // set isFirst.
        loadRecordList("")
    }

    /**
     * 初始化页面的数据
     */
    private fun initData() {
        // The extra defaults to true, so configuration is copied into QuerySingleton only when the
        // caller passes false explicitly.
        if (!intent.getBooleanExtra("isFromQueryMain", true)) getMastParameters()
        insuranceName = intent.getStringExtra("insuranceName")
        insuranceType = intent.getStringExtra("insuranceType")
        insuranceSubType = intent.getStringExtra("insuranceSubType")
        insuranceId = intent.getStringExtra("insuranceId")

        isCXYL = insuranceType == "yanglao"
        yl_head.visibility = if (isCXYL) View.VISIBLE else View.GONE
        showPerson = insuranceType == "yanglao" || insuranceType == "yiliao" || insuranceType == "shiye"
        hideCompanyPay = insuranceSubType == "0"
        // simple_spinner_dropdown_item with text1 renders each year string as one plain row.
        yearAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, yearArray)
        query_year_selector.adapter = yearAdapter
        query_year_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, l: Long) {
                // Positions line up with yearArray because the adapter shows that same list.
                if (!isFirst) {
                    loadRecordList(yearArray[position])
                } else {
                    isFirst = false
                }
            }
        }
    }

    // Each required extra that is missing logs, shows a toast and calls finish(). finish() only
    // schedules the close, so the remaining extras are still read and onCreate still starts the
    // first load.
    private fun getMastParameters() {

        if (intent.getStringExtra("Authorization") != null) {
            QuerySingleton.getInstance().token = intent.getStringExtra("Authorization")
        } else {
            L.e("AUTHORIZATION_HEAD 获取失败")
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show()
            finish()
        }

        if (intent.getStringExtra("route_url") != null) {
            QuerySingleton.getInstance().baseUrl = intent.getStringExtra("route_url")
        } else {
            L.e("ROUTE_URL 获取失败")
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show()
            finish()
        }
        if (intent.getSerializableExtra("select_location") != null) {
            // Unlike currentUser below, this cast has no try, so a value of another type throws
            // here.
            QuerySingleton.getInstance().selectLocation = intent.getSerializableExtra("select_location") as FavoriteLocation
        } else {
            L.e("SELECT_LOCATION 获取失败")
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show()
            finish()
        }
        if (intent.getSerializableExtra("currentUser") != null) {
            // A failed cast is only printed, and the user already in QuerySingleton is kept.
            try {
                QuerySingleton.getInstance().currentUser =
                    intent.getSerializableExtra("currentUser") as UserInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // A missing deviceToken is only logged and does not close the page.
        if (intent.getStringExtra("deviceToken") != null) {
            QuerySingleton.getInstance().deviceToken = intent.getStringExtra("deviceToken")
        } else {
            L.e("DEVICE_TOKEN 获取失败")
        }
        if (intent.getStringExtra("centerUrl") != null) {
            QuerySingleton.getInstance().centerUrl = intent.getStringExtra("centerUrl")
        } else {
            L.e("CENTER_BASE_URL 获取失败")
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show()
            finish()
        }
        if (intent.getStringExtra("fileUrl") != null) {
            QuerySingleton.getInstance().fileUrl = intent.getStringExtra("fileUrl")
        } else {
            L.e("FILE_URL 获取失败")
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show()
            finish()
        }
        if (intent.getSerializableExtra("bindRelative") != null) {
            QuerySingleton.getInstance().meBindWhoEntity =
                intent.getSerializableExtra("bindRelative") as MeBindWhoEntity
        }
        // Defaults to false; loadRecordList reads this flag with !!.
        QuerySingleton.getInstance().relative = intent.getBooleanExtra("isRelative", false)
    }


    /**
     * 展示用户头部信息
     */
    fun showPersonHead(data: PayQueryBean.MobileUserInsuranceVoBean?) {
        // Only null counts as empty here; a non-null bean with blank fields still shows its values
        // or the dashes.
        statusIsEmpty = data == null
        tv_pay_total_money.text = data?.totalPay ?: "—"

        // For "yanglao" with subtype "0", the header shows total years instead of months and hides
        // the interruption block.
        if (isCXYL && hideCompanyPay) {
            tv_pay_total_month.text = data?.totalYear ?: ""
            tv_pay_total_title.text = "累计缴纳年数"
            tv_interrupt_container.visibility = View.GONE
        } else {
            tv_pay_total_month.text = data?.totalMonth ?: ""
            tv_pay_total_title.text = "累计缴纳月数"
            tv_interrupt_container.visibility = View.VISIBLE
            tv_interrupt_month.text = data?.interruptMonth ?: "—"
        }

        tv_insrurance_type.text = "当前缴费险种：$insuranceName"

        // This is called only on empty-year loads, so during year switches statusIsEmpty keeps the
        // value from the first load.
        if (statusIsEmpty && listIsEmpty) {
            query_pay_main_container.visibility = View.GONE
            query_pay_empty_data_page_container.visibility = View.VISIBLE
        }
    }


    /**
     * 展示查询返回的列表数据
     */
    fun showRecordList(data: List<PayQueryBean.MobileUserBxPayVosBean>?) {
        // Only null sets the flag; an empty list hides the list but does not trigger the
        // whole-page empty view.
        listIsEmpty = data == null
        if (data == null || data.isEmpty()) {
            pay_detail_record_list.visibility = View.GONE
            list_empty_data_container.visibility = View.VISIBLE
        } else {
            list_empty_data_container.visibility = View.GONE
            pay_detail_record_list.visibility = View.VISIBLE
            // The layout manager, animator and adapter are created anew on every call, replacing
            // the previous year's list.
            pay_detail_record_list.layoutManager = LinearLayoutManager(this)
            pay_detail_record_list.itemAnimator = DefaultItemAnimator()
            pay_detail_record_list.setHasFixedSize(false)
            // The binder sets visibility in both branches of each check because row views are
            // recycled, so a value left from another row would otherwise persist.
            pay_detail_record_list.adapter =
                BaseRecyclerAdapter(R.layout.pay_record_item, data) { view, payRecord, i ->

                    view.container_person.visibility = if (showPerson) View.VISIBLE else View.GONE
                    view.tv_person_pay.text = payRecord.personalPay ?: "—"

                    view.tv_recode_time.text = payRecord.payTime ?: "—"
                    view.tv_total_money.text = payRecord.total ?: "—"

                    if (hideCompanyPay) {
                        view.container_pay_base.visibility = View.GONE
                        view.container_pay_company.visibility = View.GONE
                        view.v_line.visibility = View.GONE
                    } else {
                        view.container_pay_base.visibility = View.VISIBLE
                        view.container_pay_company.visibility = View.VISIBLE
                        view.v_line.visibility = View.VISIBLE

                        view.tv_pay_base.text = payRecord.payBase ?: "—"
                        view.tv_pay_company.text = payRecord.payUnit ?: "—"
                    }

                    // "yiliao" with subtype "0" drops the company column, while "yanglao" with
                    // subtype "0" shows unitPay under the government subsidy label.
                    if (insuranceType == "yiliao" && hideCompanyPay) {
                        view.container_company_pay.visibility = View.GONE
                    } else {
                        view.container_company_pay.visibility = View.VISIBLE
                        view.tv_company_pay.text = payRecord.unitPay ?: "—"
                        view.tv_company_pay_title.text = if (isCXYL && hideCompanyPay) "政府补贴(元)" else "单位缴纳(元)"
                    }
                }
        }

        if (statusIsEmpty && listIsEmpty) {
            query_pay_main_container.visibility = View.GONE
            query_pay_empty_data_page_container.visibility = View.VISIBLE
        }
    }


    private fun loadRecordList(year: String) {
        // Resets the list area before the request; showRecordList then sets the final state from
        // the response.
        list_empty_data_container.visibility = View.GONE
        pay_detail_record_list.visibility = View.VISIBLE
        // 封装请求参数
        val parameters = ArrayMap<String, Any?>()
        parameters["insuranceType"] = insuranceType
        parameters["payYear"] = year
        // The subtype is sent only when it is non-empty; payYear is always sent, even as "".
        if (!insuranceSubType.isNullOrEmpty()) parameters["type"] = insuranceSubType
        val bindWho: MeBindWhoEntity? = QuerySingleton.getInstance().meBindWhoEntity
        // userId is added only when QuerySingleton holds a bound relative and relative is true.
        if (bindWho != null && QuerySingleton.getInstance().relative!!) {
            parameters["userId"] = bindWho.bindUserId
        }
        // With no "local-app-server" entry, no request is made and the views stay as they are.
        if (serverHosts["local-app-server"] != null) {
            ApiManager.toSubscribe(
                ApiManager.createService(serverHosts["local-app-server"] + "/insurance/v2.0/mobile/", QueryService::class.java)
                    .insuranceList(QuerySingleton.getInstance().token, parameters),
                HttpObserver<ResponseEntity<PayQueryBean>>(this, true) {
                    // Success requires both resultCode 0 and non-null data; anything else shows
                    // the error page.
                    if (it.resultCode == 0 && it.data != null) {
                        query_pay_main_container.visibility = View.VISIBLE
                        query_pay_empty_data_page_container.visibility = View.GONE
                        // The list is shown before the header, so listIsEmpty is already current
                        // when showPersonHead checks both flags.
                        showRecordList(it.data!!.mobileUserBxPayVos)
                        // Example: the first load with year "" sets isFirst to true and fills the
                        // header; later picking "2019" only reloads the list and sets isFirst to
                        // false.
                        if (TextUtils.isEmpty(year)) {
                            isFirst = true
                            showPersonHead(it.data!!.mobileUserInsuranceVo)
                        } else {
                            isFirst = false
                        }
                        // Every successful response replaces the spinner entries with the years
                        // the server returns.
                        yearArray.clear()
                        yearArray.addAll(it.data!!.years)
                        yearAdapter?.notifyDataSetChanged()
                    } else {
                        query_pay_main_container.visibility = View.GONE
                        query_pay_empty_data_page_container.visibility = View.VISIBLE
                        // Falls back to the default message when no API error message can be
                        // extracted.
                        error_msg.text = it.getApiExceptionMessage() ?: "抱歉，没有查询到您的信息"
                    }
                })
        }
    }
}
