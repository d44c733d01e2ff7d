/*
 * Shows authentication records grouped by insurance type. The presenter's loadAuthRecords runs on
 * every resume and on pull-to-refresh, and its result comes back through showAuthList.
 * showAuthList stores the map, builds one tab per key and fills the list with the first key's
 * records. Selecting a tab looks up that tab's text in the stored map and redraws the list through
 * setupList. initTabs must run before any result arrives, because it sets up the tab listener and
 * the list layout that the later callbacks rely on.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord
import kotlinx.android.synthetic.main.activity_query_auth_record.*
import kotlinx.android.synthetic.main.pay_record_other_item.view.*
import java.util.ArrayList
import java.util.Calendar

class QueryAuthAct : BaseActivity<AuthContact.View, AuthPresenter>(), AuthContact.View {
    override var mPresenter: AuthPresenter = AuthPresenter()
    /**
     * Keyed by tab text and kept so that a tab selection can find its records without reloading.
     * It stays null until the first showAuthList.
     */
    private var mData: Map<String, ArrayList<AuthRecord>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_auth_record)
        // pageType indexes QUERY_MAIN_CATEGORY. When the extra is absent, the default of 0 picks
        // the first title.
        val pageType = intent.getIntExtra("pageType", 0)
        initTitle(QueryConstants.QUERY_MAIN_CATEGORY[pageType])
        initTabs()
    }

    override fun onResume() {
        super.onResume()
        // Because the load happens in onResume rather than onCreate, records are fetched again
        // each time the screen returns to the foreground.
        initData()
    }

    private fun initData() {
        mPresenter.loadAuthRecords()
    }

    private fun initTabs() {
        auth_insurance_type_tab.tabMode = TabLayout.MODE_SCROLLABLE
        auth_insurance_type_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab is created with setText(key) in showAuthList, so its text matches a map
                // key and the lookup finds that type's list.
                setupList(mData?.get(tab.text!!.toString()))
            }

        })
        auth_record_list.setHasFixedSize(false)
        auth_record_list.layoutManager = LinearLayoutManager(this)
        auth_record_list.itemAnimator = DefaultItemAnimator()
        // A refresh triggers the same load, and showAuthList stops the spinner when the result
        // arrives.
        auth_record_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.loadAuthRecords()
            }

        })
    }

    override fun showAuthTime(data: AuthCycle?) {
    }

    override fun showAuthList(data: Map<String, ArrayList<AuthRecord>>?) {
        mData = data
        // mData keeps the raw value, while this local turns null into an empty map so the code
        // below treats missing data as zero keys.
        val data = data ?: emptyMap<String, ArrayList<AuthRecord>>()
        if (auth_record_refresh.isRefreshing) {
            auth_record_refresh.isRefreshing = false
        }
        // With exactly one insurance type the tab strip is hidden, since there is nothing to
        // switch between.
        if (data != null && data.keys.size == 1) {
            auth_insurance_type_tab.visibility = View.GONE
        } else {
            auth_insurance_type_tab.visibility = View.VISIBLE
        }
        when {
            // Up to three tabs share the width in fixed mode, and four or more scroll.
            data?.keys?.size!! <= 3 -> auth_insurance_type_tab.tabMode = TabLayout.MODE_FIXED
            else -> auth_insurance_type_tab.tabMode = TabLayout.MODE_SCROLLABLE
        }
        // Clearing first stops tabs from piling up across repeated loads, such as one on every
        // resume.
        auth_insurance_type_tab.removeAllTabs()
        data.keys.forEach {
            auth_insurance_type_tab.addTab(auth_insurance_type_tab.newTab().setText(it))
        }
        if (data.keys.isNotEmpty()) {
            // The first tab and the initial list both come from the map's first key in iteration
            // order, so they match.
            val typeList = data.keys.toTypedArray()
            val dataList = data[typeList[0]]
            setupList(dataList)
        } else {
            auth_record_list.visibility = View.GONE
            list_head.visibility = View.GONE
            no_auth_record_data.visibility = View.VISIBLE
        }
    }

    private fun setupList(dataList: ArrayList<AuthRecord>?) {
        // A non-empty list shows the header and rows. An empty list shows the same empty view as
        // the no-key case in showAuthList.
        if (dataList?.size!! > 0) {
            auth_record_list.visibility = View.VISIBLE
            list_head.visibility = View.VISIBLE
            no_auth_record_data.visibility = View.GONE
            auth_record_list?.let {
                // A new adapter is built on every call, so switching tabs replaces the whole list
                // rather than updating it.
                it.adapter = BaseRecyclerAdapter(
                        R.layout.pay_record_other_item,
                        dataList ?: arrayListOf<AuthRecord>()
                ) { view, authRecords, _ ->
                    view.pay_record_item_month.visibility = View.GONE
                    // The rows reuse the payment-record item layout: the month cell is hidden, and
                    // the two amount cells show the cycle and the result name.
                    view.pay_record_item_come_in_amount.text = authRecords.cycle
                    view.pay_record_item_person_amount.text = authRecords.certificationResultName
                    // The text color comes from each record as a color string that parseColor
                    // reads, for example "#FF0000".
                    view.pay_record_item_person_amount.setTextColor(Color.parseColor(authRecords.certificationResultColor))
                }
            }
        } else {
            auth_record_list.visibility = View.GONE
            list_head.visibility = View.GONE
            no_auth_record_data.visibility = View.VISIBLE
        }
    }

    override fun showNotAuthUser() {
        // This hides the whole record area, not just the list, and shows the separate empty page.
        query_auth_content_container.visibility = View.GONE
        query_auth_empty_page_container.visibility = View.VISIBLE
    }

    override fun showAuthTimeError(apiExceptionMessage: String?) {
        L.e("error -> $apiExceptionMessage")
    }

    /**
     * init view
     */
    private fun initView() {
        // Builds eleven years counting down: a current year of Y gives Y, Y-1, and so on down to
        // Y-10.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val yearList = mutableListOf<Int>()
        for (i in 0..10) {
            yearList.add(currentYear - i)
        }
        query_auth_year_selector!!.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, yearList)
        query_auth_year_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Any selection reloads the records, but the chosen year is not passed to the
                // presenter here.
                mPresenter.loadAuthRecords()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }

        }
        // Loads once after the selector and its listener are in place.
        mPresenter.loadAuthRecords()
    }
}
