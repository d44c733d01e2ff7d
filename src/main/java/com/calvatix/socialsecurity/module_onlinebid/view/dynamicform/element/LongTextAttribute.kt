/*
 * Builds one long-text entry row of a dynamic online-declaration form from an AttributeInfoBean.
 * The constructor inflates the layout and sets the title, hint, keyboard type, required marker,
 * remark bubble and starting text, then passes the field to IsChineseOrNot.setProhibitEmoji. Later
 * the form reads the typed text through gainElementValue. checkSelf copies that text into the bean
 * before running the blank and regular checks, and prepareSubmitData hands the same bean on.
 * putAttrToElement swaps the bean reference but does not rebuild the view from it.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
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
 * 在线申报复杂表单元素 长文本元素
 */
class LongTextAttribute(
    context: Context,
    attributeInfo: AttributeInfoBean?,
    canEdit: Boolean
) : OnlineFormElement {

    /**
     * Mutable so that putAttrToElement can replace it; checkSelf also writes the current text into
     * its attributeValue.
     */
    var mAttributeInfo: AttributeInfoBean? = attributeInfo

    private val view: View = LayoutInflater.from(context)
        .inflate(R.layout.online_long_text_view, null)

    init {

        val titleView = view.findViewById<TextView>(
            R.id.long_text_title)

        titleView.text = mAttributeInfo?.attributeName

        //提示内容显示
        if (mAttributeInfo?.remark != null) {
            // The hint is set only when remark is non-null, so an empty remark still produces an
            // empty hint.
            val spannableString = SpannableString(mAttributeInfo?.remark)
            val bigSpan =
                AbsoluteSizeSpan(12, true) //是否按sp显示,如果是false就按px
            // The span covers the whole remark, from 0 to its length, so the full hint is drawn at
            // size 12 regardless of the typed text size.
            spannableString.setSpan(bigSpan, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            view.findViewById<EditText>(R.id.online_long_content).hint = SpannableString(spannableString)
        }

        //设置输入类型
        mAttributeInfo?.inputType?.let {
            // A null inputType skips this block, and any unlisted string falls to the empty else
            // branch, so the layout's own input type stays.
            when (it) {
                "multiLine" -> {
                    // Each branch assigns the whole input type, so only the one class and flag
                    // combination chosen here applies.
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

                }
                "number" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_NUMBER

                }
                "decimal" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

                }
                "datetime" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_DATETIME

                }
                "date" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE

                }
                "time" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
                }
                "email" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                "phone" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_PHONE
                }
                "personName" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                }
                "password" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                "uri" -> {
                    view.findViewById<EditText>(R.id.online_long_content)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                }
                else -> {

                }
            }
        }

        //设置字体颜色
        if (mAttributeInfo?.isQualified == true) {
            // The title turns red only when isQualified is true; false or null keeps the layout
            // colour.
            view.findViewById<TextView>(R.id.long_text_title).setTextColor(Color.RED)
        }


        //是否可编辑
        if (!canEdit) {
            editTextDisable(view.findViewById<EditText>(R.id.online_long_content)!!)
        }

        //是否必填
        if (mAttributeInfo?.isAllowBlank == false) {
            // The marker shows only when the bean exists and isAllowBlank is false, which matches
            // the blank check in checkSelf.
            view.findViewById<View>(R.id.long_text_element_required).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.long_text_element_required).visibility = View.GONE
        }

        //备注显示
        if (mAttributeInfo?.remark != null) {
            view.findViewById<ImageView>(R.id.long_text_remark_hint).visibility = View.VISIBLE
            // Every click inflates a fresh bubble layout and creates a new popup for it.
            view.findViewById<ImageView>(R.id.long_text_remark_hint).onClick {

                //使用开源项目“BubbleLayout”制作气泡，显示位置横向左移56px
                val bubbleLayout =  LayoutInflater.from(context)
                    .inflate(R.layout.layout_sample_popup, null) as BubbleLayout
                bubbleLayout.findViewById<TextView>(R.id.sample_bubble_text).text = mAttributeInfo?.remark
                val bubbleDialog = BubblePopupHelper.create(context, bubbleLayout)
                val screenLocation = IntArray(2)
                view.findViewById<ImageView>(R.id.long_text_remark_hint).getLocationInWindow(screenLocation)  //获取当前View在窗口中的位置
                bubbleLayout.setArrowDirection(ArrowDirection.TOP)
                // For example, with the icon at window position (300, 500) and 40 px tall, the
                // popup opens at (244, 540), just below the icon and shifted 56 px left; the
                // offset is not scaled for screen density.
                bubbleDialog.showAtLocation(view.findViewById<ImageView>(R.id.long_text_remark_hint), Gravity.NO_GRAVITY, screenLocation[0] - 56,screenLocation[1] + view.findViewById<ImageView>(R.id.long_text_remark_hint).height)

            }
        }

        //获取属性值,如果有属性值就回显属性值，如果属性值为空但是存在默认值就显示默认值
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            // A non-empty attributeValue wins; defaultValue is shown only when attributeValue is
            // null or empty.
            putValueToElement(mAttributeInfo?.attributeValue!!)
        }else{
            if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)){
                putValueToElement(mAttributeInfo?.defaultValue!!)
            }
        }

        IsChineseOrNot.setProhibitEmoji(view.findViewById(R.id.online_long_content))

    }

    /**
     * If the field is not found or its text is null, this returns "" rather than null.
     */
    override fun gainElementValue(): String? {
        return if (view.findViewById<EditText>(R.id.online_long_content)?.text == null) {
            ""
        } else {
            view.findViewById<EditText>(R.id.online_long_content)?.text?.toString()
        }
    }

    /**
     * setText replaces the whole content rather than appending to it.
     */
    override fun putValueToElement(value: String) {
        view.findViewById<EditText>(
            R.id.online_long_content)?.setText(value)
    }

    /**
     * The listener is ignored, so this element never reports value changes.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    /**
     * Only the reference changes; the title, hint and text on screen stay as they were built in
     * init.
     */
    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        mAttributeInfo = attributeInfo
    }

    override fun gainElementView(): View {
        return view
    }

    // 校验元素数据
    override fun checkSelf(): Boolean {
        if (mAttributeInfo != null) {
            // The current text overwrites attributeValue even when the check below fails, so a
            // later prepareSubmitData sends that text.
            mAttributeInfo?.attributeValue = gainElementValue()
        }
        if (mAttributeInfo != null) {
            // TextUtils.isEmpty treats only null or zero length as blank, so whitespace-only input
            // passes this check.
            if (!mAttributeInfo!!.isAllowBlank && TextUtils.isEmpty(gainElementValue())) {
                return false
            }
        }
        // This runs for non-empty text or fields that allow blanks, and it receives null when
        // there is no bean.
        return ValidateUtil.regularValidate(mAttributeInfo)
    }

    override fun prepareSubmitData(prepareFormListener: PrepareFormListener?) {
        // The bean is sent without calling checkSelf, so attributeValue is whatever checkSelf last
        // wrote or what the bean arrived with.
        prepareFormListener?.onSuccess(mAttributeInfo)
    }

}
