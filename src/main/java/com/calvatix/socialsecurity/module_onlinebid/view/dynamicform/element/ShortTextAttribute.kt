/*
 * Builds a single-line text field for a dynamic online form from an AttributeInfoBean. The init
 * block inflates the layout and maps the bean's inputType string to Android input flags. It also
 * sets the title, the required marker and the remark hint and popup, then fills the field from
 * attributeValue or defaultValue. The form takes the view from gainElementView and calls checkSelf
 * before prepareSubmitData. checkSelf copies the typed text into the shared bean, so onSuccess
 * receives the edited value only if checkSelf ran first.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.daasuu.bl.ArrowDirection
import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper
import com.calvatix.socialsecurity.module_common.editTextDisable
import com.calvatix.socialsecurity.module_common.util.IsChineseOrNot
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.utils.ValidateUtil
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Information        : 单行文本
 */
class ShortTextAttribute(context: Context, attributeInfo: AttributeInfoBean?, canEdit: Boolean): OnlineFormElement {

    private val view: View
    private var editContent: EditText
    /**
     * Can be replaced through putAttrToElement without refreshing the view. checkSelf and
     * prepareSubmitData always use whichever bean is current.
     */
    var mAttributeInfo: AttributeInfoBean? = null

    init {
        this.mAttributeInfo = attributeInfo
        // Inflated with no parent, so the caller must add this view to its container.
        view = LayoutInflater.from(context).inflate(R.layout.online_short_text_view, null)
        view.run {
            val textTitle = findViewById<TextView>(R.id.short_text_title)
            editContent = findViewById<View>(R.id.online_short_content) as EditText
            // A non-null remark becomes the hint, sized to 12 because the second argument marks
            // the size as dip.
            mAttributeInfo?.remark?.let {
                val span = SpannableString(it)
                val sizeSpan = AbsoluteSizeSpan(12, true)
                span.setSpan(sizeSpan, 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                editContent.hint = SpannableString(span)
            }
            val remark = findViewById<TextView>(R.id.short_text_remark)
            // A null or unmatched inputType leaves whatever input type the layout defines.
            when (mAttributeInfo?.inputType) {
                "uri" -> {
                    editContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                }
                "number" -> {
                    editContent.inputType = InputType.TYPE_CLASS_NUMBER
                }
                "phone" -> {
                    editContent.inputType = InputType.TYPE_CLASS_PHONE
                }
                "password" -> {
                    editContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                "email" -> {
                    editContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                "personName" -> {
                    editContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                }
                "multiLine" -> {
                    editContent.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
                "decimal" -> {
                    editContent.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                "time" -> {
                    editContent.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
                }
                "date" -> {
                    editContent.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
                }
                "datetime" -> {
                    // Only the datetime class is set, with no date or time variation.
                    editContent.inputType = InputType.TYPE_CLASS_DATETIME
                }
            }
            // The required marker shows only when a bean exists and disallows blanks. A null bean
            // hides it.
            if (mAttributeInfo != null && !mAttributeInfo!!.isAllowBlank) {
                findViewById<ImageView>(R.id.short_text_required).let {
                    it.apply {
                        visibility = View.VISIBLE
                    }
                }
            } else {
                findViewById<ImageView>(R.id.short_text_required).let {
                    it.apply {
                        visibility = View.GONE
                    }
                }
            }
            textTitle.text = attributeInfo?.attributeName
            // Runs after the input type is set, so a disabled field still carries its type flags.
            if (!canEdit) {
                editTextDisable(editContent)
            }
            //有资质标记时，文本设置为红色
            if (mAttributeInfo?.isQualified == true) {
                editContent.setTextColor(Color.RED)
            }
            // An empty or null remark leaves the hint icon in its layout visibility and attaches
            // no click handler.
            if (!TextUtils.isEmpty(mAttributeInfo?.remark)) {
                val hintIcon = findViewById<ImageView>(R.id.short_text_remark_hint)
                hintIcon.visibility = View.VISIBLE
                hintIcon.onClick {
                    val popupWindowView = LayoutInflater.from(context).inflate(R.layout.layout_sample_popup, null) as BubbleLayout
                    popupWindowView.findViewById<TextView>(R.id.sample_bubble_text).text = mAttributeInfo?.remark
                    val popupWindow = BubblePopupHelper.create(context, popupWindowView)
                    val location = IntArray(2)
                    view.findViewById<ImageView>(R.id.short_text_remark_hint)
                            .getLocationInWindow(location)
                    popupWindowView.setArrowDirection(ArrowDirection.TOP)
                    // Places the bubble from the icon's window coordinates, 56 pixels to the left
                    // and just below the icon. For example, an icon at (300, 500) with height 40
                    // opens the popup at (244, 540).
                    popupWindow.showAtLocation(view.findViewById<ImageView>(R.id.short_text_remark_hint), Gravity.NO_GRAVITY,
                            location[0] - 56, location[1] + view.findViewById<ImageView>(R.id.short_text_remark_hint).height)
                }
            }

            var tempValue: String = ""
            // A non-empty attributeValue wins over defaultValue. If both are empty, the field
            // keeps the layout's text.
            if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
                tempValue = mAttributeInfo?.attributeValue!!
                putValueToElement(tempValue)
            } else if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
                tempValue = mAttributeInfo?.defaultValue!!
                putValueToElement(tempValue)
            }

            // The emoji filter is applied last, after any initial text has been set.
            IsChineseOrNot.setProhibitEmoji(editContent)
        }
    }

    override fun gainElementView(): View {
        return view
    }

    override fun gainElementValue(): String? {
        // Returns an empty string when the EditText has no text object.
        return if (editContent.text == null) "" else editContent.text?.toString()
    }

    override fun putValueToElement(value: String) {
        // Changes only the displayed text. The bean is updated later, by checkSelf.
        editContent.setText(value)
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        mAttributeInfo = attributeInfo
    }

    /**
     * The listener is ignored, so this element never reports value changes.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    override fun checkSelf(): Boolean {
        // The text is written into the bean before validation, even when the check fails.
        mAttributeInfo?.attributeValue = gainElementValue()
        // A required field that is empty fails here without running the regular-expression check.
        // Every other case is decided by ValidateUtil.regularValidate.
        return if (mAttributeInfo != null && !mAttributeInfo!!.isAllowBlank && TextUtils.isEmpty(gainElementValue())) {
            false
        } else {
            ValidateUtil.regularValidate(mAttributeInfo)
        }
    }

    override fun prepareSubmitData(prepareFormListener: PrepareFormListener?) {
        // Hands over the bean without validating it. A null listener means nothing happens.
        prepareFormListener?.onSuccess(mAttributeInfo)
    }
}
