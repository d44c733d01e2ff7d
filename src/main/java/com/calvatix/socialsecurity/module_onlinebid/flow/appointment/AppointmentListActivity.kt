/*
 * Shows the user's appointment list. onCreate first copies the token, base URL and user agent from
 * the intent extras into shared holders, then calls loadData. loadData fetches the list through
 * OnlineBidAppointmentDataSource. On failure it shows an empty container with a toast; on success
 * it binds each record into a card through BaseRecyclerAdapter. Because row views are recycled,
 * each card saves its default colors in view tags and restores them on later binds.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.appointment

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidAppointmentDataSource

import kotlinx.android.synthetic.main.activity_appointment_list.my_appointment_list_view
import org.jetbrains.anko.textColor

@Route(path = "/online/view/appointment_list")
class AppointmentListActivity : UiBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_list)
        initTitle("我的预约")

        //设置token
        if (intent.getStringExtra("Authorization") != null) {
            OnlineBidSingleton.getInstance().setToken(intent.getStringExtra("Authorization"))
        }
        //设置baseUrl
        if (intent.getStringExtra("route_url") != null) {
            OnlineBidSingleton.getInstance().setBaseUrl(intent.getStringExtra("route_url"))
        }
        //设置UserAgent
        if (!TextUtils.isEmpty(intent.getStringExtra("UserAgent"))) {
            UserAgentInterceptor.userAgentHeaderValue = intent.getStringExtra("UserAgent")
        }

        // This must run after the three settings above, because the request made in loadData
        // relies on the shared token, base URL and user agent.
        loadData()
    }

    private fun loadData() {
        val dataSource = OnlineBidAppointmentDataSource()
        dataSource.loadAppointmentList(HttpObserver(this, mShowDialog = false,
                httpDataListener = {
                    if (it.resultCode != 0 || it.data == null) {
                        my_appointment_list_view.visibility = View.GONE
                        findViewById<View>(R.id.empty_container).visibility = View.VISIBLE
                        Toast.makeText(this@AppointmentListActivity, getApiExceptionMessage(it)
                                ?: "很抱歉，获取列表失败", Toast.LENGTH_SHORT).show()
                    } else {
                        findViewById<View>(R.id.empty_container).visibility = View.GONE
                        my_appointment_list_view.visibility = View.VISIBLE
                        // These settings and a new adapter are applied on every successful load,
                        // so any earlier adapter is replaced.
                        my_appointment_list_view.layoutManager = LinearLayoutManager(this)
                        my_appointment_list_view.itemAnimator = DefaultItemAnimator()
                        my_appointment_list_view.setHasFixedSize(false)
                        // The binder runs for each bound row with the row's root view. The casts
                        // below assume that root is a CardView.
                        my_appointment_list_view.adapter = BaseRecyclerAdapter(R.layout.appointment_list_item, it.data!!.toMutableList(), { view, data, _ ->
                            view.findViewById<TextView>(R.id.appointment_item_business_name).text = data.getBusinessName()
                            view.findViewById<TextView>(R.id.appointment_item_time).text = data.getAppointTime()
                            // Address and window name are joined with HTML font tags and a line
                            // break, so they display as two differently colored lines in one
                            // TextView.
                            view.findViewById<TextView>(R.id.appointment_item_address).text = Html.fromHtml("<font color='#1f1f1f'>${data.getAppointAddress()}</font><br/><font color='#faad14'>${data.getWindowsName()}</font>")
                            view.findViewById<TextView>(R.id.appointment_item_status).text = data.getAppointStatusShowName()
                            val statusView = view.findViewById<TextView>(R.id.appointment_item_status)
                            // The default text colors and card background are stored in tags keyed
                            // by the status id, but only on the first bind of a view. Later binds
                            // of the same recycled view read them back. For example, a view first
                            // bound to a status "1" row and later reused for another status gets
                            // its saved text colors back.
                            if (statusView.getTag(R.id.appointment_item_status) == null) statusView.setTag(R.id.appointment_item_status, statusView.textColors)
                            if (view.getTag(R.id.appointment_item_status) == null) view.setTag(R.id.appointment_item_status, (view as CardView).cardBackgroundColor)
                            // Only status "1" gets the fixed status text color and keeps the saved
                            // card background. Every other status restores the saved text colors
                            // and sets a fixed card background.
                            if (data.getAppointStatus() == "1") {
                                view.findViewById<TextView>(R.id.appointment_item_status).textColor = Color.parseColor("#52c41a")
                                (view as CardView).setCardBackgroundColor(view.getTag(R.id.appointment_item_status) as ColorStateList)
                            } else {
                                statusView.setTextColor(statusView.getTag(R.id.appointment_item_status) as ColorStateList)
                                (view as CardView).setCardBackgroundColor(Color.parseColor("#ccbfbfbf"))
                            }
                            view.findViewById<TextView>(R.id.appointment_item_code).text = data.getAppointCode()
                        })
                    }
                }))
    }
}
