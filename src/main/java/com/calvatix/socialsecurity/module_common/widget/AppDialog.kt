/*
 * Builds preconfigured dialogs from app layouts: two-button confirms, single-button notices,
 * text-input prompts, an agreement prompt with tappable links, and a selectable list. Each builder
 * inflates its layout, wraps it in an AlertDialog, fills in texts and wires the clicks to a
 * listener interface. All builders except showAlertListDialog return the dialog unshown, so the
 * caller must call show(). Listeners get the DialogInterface and decide whether to dismiss,
 * because no builder dismisses on button clicks. The single exception is the list dialog, which
 * dismisses itself after an item is picked.
 */
package com.calvatix.socialsecurity.module_common.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.calvatix.socialsecurity.module_common.R

/**
 * Stateless holder of dialog factories; nothing is cached between calls, so every call inflates a
 * fresh view and creates a new dialog.
 */
object AppDialog {
    /**
     * Callback pair for the two-button and single-button dialogs; single-button dialogs only ever
     * call onPositiveButtonClick.
     */
    interface ButtonActionListener{
        fun onPositiveButtonClick(dialogInterface: DialogInterface,view: View)
        fun onNegativeButtonClick(dialogInterface: DialogInterface,view: View)
    }

    /**
     * Used only by noTitleDialogWithClose, for taps on its close icon.
     */
    interface CloseActionListener{
        fun onCloseDialog(dialogInterface: DialogInterface,view: View)
    }

    /**
     * Input dialogs pass the EditText itself to onInputComplete, so the receiver reads and
     * validates the text, including empty input, and decides whether to dismiss.
     */
    interface InputActionListener{
        fun onInputComplete(dialogInterface: DialogInterface,editText: EditText,view: View)
        fun onNegativeButtonClick(dialogInterface: DialogInterface,view: View)
    }


    /**
     * Callbacks for userAgreementDialog: one for each tappable span in the description text, plus
     * the confirm button.
     */
    interface AgreementActionListener{
        fun onPrivateDescriptionClick(dialogInterface: DialogInterface,view: View)
        fun onApplyDescriptionClick(dialogInterface: DialogInterface,view: View)
        fun onPositiveButtonClick(dialogInterface: DialogInterface,view: View)
    }

    /**
     * Called by showAlertListDialog with the tapped string and its index in the list passed in.
     */
    interface OnDialogItemSelectListener {
        fun onItemSelect(item: String, position: Int)
    }

    /**
     * The title view is made VISIBLE explicitly here, so titled and untitled variants can share
     * common_dialog_view.
     */
    fun titleDialog(context: Context,
                    title: String,
                    content: CharSequence,
                    positiveText:String,
                    negativeText:String,
                    buttonActionListener: ButtonActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        // The whole setup is inside this check; if the window were null the returned dialog would
        // show the layout with no texts or click handlers.
        if (dialog.window!=null){
            // A transparent window background means only the inflated layout's own background is
            // drawn, not the default dialog frame.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<View>(R.id.dialog_title_text).visibility = View.VISIBLE
            dialogView.findViewById<TextView>(R.id.dialog_title_text).text = title
            dialogView.findViewById<TextView>(R.id.dialog_content_text).text = content
            dialogView.findViewById<TextView>(R.id.positive_button_text).text = positiveText
            dialogView.findViewById<TextView>(R.id.negative_button_text).text = negativeText
            dialogView.findViewById<View>(R.id.positive_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // onClick receives the tapped view, so the listener gets the button that was
                    // pressed and must dismiss the dialog itself if wanted.
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
            dialogView.findViewById<View>(R.id.negative_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onNegativeButtonClick(dialog,p0!!)
                }
            })

        }
        return dialog
    }

    /**
     * Same layout as titleDialog, but the title view is never touched, so it keeps whatever
     * visibility the layout declares.
     */
    fun noTitleDialog(context: Context,
                    content: CharSequence,
                    positiveText:String,
                    negativeText:String,
                    buttonActionListener: ButtonActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<TextView>(R.id.dialog_content_text).text = content
            dialogView.findViewById<TextView>(R.id.positive_button_text).text = positiveText
            dialogView.findViewById<TextView>(R.id.negative_button_text).text = negativeText
            dialogView.findViewById<View>(R.id.positive_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
            dialogView.findViewById<View>(R.id.negative_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onNegativeButtonClick(dialog,p0!!)
                }
            })

        }
        return dialog
    }



    /**
     * Like noTitleDialog, plus two options: isCenter centres the content text, and an empty
     * negativeText hides the negative button, which gives a one-button look from the two-button
     * layout.
     */
    fun noTitleCenterDialog(context: Context,
                            content: CharSequence,
                            positiveText:String,
                            negativeText:String,
                            isCenter:Boolean,
                            buttonActionListener: ButtonActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            val contentText = dialogView.findViewById<TextView>(R.id.dialog_content_text)
            contentText.text = content

            // When isCenter is false the gravity is left as the layout declares, not reset, so the
            // flag only ever adds centring.
            if (isCenter){
                contentText.gravity = Gravity.CENTER_HORIZONTAL
            }

            val negativeButtonText = dialogView.findViewById<TextView>(R.id.negative_button_text)

            // TextUtils.isEmpty treats "" as empty: passing "" hides the negative button, while
            // any other text, even a space, shows it.
            if (TextUtils.isEmpty(negativeText)){
                negativeButtonText.visibility = View.GONE
            }else{
                negativeButtonText.visibility = View.VISIBLE
            }


            dialogView.findViewById<TextView>(R.id.positive_button_text).text = positiveText
            // The text is still set when the button is GONE; it is just not displayed.
            dialogView.findViewById<TextView>(R.id.negative_button_text).text = negativeText
            dialogView.findViewById<View>(R.id.positive_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
            dialogView.findViewById<View>(R.id.negative_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onNegativeButtonClick(dialog,p0!!)
                }
            })

        }
        return dialog
    }

    /**
     * Adds a close icon to the untitled two-button dialog and routes its taps to a separate
     * CloseActionListener.
     */
    fun noTitleDialogWithClose(context: Context,
                    content: CharSequence,
                    positiveText:String,
                    negativeText:String,
                    buttonActionListener: ButtonActionListener,closeActionListener: CloseActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<TextView>(R.id.dialog_content_text).text = content
            dialogView.findViewById<TextView>(R.id.positive_button_text).text = positiveText
            dialogView.findViewById<TextView>(R.id.negative_button_text).text = negativeText
            // The close icon is only made visible here, so the other builders that share this
            // layout leave it at the layout's own visibility.
            dialogView.findViewById<AppCompatImageView>(R.id.common_action_dialog_close).visibility = View.VISIBLE
            dialogView.findViewById<View>(R.id.positive_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
            dialogView.findViewById<View>(R.id.negative_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onNegativeButtonClick(dialog,p0!!)
                }
            })

            dialogView.findViewById<AppCompatImageView>(R.id.common_action_dialog_close).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    closeActionListener.onCloseDialog(dialog,p0!!)
                }
            })

        }
        return dialog
    }

    /**
     * Uses the one-button layout. content is nullable here, unlike the other builders, so a
     * missing error message can be passed straight through.
     */
    fun dialogWithSingleButton(context: Context,
                               content: CharSequence?,
                    positiveText:String,
                    buttonActionListener: ButtonActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.one_button_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            // A null content falls back to a fixed message; an empty, non-null string is shown as
            // is, which leaves the content area blank.
            dialogView.findViewById<TextView>(R.id.one_button_dialog_content_text).text = content?:"未知错误，晚点再试吧"
            dialogView.findViewById<TextView>(R.id.center_button_text).text = positiveText
            dialogView.findViewById<View>(R.id.center_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
        }
        return dialog
    }

    /**
     * Titled variant of dialogWithSingleButton; content is non-null here, so there is no fallback
     * message.
     */
    fun titleDialogWithSingleButton(context: Context,
                               content: CharSequence,
                               title: CharSequence,
                               positiveText:String,
                               buttonActionListener: ButtonActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.one_button_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<View>(R.id.one_button_dialog_title_text).visibility = View.VISIBLE
            dialogView.findViewById<TextView>(R.id.one_button_dialog_title_text).text = title
            dialogView.findViewById<TextView>(R.id.one_button_dialog_content_text).text = content
            dialogView.findViewById<TextView>(R.id.center_button_text).text = positiveText
            dialogView.findViewById<View>(R.id.center_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
        }
        return dialog
    }

    /**
     * Default button labels let callers pass only hint, title and listener through named
     * arguments; inputType stays null unless a caller wants to override the layout's input type.
     */
    fun inputDialog(context: Context,
                    hint: CharSequence,
                    title:CharSequence,
                    positiveText: String = "确定",
                    negativeText:String="取消",
                    canceledOnTouchOutside:Boolean = true,
                    inputType:Int?=null,
                    inputActionListener: InputActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.common_input_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<TextView>(R.id.common_input_dialog_title).text = title
            dialogView.findViewById<EditText>(R.id.common_input_dialog_editor).hint = hint
            // A null inputType keeps whatever input type the layout's EditText declares; any
            // non-null value, such as a number input type, replaces it.
            if (inputType!=null){
                dialogView.findViewById<EditText>(R.id.common_input_dialog_editor).inputType = inputType
            }
            dialogView.findViewById<TextView>(R.id.common_input_dialog_positive_button_text).text = positiveText
            dialogView.findViewById<TextView>(R.id.common_input_dialog_negative_button_text).text = negativeText
            dialogView.findViewById<View>(R.id.common_input_dialog_positive_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Unlike the other buttons, this passes the whole dialogView, not the tapped
                    // button, so the listener can look up other views in the dialog.
                    inputActionListener.onInputComplete(dialog,dialogView.findViewById(R.id.common_input_dialog_editor) as EditText,dialogView)
                }
            })
            dialogView.findViewById<View>(R.id.common_input_dialog_negative_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    inputActionListener.onNegativeButtonClick(dialog,p0!!)
                }
            })
        }
        // Applied outside the window check, so touch-outside behaviour is set even if the window
        // setup above was skipped.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }



    /**
     * Same flow as inputDialog, but on the search layout, with a note line that is always made
     * visible and different default button labels.
     */
    fun inputSearchDialog(context: Context,
                          hint: CharSequence,
                          title:CharSequence,
                          note:CharSequence,
                          positiveText: String = "查询",
                          negativeText:String = "取消",
                          canceledOnTouchOutside:Boolean = true,
                          inputType:Int?=null, inputActionListener: InputActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.input_search_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.findViewById<TextView>(R.id.input_dialog_title_tv).text = title
            dialogView.findViewById<TextView>(R.id.input_dialog_note_tv).text = note
            // The note view is shown unconditionally, so passing an empty note still leaves the
            // note view visible with no text.
            dialogView.findViewById<TextView>(R.id.input_dialog_note_tv).visibility = View.VISIBLE
            dialogView.findViewById<EditText>(R.id.input_dialog_et).hint = hint
            if (inputType!=null){
                dialogView.findViewById<EditText>(R.id.input_dialog_et).inputType = inputType
            }
            dialogView.findViewById<TextView>(R.id.input_dialog_positive_button_text).text = positiveText
            dialogView.findViewById<TextView>(R.id.input_dialog_negative_button_text).text = negativeText
            dialogView.findViewById<View>(R.id.input_dialog_positive_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // As in inputDialog, the root dialogView is passed, not the tapped button.
                    inputActionListener.onInputComplete(dialog,dialogView.findViewById(R.id.input_dialog_et) as EditText,dialogView)
                }
            })
            dialogView.findViewById<View>(R.id.input_dialog_negative_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    inputActionListener.onNegativeButtonClick(dialog,p0!!)
                }
            })
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }



    /**
     * Builds a one-button dialog whose description text contains two clickable ranges, each routed
     * to its own AgreementActionListener callback; the description sentence is fixed inside this
     * method.
     */
    fun userAgreementDialog(context: Context,
                            content: CharSequence,
                            title:CharSequence,
                            privateDescText: CharSequence,
                            applyDescText: CharSequence,
                            positiveText:String,
                            buttonActionListener: AgreementActionListener):AlertDialog{
        val dialogView = LayoutInflater.from(context).inflate(R.layout.user_agreement_dialog_view,null)
        val dialog: AlertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        if (dialog.window!=null){
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)


            val privateDescription = dialogView.findViewById<TextView>(R.id.apply_description)
            // The span offsets below are hardcoded character indexes into this exact string; any
            // edit to the sentence must move the offsets with it, or the wrong characters will be
            // coloured and clickable.
            val applyDescription1 = "如您同意《隐私政策》和《服务协议》，请点击“我知道了”开始使用我们的产品和服务"
            val privateSpacs1 = SpannableString(applyDescription1)
            // Ranges 4..10 and 11..17 cover the two bracketed document titles
            privateSpacs1.setSpan(ForegroundColorSpan(Color.BLACK), 4, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            privateSpacs1.setSpan(ForegroundColorSpan(Color.BLACK), 11, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Each clickable range gets two spans: a black ForegroundColorSpan and this
            // ClickableSpan. With SPAN_INCLUSIVE_INCLUSIVE, text inserted at a range's edges would
            // join the span, but this string is never edited after creation.
            privateSpacs1.setSpan(object: ClickableSpan(){
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // super applies the default link styling, including the underline; this line
                    // then turns the underline off while keeping the rest of that styling.
                    ds.isUnderlineText = false
                }

                override fun onClick(p0: View) {
                    buttonActionListener.onPrivateDescriptionClick(dialog,p0)
                }

            }, 4, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            privateSpacs1.setSpan(object: ClickableSpan(){
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }

                override fun onClick(p0: View) {
                    buttonActionListener.onApplyDescriptionClick(dialog,p0)
                }

            }, 11, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            privateDescription.text = privateSpacs1

            // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpans,
            // and neither link callback would ever fire.
            privateDescription.movementMethod = LinkMovementMethod.getInstance()


            // The confirm button is the layout's own center_button_text; this method never sets
            // its label.
            dialogView.findViewById<View>(R.id.center_button_text).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    buttonActionListener.onPositiveButtonClick(dialog,p0!!)
                }
            })
        }
        return dialog
    }

    /**
     * Unlike the other builders, this one shows the dialog itself and returns nothing, so the
     * caller cannot dismiss it directly; it closes when an item is tapped or the dialog is
     * cancelled.
     */
    public  fun showAlertListDialog(
        context: Context?,
        title: String?,
        args: List<String>,
        onDialogItemSelectListener: OnDialogItemSelectListener?
    ):Unit {

        // A null context fails fast with NullPointerException before anything is built.
        if (context == null) throw NullPointerException()
        val listDialog: AlertDialog.Builder = AlertDialog.Builder(context)
        // The builder has no content set: the custom view is installed on the window after show(),
        // below.
        val dialog = listDialog.create()
        // show() must come before window.setContentView: AlertDialog installs its own content
        // while it is being shown for the first time, which would replace a view set earlier.
        dialog.show()


        // 新建视图
        val view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_list_salary, null)
        val tvTitle = view.findViewById(R.id.tv_title_alert_dialog_salary) as TextView
        val lvSalary = view.findViewById(R.id.lv_alert_dialog_salary) as ListView

        // 处理数据
        tvTitle.text = title
        // Each row inflates item_dialog_list_salary and binds the string to tv_item_list_salary;
        // the adapter works directly on args, so an empty list shows only the title.
        lvSalary.adapter = ArrayAdapter<String>(
            context,
            R.layout.item_dialog_list_salary,
            R.id.tv_item_list_salary,
            args
        )

        // 监听器
        lvSalary.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
                // position indexes args directly because the adapter works on that same list; for
                // args ["A","B","C"], tapping the second row sends ("B", 1).
                val item: String = args[position]
                // With a null listener a tap still dismisses the dialog, but no selection is
                // reported.
                onDialogItemSelectListener?.onItemSelect(item, position)
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dialog.dismiss()
            }
        }

        // 设置视图
        val window: Window = dialog.window
        // Replaces the window's content that AlertDialog installed during show() with the custom
        // list view.
        window.setContentView(view)
        // ColorDrawable(0) is fully transparent (alpha 0), so only the custom view's own
        // background is visible, as with the transparent backgrounds used by the other builders.
        window.setBackgroundDrawable(ColorDrawable(0))
    }

}
