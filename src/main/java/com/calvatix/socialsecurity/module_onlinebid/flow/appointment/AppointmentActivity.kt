/*
 * Runs the booking screen where a user picks a branch, a date and a time slot, then submits the
 * appointment through the presenter. onCreate asks the presenter for branches and dates.
 * showAppointmentAddress fills the branch spinner, and picking a branch passes that branch's dates
 * to showAppointmentDate. showAppointmentDate preselects the first date and requests its slots,
 * which showTimeInfo splits into a forenoon grid and an afternoon grid. The current selection
 * lives in the current* fields, which the submit button checks, and highlighting lives in Boolean
 * lists indexed by adapter position; showAppointmentResult reports the outcome in a dialog.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.appointment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast

import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.base.RecyclerViewClickListener
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.adapter.AddressAdapter
import com.calvatix.socialsecurity.module_onlinebid.bean.AppointmentDate
import com.calvatix.socialsecurity.module_onlinebid.bean.BranchInfo
import com.calvatix.socialsecurity.module_onlinebid.bean.TimeInfo

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * Acts as the view side of the appointment contract: the presenter calls the show* methods with
 * data, and this class keeps the user's choices until submission.
 */
class AppointmentActivity : BaseActivity<AppointmentContact.View, AppointmentPresenter>(), AppointmentContact.View {


    /**
     * Holds one flag per date in the current date list, indexed by adapter position, with at most
     * one true; the bind lambda reads it by position, so its size must match the bound list or
     * binding throws.
     */
    private var dateIsClicked = arrayListOf<Boolean>()
    /**
     * Holds one flag per slot in each half-day grid. These lists are emptied whenever a new date
     * is chosen and refilled with false in showTimeInfo, so no slot starts selected.
     */
    private var forenoonIsClicked = arrayListOf<Boolean>()
    private var afternoonIsClicked = arrayListOf<Boolean>()

    /**
     * Holds the values passed to applyAppointment; null means the user has not chosen that part
     * yet.
     */
    var currentBranchId: Long? = null
    var currentBusinessId: Long? = null
    var currentDataId: String? = null
    var currentAppointmentConfigId: Long? = null
    /**
     * Is reset to null whenever a date is picked, so a slot chosen under an earlier date cannot be
     * submitted with a new one.
     */
    var currentTimeId: Long? = null

    /**
     * Holds the slots grouped by the last showTimeInfo call; the click listeners index these lists
     * by the tapped position.
     */
    var forenoonList: List<TimeInfo>? = null
    var afternoonList: List<TimeInfo>? = null

    /**
     * Each listener is kept so the next showTimeInfo can remove it before adding a new one;
     * without this every reload would stack another listener and one tap would run the handler
     * several times.
     */
    private var forenoonTouchListener: RecyclerViewClickListener? = null
    private var afternoonTouchListener: RecyclerViewClickListener? = null

    override var mPresenter: AppointmentPresenter = AppointmentPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment)

        initTitle("预约")
        // getLongExtra returns -1 when the extra is absent, so this field is not null after this
        // line, and the !! below cannot throw.
        currentBusinessId = intent.getLongExtra("businessId", -1)
        mPresenter.getAppointmentAddressAndDateByBusinessId(currentBusinessId!!)
        val actionBtnText = find<TextView>(R.id.action_do_appointment)
        // Checks business, branch, date and time in that order and shows the toast for the first
        // missing one; applyAppointment runs only when every id is set.
        actionBtnText.onClick {
            if (currentBusinessId == null) {
                Toast.makeText(this@AppointmentActivity, "预约出错，请返回后重试", Toast.LENGTH_SHORT).show()
            } else if (currentBranchId == null) {
                Toast.makeText(this@AppointmentActivity, "预约出错，请选择预约地址", Toast.LENGTH_SHORT).show()
            } else if (currentDataId == null || currentAppointmentConfigId == null) {
                Toast.makeText(this@AppointmentActivity, "预约出错，请选择预约日期", Toast.LENGTH_SHORT).show()
            } else if (currentTimeId == null) {
                Toast.makeText(this@AppointmentActivity, "预约出错，请选择预约时间段", Toast.LENGTH_SHORT).show()
            } else {
                mPresenter.applyAppointment(currentBusinessId, currentBranchId, currentDataId, currentAppointmentConfigId, currentTimeId)
            }
        }
    }


    /**
     * Appends one flag per date, with the first set to true, so three dates give [true, false,
     * false]. The list is not cleared here, so the caller must clear dateIsClicked first or the
     * flags from the previous branch stay in front.
     */
    override fun showAppointmentDate(dates: List<AppointmentDate>?) {
        if (dates != null) {
            for (i in dates.indices) {
                if (i == 0) {
                    dateIsClicked.add(true)
                } else {
                    dateIsClicked.add(false)
                }
            }
            find<RecyclerView>(R.id.available_appointment_date).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            find<RecyclerView>(R.id.available_appointment_date).itemAnimator = DefaultItemAnimator()
            find<RecyclerView>(R.id.available_appointment_date).setHasFixedSize(false)
            find<RecyclerView>(R.id.available_appointment_date).adapter = BaseRecyclerAdapter(R.layout.date_item, dates.toMutableList()) { v: View, item: AppointmentDate, position: Int ->
                v.find<TextView>(R.id.date_text).text = item.monthDay
                v.find<TextView>(R.id.week_of_day).text = item.week
                // Both branches set the background and both text colours because recycled views
                // keep whatever the previous item left on them.
                if (dateIsClicked[position]) {
                    v.setBackgroundColor(Color.parseColor("#d58806"))
                    v.find<TextView>(R.id.date_text).textColor = Color.WHITE
                    v.find<TextView>(R.id.week_of_day).textColor = Color.WHITE
                } else {
                    v.setBackgroundColor(Color.parseColor("#ffffff"))
                    v.find<TextView>(R.id.week_of_day).textColor = Color.parseColor("#1f1f1f")
                    v.find<TextView>(R.id.date_text).textColor = Color.parseColor("#1f1f1f")
                }
                // A tap marks only the tapped position and redraws the row. It stores the date's
                // ids, drops the chosen slot, detaches both slot grids and empties their flags,
                // then requests slots for this date at the current branch. The flags must be
                // emptied before the request, because showTimeInfo appends to them.
                v.onClick {
                    for (i in dateIsClicked.indices) {
                        dateIsClicked[i] = i == position
                    }
                    find<RecyclerView>(R.id.available_appointment_date).adapter!!.notifyDataSetChanged()

                    currentDataId = item.dateId
                    currentAppointmentConfigId = item.appointmentConfigId
                    currentTimeId = null

                    find<RecyclerView>(R.id.appointment_forenoon_times).adapter = null
                    find<RecyclerView>(R.id.appointment_afternoon_times).adapter = null
                    forenoonIsClicked.clear()
                    afternoonIsClicked.clear()
                    // currentBranchId must already be set, because the !! throws otherwise;
                    // showAppointmentAddress assigns it before it calls this method.
                    mPresenter.getTimeInfo(item.dateId, currentBranchId!!, item.appointmentConfigId)
                }
            }
            // Does for the first date what a tap does, so its slots load without any user action;
            // an empty list requests nothing.
            if (dates.isNotEmpty()) {
                currentDataId = dates[0].dateId
                currentAppointmentConfigId = dates[0].appointmentConfigId
                currentTimeId = null
                forenoonIsClicked.clear()
                afternoonIsClicked.clear()
                find<RecyclerView>(R.id.appointment_forenoon_times).adapter = null
                find<RecyclerView>(R.id.appointment_afternoon_times).adapter = null
                mPresenter.getTimeInfo(dates[0].dateId, currentBranchId!!, dates[0].appointmentConfigId)
            }
        }
    }



    /**
     * Binds the branches to the spinner; each selection sets the branch id and shows that branch's
     * dates.
     */
    override fun showAppointmentAddress(branches: List<BranchInfo>?) {
        find<AppCompatSpinner>(R.id.appointment_address).adapter = AddressAdapter(this, branches)
        find<AppCompatSpinner>(R.id.appointment_address).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Falls back to the first branch, if there is one, when the spinner reports no
                // selection.
                if (branches != null && branches.isNotEmpty()) {
                    currentBranchId = branches[0].id
                    showAppointmentDate(branches[0].appointDateInfos)
                }
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A null branch list gives a null id and a null date list, and showAppointmentDate
                // ignores a null date list.
                currentBranchId = branches?.get(position)?.id
                // Has to be cleared before showAppointmentDate, which only appends flags for the
                // new branch's dates.
                dateIsClicked.clear()
                showAppointmentDate(branches?.get(position)?.appointDateInfos)
            }
        }
    }



    /**
     * Groups the slots by timeRange and keeps only the forenoon and afternoon groups; slots with
     * any other range are not shown. For example, two forenoon slots and one afternoon slot give
     * lists of size 2 and 1. A section with no slots hides its label and its grid.
     */
    override fun showTimeInfo(timeInfo: List<TimeInfo>?) {
        val timeMap = timeInfo?.groupBy { it.timeRange }
        forenoonList = timeMap?.get("上午")
        afternoonList = timeMap?.get("下午")
        if (forenoonList != null && forenoonList!!.isNotEmpty()) {
            find<TextView>(R.id.forenoon_text_hint).visibility = View.VISIBLE
            find<RecyclerView>(R.id.appointment_forenoon_times).visibility = View.VISIBLE
            find<TextView>(R.id.forenoon_text_hint).text = "上午"
            for (i in forenoonList!!.indices) {
                forenoonIsClicked.add(false)
            }
            // Lays the slots out three per row.
            find<RecyclerView>(R.id.appointment_forenoon_times).layoutManager = GridLayoutManager(this, 3)
            find<RecyclerView>(R.id.appointment_forenoon_times).itemAnimator = DefaultItemAnimator()
            find<RecyclerView>(R.id.appointment_forenoon_times).setHasFixedSize(false)
            find<RecyclerView>(R.id.appointment_forenoon_times).adapter = BaseRecyclerAdapter(R.layout.time_info_item, forenoonList!!.toMutableList()) { v, timeInfo, position ->
                v.find<TextView>(R.id.available_appointment_time_text).text = timeInfo.name
                v.find<TextView>(R.id.available_appointment_status_text).text = timeInfo.remark
                // A selected slot gets the filled yellow background and white text. An unselected
                // slot gets dark text, and then its status picks the outline: gray text and
                // outline for 0 or -1, orange outline for 1. No background is set for any other
                // status.
                if (forenoonIsClicked[position]) {
                    v.setBackgroundResource(R.drawable.common_round_yellow_bg)
                    v.find<TextView>(R.id.available_appointment_time_text).textColor = Color.WHITE
                    v.find<TextView>(R.id.available_appointment_status_text).textColor = Color.WHITE
                } else {
                    v.find<TextView>(R.id.available_appointment_time_text).textColor = Color.parseColor("#1f1f1f")
                    v.find<TextView>(R.id.available_appointment_status_text).textColor = Color.parseColor("#1f1f1f")
                    // 0 and -1 mark slots that can't be booked, 1 one that can
                    when (timeInfo.status) {
                        0L, -1L -> {
                            v.setBackgroundResource(R.drawable.gray_outline_bg)
                            v.find<TextView>(R.id.available_appointment_time_text).textColor = Color.parseColor("#b5b5b5")
                            v.find<TextView>(R.id.available_appointment_status_text).textColor = Color.parseColor("#b5b5b5")
                        }
                        1L -> {
                            v.setBackgroundResource(R.drawable.orange_outline_bg)
                        }
                    }
                }
            }
            // Removes the listener from the previous call before attaching the new one, and keeps
            // the new one through also.
            forenoonTouchListener?.let { find<RecyclerView>(R.id.appointment_forenoon_times).removeOnItemTouchListener(it) }
            find<RecyclerView>(R.id.appointment_forenoon_times).addOnItemTouchListener(RecyclerViewClickListener(this, find(R.id.appointment_forenoon_times), object : RecyclerViewClickListener.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Only slots with status 1 can be picked, and taps on other slots do nothing.
                    // A pick marks this slot, clears every afternoon flag so that only one slot is
                    // selected across both grids, and stores its id. It then redraws both grids,
                    // using ?. because the afternoon grid may have no adapter.
                    if (forenoonList!![position].status != null && forenoonList!![position].status == 1L) {
                        for (i in forenoonIsClicked.indices) {
                            forenoonIsClicked[i] = i == position
                        }
                        // afternoonIsClicked is filled later in this same call, before any tap can
                        // arrive, so its size matches afternoonList here.
                        if (afternoonList != null) {
                            for (i in afternoonList!!.indices) {
                                afternoonIsClicked[i] = false
                            }
                        }
                        currentTimeId = forenoonList!![position].id
                        find<RecyclerView>(R.id.appointment_forenoon_times).adapter!!.notifyDataSetChanged()
                        find<RecyclerView>(R.id.appointment_afternoon_times).adapter?.notifyDataSetChanged()
                    }
                }

                override fun onItemLongClick(view: View?, position: Int) {}
            }).also { forenoonTouchListener = it })
        } else {
            find<TextView>(R.id.forenoon_text_hint).visibility = View.GONE
            find<RecyclerView>(R.id.appointment_forenoon_times).visibility = View.GONE
        }

        // Mirrors the forenoon section for afternoon slots, using its own flags, adapter and
        // listener.
        if (afternoonList != null && afternoonList!!.isNotEmpty()) {
            find<TextView>(R.id.afternoon_text_hint).visibility = View.VISIBLE
            find<RecyclerView>(R.id.appointment_afternoon_times).visibility = View.VISIBLE
            find<TextView>(R.id.afternoon_text_hint).text = "下午"
            for (i in afternoonList!!.indices) {
                afternoonIsClicked.add(false)
            }
            find<RecyclerView>(R.id.appointment_afternoon_times).layoutManager = GridLayoutManager(this, 3)
            find<RecyclerView>(R.id.appointment_afternoon_times).itemAnimator = DefaultItemAnimator()
            find<RecyclerView>(R.id.appointment_afternoon_times).setHasFixedSize(false)
            find<RecyclerView>(R.id.appointment_afternoon_times).adapter = BaseRecyclerAdapter(R.layout.time_info_item, afternoonList!!.toMutableList()) { v, timeInfo, position ->
                v.find<TextView>(R.id.available_appointment_time_text).text = timeInfo.name
                v.find<TextView>(R.id.available_appointment_status_text).text = timeInfo.remark
                if (afternoonIsClicked[position]) {
                    v.setBackgroundResource(R.drawable.common_round_yellow_bg)
                    v.find<TextView>(R.id.available_appointment_time_text).textColor = Color.WHITE
                    v.find<TextView>(R.id.available_appointment_status_text).textColor = Color.WHITE
                } else {
                    v.find<TextView>(R.id.available_appointment_time_text).textColor = Color.parseColor("#1f1f1f")
                    v.find<TextView>(R.id.available_appointment_status_text).textColor = Color.parseColor("#1f1f1f")
                    // 0 and -1 mark slots that can't be booked, 1 one that can
                    when (timeInfo.status) {
                        0L, -1L -> {
                            v.setBackgroundResource(R.drawable.gray_outline_bg)
                            v.find<TextView>(R.id.available_appointment_time_text).textColor = Color.parseColor("#b5b5b5")
                            v.find<TextView>(R.id.available_appointment_status_text).textColor = Color.parseColor("#b5b5b5")
                        }
                        1L -> {
                            v.setBackgroundResource(R.drawable.orange_outline_bg)
                        }
                    }
                }
            }
            afternoonTouchListener?.let { find<RecyclerView>(R.id.appointment_afternoon_times).removeOnItemTouchListener(it) }
            find<RecyclerView>(R.id.appointment_afternoon_times).addOnItemTouchListener(RecyclerViewClickListener(this, find(R.id.appointment_afternoon_times), object : RecyclerViewClickListener.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Mirrors the forenoon click, clearing all forenoon flags. The id is stored
                    // after the redraw, which makes no difference because binding does not read
                    // currentTimeId.
                    if (afternoonList!![position].status != null && afternoonList!![position].status == 1L) {
                        for (i in afternoonIsClicked.indices) {
                            afternoonIsClicked[i] = i == position
                        }
                        if (forenoonList != null) {
                            for (i in forenoonList!!.indices) {
                                forenoonIsClicked[i] = false
                            }
                        }
                        find<RecyclerView>(R.id.appointment_forenoon_times).adapter?.notifyDataSetChanged()
                        find<RecyclerView>(R.id.appointment_afternoon_times).adapter!!.notifyDataSetChanged()
                        currentTimeId = afternoonList!![position].id
                    }
                }

                override fun onItemLongClick(view: View?, position: Int) {}
            }).also { afternoonTouchListener = it })
        } else {
            find<TextView>(R.id.afternoon_text_hint).visibility = View.GONE
            find<RecyclerView>(R.id.appointment_afternoon_times).visibility = View.GONE
        }
    }

    /**
     * On success, shows msg between fixed lines, and the single button closes the screen. On
     * failure, it shows msg and only dismisses the dialog, so the current choices stay and can be
     * submitted again. The negative handlers are empty because each dialog has one button.
     */
    override fun showAppointmentResult(success: Boolean, msg: String) {
        if (success) {
            AppDialog.titleDialogWithSingleButton(this,
                    "您已成功预约办理该业务\n$msg\n请按时办理。", "预约成功",
                    "我知道了",
                    object : AppDialog.ButtonActionListener {
                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                            finish()
                        }

                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
                    }).show()
        } else {
            AppDialog.titleDialogWithSingleButton(this,
                    msg, "预约失败",
                    "我知道了",
                    object : AppDialog.ButtonActionListener {
                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                        }

                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
                    }).show()
        }

    }
}
