/*
 * Builds one date field of a dynamic form from an AttributeInfoBean: a title, a tappable text that
 * opens a year-month-day wheel picker, a required marker and an optional remark bubble, all set up
 * in the constructor. The chosen date lives only as the text of the content TextView, which
 * putValueToElement writes and gainElementValue reads back. checkSelf copies that text into the
 * bean and validates it. It should run before prepareSubmitData, which passes the bean on to the
 * listener.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils
import com.daasuu.bl.ArrowDirection
import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OnlineDatePickerElement(
    context: Context, attributeInfo: AttributeInfoBean?, canEdit: Boolean
) : OnlineFormElement {

    /**
     * Read by init for the title, title colour, required marker, remark and initial value;
     * putAttrToElement later swaps it without redrawing any of these views.
     */
    var mAttributeInfo : AttributeInfoBean? = null
    private val view: View = LayoutInflater.from(context)
        .inflate(R.layout.online_date_picker_view, null)

    init {
        mAttributeInfo = attributeInfo
        view.findViewById<TextView>(R.id.online_date_picker_title).text = mAttributeInfo!!.attributeName
        view.findViewById<TextView>(R.id.online_date_picker_content).setOnClickListener {
            // canEdit is checked on each tap, so a read-only field still shows its date but opens
            // nothing.
            if (canEdit){
                // The picker needs an Activity, so the context passed in must be one, or the tap
                // throws ClassCastException.
                val picker = DatePicker(context as Activity)
                picker.setCanceledOnTouchOutside(true)
                picker.setUseWeight(true)
                picker.setTopPadding(ConvertUtils.toPx(context, 10f))
                picker.setRangeEnd(2100, 1, 1)
                picker.setRangeStart(1800, 1, 1)
                // Calendar.MONTH counts from zero, so adding 1 gives the 1 to 12 the month wheel
                // uses; March is 2 in Calendar and 3 here.
                picker.setSelectedItem(
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DATE)
                )
                picker.setResetWhileWheel(false)
                picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                    override fun onDatePicked(year: String?, month: String?, day: String?) {
                        // Confirmed picks are stored as year年month月day日, the same pattern as the
                        // today fallback at the end of init.
                        putValueToElement("${year}年${month}月${day}日")
                    }
                })
                // Each wheel callback gets only the item just scrolled to, so the title is rebuilt
                // from that item plus the picker's current selection for the other two wheels,
                // previewing the pending date before it is confirmed.
                picker.setOnWheelListener(object : DatePicker.OnWheelListener{
                    override fun onMonthWheeled(index: Int, item: String?) {
                        picker.setTitleText("${picker.selectedYear}年${item}月${picker.selectedDay}日")
                    }

                    override fun onYearWheeled(index: Int, item: String?) {
                        picker.setTitleText("${item}年${picker.selectedMonth}月${picker.selectedDay}日")
                    }

                    override fun onDayWheeled(index: Int, item: String?) {
                        picker.setTitleText("${picker.selectedYear}年${picker.selectedMonth}月${item}日")
                    }

                })
                picker.show()
            }
        }
        if (mAttributeInfo != null){
            // A qualified attribute is marked by a red title.
            if (mAttributeInfo!!.isQualified){
                view.findViewById<TextView>(R.id.online_date_picker_title).setTextColor(Color.RED)
            }
        }
        // The required marker shows only when a bean exists and blanks are not allowed.
        if (mAttributeInfo != null && !mAttributeInfo!!.isAllowBlank){
            view.findViewById<View>(R.id.date_pick_required).visibility = View.VISIBLE
        }else{
            view.findViewById<View>(R.id.date_pick_required).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mAttributeInfo?.remark)) {
            val hint = view.findViewById<ImageView>(R.id.date_pick_remark_hint)
            hint.visibility = View.VISIBLE
            hint.onClick {
                val bubbleLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_sample_popup, null) as BubbleLayout
                val tv = bubbleLayout.findViewById<View>(R.id.sample_bubble_text) as TextView
                tv.text = mAttributeInfo?.remark
                val popup = BubblePopupHelper.create(context, bubbleLayout)
                val popLocation = IntArray(2)
                view.findViewById<ImageView>(R.id.date_pick_remark_hint)
                    .getLocationInWindow(popLocation)
                bubbleLayout.setArrowDirection(ArrowDirection.TOP)
                // Places the bubble 56 pixels left of the icon's window x, and directly below it
                // by adding the icon's height to its window y.
                val x = popLocation[0] - 56
                popup.showAtLocation(hint, Gravity.NO_GRAVITY, x, hint.getHeight() + popLocation[1])
            }
        }
        // Initial text precedence: saved attributeValue, then defaultValue, then today's date in
        // the picker's own pattern.
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else if(!TextUtils.isEmpty(mAttributeInfo?.defaultValue)){
            putValueToElement(mAttributeInfo?.defaultValue!!)
        }else{
            val currentTime = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
            val dateStr = simpleDateFormat.format(currentTime)
            putValueToElement(dateStr)
        }
    }

    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    override fun gainElementView(): View {
        return view
    }

    override fun gainElementValue(): String {
        val editText = view.findViewById<TextView>(R.id.online_date_picker_content)
        return editText.text.toString()
    }

    /**
     * Throws rather than silently skipping when the content TextView is missing from the inflated
     * layout.
     */
    override fun putValueToElement(value: String) {
        if(view.findViewById<TextView>(R.id.online_date_picker_content) == null) {
            throw NullPointerException("EditText is Null")
        }
        view.findViewById<TextView>(R.id.online_date_picker_content).text = value
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean) {
        mAttributeInfo = attributeInfo
    }

    override fun checkSelf(): Boolean {
        // The displayed text is written into the bean before validating, so the bean holds it even
        // when the check fails.
        mAttributeInfo?.attributeValue = gainElementValue()
        // Passes when there is no bean or blanks are allowed; otherwise fails only when the text
        // contains 选择, so any other text, including an empty string, passes.
        return if (mAttributeInfo == null || mAttributeInfo!!.isAllowBlank) true else !gainElementValue().contains("选择")
    }

    override fun prepareSubmitData(prepareFormListener: PrepareFormListener?) {
        // Forwards the bean unchanged; its attributeValue matches the displayed date only if
        // checkSelf ran first.
        prepareFormListener?.onSuccess(mAttributeInfo)
    }
}
