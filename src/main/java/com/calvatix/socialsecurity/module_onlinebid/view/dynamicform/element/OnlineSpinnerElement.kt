/*
 * Builds one dropdown row of a dynamic form from an attribute bean, filling the choices from a
 * string-array resource or from the bean's menus. The constructor sets up the title, required
 * marker, remark bubble and read-only state, then preselects the stored or default value. The form
 * reads the current choice through gainElementValue. checkSelf copies that choice into the shared
 * bean and validates it. prepareSubmitData then hands the same bean on, so checkSelf has to run
 * before submission for the bean to carry the latest choice.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.daasuu.bl.ArrowDirection
import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import java.util.ArrayList

class OnlineSpinnerElement(context: Context, attributeInfo: AttributeInfoBean?, canEdit: Boolean) : OnlineFormElement {
    /**
     * Shared bean: the remark click reads it lazily and checkSelf writes attributeValue into it;
     * putAttrToElement swaps it without refreshing the view.
     */
    var mAttributeInfo: AttributeInfoBean? = null
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.online_spinner_view, null)
    /**
     * Backing list of the adapter; putValueToElement maps a value to its index here, so order
     * matters.
     */
    private val mContentList = ArrayList<String>()


    init {
        mAttributeInfo = attributeInfo
        // For this one attribute name the choices come from the online_nation string array and any
        // menus are ignored.
        if (attributeInfo?.attributeName == "民族") {
            val temp = context.resources.getStringArray(R.array.online_nation)
            mContentList.addAll(temp.asList())
        } else {
            // A null bean or null menus leave the list empty, so the spinner has nothing to
            // select.
            attributeInfo?.menus?.forEach { menuInfoBean -> mContentList.add(menuInfoBean.value) }
        }
        rootView.findViewById<TextView>(R.id.online_spinner_title).text = attributeInfo?.attributeName
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, mContentList)
        rootView.findViewById<Spinner>(R.id.online_simple_spinner).adapter = adapter
        // Read-only mode only disables the spinner; the remark icon stays clickable.
        if (!canEdit) {
            rootView.findViewById<Spinner>(R.id.online_simple_spinner).isClickable = false
            rootView.findViewById<Spinner>(R.id.online_simple_spinner).isEnabled = false
        }
        if (attributeInfo != null && attributeInfo.isQualified) {
            rootView.findViewById<TextView>(R.id.online_spinner_title).textColor = Color.RED
        }
        //判空
        if (attributeInfo != null && !attributeInfo.isAllowBlank) {
            rootView.findViewById<ImageView>(R.id.spinner_element_required).visibility = View.VISIBLE
        } else {
            rootView.findViewById<ImageView>(R.id.spinner_element_required).visibility = View.GONE
        }
        // Remark drives two things: a tap-to-show bubble icon and an always-visible inline text.
        if (!TextUtils.isEmpty(attributeInfo?.remark)) {
            rootView.findViewById<ImageView>(R.id.spinner_text_remark_hint).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.spinner_text_remark_hint).onClick {
                val bubbleLayout = LayoutInflater.from(context).inflate(R.layout.layout_sample_popup, null) as BubbleLayout
                // Read at click time, so a bean replaced later via putAttrToElement shows its new
                // remark here, while the inline text keeps the constructor's remark.
                bubbleLayout.findViewById<TextView>(R.id.sample_bubble_text).text = mAttributeInfo?.remark
                val window = BubblePopupHelper.create(context, bubbleLayout)
                val location = IntArray(2)
                rootView.findViewById<ImageView>(R.id.spinner_text_remark_hint).getLocationInWindow(location)
                bubbleLayout.setArrowDirection(ArrowDirection.TOP)
                // The bubble sits below the icon and shifted left, e.g. icon at window (300, 800)
                // with height 48 gives popup origin (244, 848).
                window.showAtLocation(rootView.findViewById<ImageView>(R.id.spinner_text_remark_hint), Gravity.NO_GRAVITY, location[0] - 56, location[1] + rootView.findViewById<ImageView>(R.id.spinner_text_remark_hint).height)
            }
            rootView.findViewById<TextView>(R.id.spinner_remark).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.spinner_remark).text = attributeInfo?.remark
        }

        //数据回填
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
            putValueToElement(mAttributeInfo?.defaultValue!!)
        }

    }

    override fun gainElementView(): View {
        return rootView
    }

    override fun gainElementValue(): String {
        // Returns an empty string when nothing is selected, for example when the list is empty.
        return rootView.findViewById<Spinner>(R.id.online_simple_spinner).selectedItem?.toString() ?: ""
    }

    //数据回填
    override fun putValueToElement(value: String) {
        // A value not in the list yields index -1, which is passed to setSelection unchanged.
        rootView.findViewById<Spinner>(R.id.online_simple_spinner).setSelection(mContentList.indexOf(value), true)
        try {
            // AdapterView fires onItemSelected only when the selection differs from
            // mOldSelectedPosition; resetting it to INVALID_POSITION makes the listener fire even
            // when the same position is reselected. If reflection fails, the error is printed and
            // the selection still stands.
            val filed = AdapterView::class.java.getDeclaredField("mOldSelectedPosition")
            filed.isAccessible = true  //设置mOldSelectedPosition可访问
            filed.setInt(rootView.findViewById<Spinner>(R.id.online_simple_spinner), AdapterView.INVALID_POSITION)  //设置mOldSelectedPosition的值为-1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        mAttributeInfo = attributeInfo
    }

    override fun checkSelf(): Boolean {
        // Side effect: every validation writes the current choice back into the bean.
        mAttributeInfo?.attributeValue = gainElementValue()
        // Passes when there is no bean, blanks are allowed, or the value is non-empty and does not
        // contain the placeholder literal.
        return (mAttributeInfo == null || mAttributeInfo!!.isAllowBlank || (!TextUtils.isEmpty(gainElementValue()) && !gainElementValue().contains("请选择")))
    }

    override fun prepareSubmitData(prepareFormListener: PrepareFormListener?) {
        // Always reports success with the bean, without validating.
        prepareFormListener?.onSuccess(mAttributeInfo)
    }

    override fun setOnElementValueChangeListener(valueChangeListener: OnElementValueChangeListener?) {

        // Replaces any earlier listener; both callbacks forward the spinner's current selected
        // item as text.
        rootView.findViewById<Spinner>(R.id.online_simple_spinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                L.d("onItemSelected -> ${rootView.findViewById<Spinner>(R.id.online_simple_spinner)?.selectedItem}")
                valueChangeListener?.onValueChanged(rootView.findViewById<Spinner>(R.id.online_simple_spinner)?.selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                L.d("onNothingSelected -> ${rootView.findViewById<Spinner>(R.id.online_simple_spinner)?.selectedItem}")
                valueChangeListener?.onValueChanged(rootView.findViewById<Spinner>(R.id.online_simple_spinner)?.selectedItem.toString())
            }

        })
    }

}
