/*
 * Shows the current user's authentication records for one year, which the user picks from a
 * spinner. On create, the list and the spinner are set up and the current year's records are
 * requested; each spinner selection requests the chosen year again. loadList fetches the records
 * through RemoteAuthenticateDataSource and, when the result is a non-empty list, writes the
 * current user's name and ID number onto each record, stores the list in recordList and calls
 * showRecord to bind the rows. A non-zero result code opens an error dialog, and an empty result
 * shows the no-data view instead of the list.
 */
package com.calvatix.socialsecurity_recognize.flow.authenticate

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.source.RemoteAuthenticateDataSource
import kotlinx.android.synthetic.main.activity_universal_authenticate_record.*
import kotlinx.android.synthetic.main.authenticate_record_item.view.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Calendar
import java.util.Locale

class UniversalAuthenticateRecordActivity : UiBaseActivity() {
    /**
     * Holds the last non-empty list that loaded, already stamped with the user's name and ID
     * number; it stays null until such a load arrives.
     */
    var recordList: ArrayList<AgentMember>? = null
    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universal_authenticate_record)
        initViews()
        universal_authenticate_record_list.layoutManager = LinearLayoutManager(this)
        universal_authenticate_record_list.itemAnimator = DefaultItemAnimator()
        universal_authenticate_record_list.setHasFixedSize(false)
        // Requests the current year as a plain year string, which matches the spinner's first
        // entry.
        loadList(Calendar.getInstance(Locale.CHINESE).get(Calendar.YEAR).toString())
    }

    private fun initViews() {
        findViewById<View>(R.id.action_authrecord_back).onClick { finish() }
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // the current year and the ten years before it
        val years = ArrayList<Int>()
        // The range is inclusive, so there are eleven entries: the current year at position 0,
        // down to the current year minus ten at position 10.
        for (i in 0..10) {
            years.add(currentYear - i)
        }
        authrecord_year_selector!!.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, years)
        authrecord_year_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Spinner positions map directly onto indexes in years, so position 3 loads the
                // year three before the current one.
                loadList(years.get(position).toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                loadList(Calendar.getInstance(Locale.CHINESE).get(Calendar.YEAR).toString())
            }
        }
    }

    /**
     * The year string is passed straight to the data source; the callback below decides which of
     * the three views to show.
     */
    private fun loadList(date: String) {
        RemoteAuthenticateDataSource().loadAuthenticateRecord(date, HttpObserver(this, true,
                httpDataListener = {
                    when {
                        // The server's message is shown when one can be read, otherwise the fixed
                        // fallback text; the list and no-data views are left as they were.
                        it.resultCode != 0 -> {
                            AppDialog.dialogWithSingleButton(this, it.getApiExceptionMessage()
                                    ?: "获取认证记录失败", "知道了", object : AppDialog.ButtonActionListener {
                                override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                }

                                override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
                            })
                        }
                        // recordList is not touched here, so it still holds the previous year's
                        // records.
                        it.data == null || it.data!!.isEmpty() -> {
                            universal_authenticate_record_no_data.visibility = View.VISIBLE
                            universal_authenticate_record_list.visibility = View.GONE
                        }
                        else -> {
                            universal_authenticate_record_list.visibility = View.VISIBLE
                            universal_authenticate_record_no_data.visibility = View.GONE
                            recordList = it.data
                            // These fields are overwritten with the current user's values, or set
                            // to null when no user is signed in.
                            recordList!!.forEach { agentMember ->
                                agentMember.userName = RecognizeDelegate.INSTANCE.currentUser?.userName
                                agentMember.idNumber = RecognizeDelegate.INSTANCE.currentUser?.idNumber
                            }
                            showRecord()
                        }
                    }
                }))
    }

    private fun showRecord() {
        // Makes showRecord safe to call before any list has been loaded.
        if (recordList == null) {
            recordList = arrayListOf()
        }
        val list = recordList!!
        if (list.isEmpty()) {
            universal_authenticate_record_no_data.visibility = View.VISIBLE
            universal_authenticate_record_list.adapter = null
        } else {
            universal_authenticate_record_no_data.visibility = View.GONE
            // The adapter gets a copy of the list, so later changes to recordList only appear
            // after showRecord runs again.
            universal_authenticate_record_list.adapter = BaseRecyclerAdapter(R.layout.authenticate_record_item, list.toMutableList()) { v: View, t: AgentMember, _ ->
                v.record_item_auth_time.text = "认证时间：${t.authTime}"
                v.record_item_user_name.text = t.userName
                v.record_item_id_number.text = t.idNumber
                v.record_item_auth_status.text = t.authStatus
                // There are three display cases. For "不通过" (not passed), credit values are hidden
                // and the reason link appears only when a reason exists. For "已提交" (submitted),
                // both are hidden. Any other status shows the credit values.
                if (t.authStatus == "不通过") {
                    v.record_item_credit_values.visibility = View.GONE
                    if (t.reason != null) {
                        v.record_item_unpass_reason.visibility = View.VISIBLE
                        // The click handler captures this row's record, so the alert shows that
                        // record's reason.
                        v.record_item_unpass_reason.onClick {
                            alert {
                                message = t.reason!!
                            }.show()
                        }
                    } else {
                        // Visibility is set in every branch because row views are recycled, and a
                        // row reused from a failed record would otherwise keep its reason link
                        // visible.
                        v.record_item_unpass_reason.visibility = View.GONE
                    }
                } else if (t.authStatus == "已提交") {
                    v.record_item_credit_values.visibility = View.GONE
                    v.record_item_unpass_reason.visibility = View.GONE
                } else {
                    v.record_item_credit_values.visibility = View.VISIBLE
                    v.record_item_unpass_reason.visibility = View.GONE
                }
            }
        }
    }
}
