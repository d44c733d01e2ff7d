/*
 * Shows the grant summary screen, where a year spinner and a month spinner pick the period and
 * each pick reloads the summary through GrantPresenter. The presenter's callbacks fill in the
 * totals, the record list and the authentication period. onCreate sets the default year and month
 * that later selections combine into the query. showGrantSummary rebuilds the year spinner's
 * entries from the returned start year, so the year choices follow the last summary loaded.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord
import kotlinx.android.synthetic.main.activity_query_grant.*
import java.util.ArrayList
import java.util.Calendar

class QueryGrantActivity : BaseActivity<GrantContact.View, GrantPresenter>(), GrantContact.View {
    override var mPresenter: GrantPresenter = GrantPresenter()
    /**
     * Backs the year spinner's adapter directly. It is cleared and refilled in place so the
     * adapter keeps seeing the same list.
     */
    val yearArray: MutableList<String> = mutableListOf()
    /**
     * Read once when the activity is constructed and used as the last entry of the year list.
     */
    val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    var searchYear: String? = null
    var searchMonth: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_grant)
        val pageType = intent.getIntExtra("pageType", 0)
        initTitle(QueryConstants.QUERY_MAIN_CATEGORY[pageType])
        searchYear = currentYear.toString()
        // Calendar months are zero-based, so adding 1 and padding gives March as "03".
        searchMonth = "%02d".format(Calendar.getInstance().get(Calendar.MONTH) + 1)
        val monthArray: MutableList<String> = mutableListOf()
        yearArray.add("全部")
        monthArray.add("全部")
        (1..12).forEach {
            val str = "%02d".format(it)
            monthArray.add(str)
        }
        query_grant_month_selector!!.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, monthArray)
        query_grant_month_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Position 0 is the "全部" entry and sends an empty period. Any other position
                // stores the month and sends year plus month, so "2023" + "05" gives "202305".
                if (position == 0) {
                    mPresenter.loadGrantSummary("")
                } else {
                    searchMonth = monthArray[position]
                    mPresenter.loadGrantSummary(searchYear + searchMonth)
                }
            }
        }
        query_grant_year_selector!!.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, yearArray)
        query_grant_year_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    mPresenter.loadGrantSummary("")
                } else {
                    // searchMonth keeps its default current month until the month spinner picks
                    // one, so choosing only a year still queries a single month.
                    searchYear = yearArray[position]
                    mPresenter.loadGrantSummary(searchYear + searchMonth)
                }
            }
        }
        mPresenter.loadGrantSummary("")
        mPresenter.queryAuthTime()
    }

    override fun showGrantSummary(data: GrantRecord?) {
        query_grant_way.text = if (data != null && data.startYear != null) data.startYear.toString() else "—"
        query_grant_amount.text = if (data != null && data.totalMoney != null) data.totalMoney + "元" else "—"
        // Without a known start year the year list begins at 2010
        if (data != null && data.startYear == null) {
            data.startYear = "2010"
        }
        // Entries run from the first four characters of startYear up to currentYear. For example,
        // startYear "2015" with current year 2024 gives "全部", "2015" through "2024". A start after
        // the current year leaves only "全部". toInt expects those four characters to be digits.
        yearArray.clear()
        yearArray.add("全部")
        ((data?.startYear ?: "2010").substring(0, 4).toInt()..currentYear).forEach {
            yearArray.add(it.toString())
        }
        (query_grant_year_selector.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        query_grant_record_list.layoutManager = LinearLayoutManager(this)
        query_grant_record_list.setHasFixedSize(false)
        query_grant_record_list.itemAnimator = DefaultItemAnimator()
        // Each summary replaces the previous adapter with a new one. It is bound to userPensions,
        // or to an empty list when data or its list is null.
        query_grant_record_list.adapter = BaseRecyclerAdapter(R.layout.pay_record_other_item, data?.userPensions
                ?: ArrayList<GrantRecord.UserPensionsBean>(), fun(itemView, itemData, _) {
            // When both year and month are present the label reads, for example, "2023年05月";
            // otherwise it shows pensionTime or a dash.
            if (itemData.pensionYear != null && itemData.pensionMonth != null) {
                itemView.findViewById<TextView>(R.id.pay_record_item_month).text = itemData.pensionYear + "年" + itemData.pensionMonth + "月"
            } else {
                itemView.findViewById<TextView>(R.id.pay_record_item_month).text = itemData.pensionTime ?: "—"
            }
            itemView.findViewById<TextView>(R.id.pay_record_item_come_in_amount).text = "已发放"
            itemView.findViewById<TextView>(R.id.pay_record_item_person_amount).text = itemData.pensionMoney ?: "—"
        })
    }

    override fun showNotAuthUser() {
        // No method in this class makes the content visible again.
        query_grant_content_contaienr.visibility = View.GONE
        query_grant_empty_page_container.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showAuthTime(data: AuthCycle?) {
        // Null data, or a cycle other than "年" or "月", shows a dash. For "月", authYear "2023" with
        // authMonth "5" shows "2023年5月".
        when (data?.cycle) {
            "年" -> query_grant_current_time.text = data.authYear + "年"
            "月" -> query_grant_current_time.text = data.authYear + "年" + data.authMonth + "月"
            else -> query_grant_current_time.text = "—"
        }
    }

    override fun showGrantList(data: ArrayList<GrantRecord>?) {

    }
}
