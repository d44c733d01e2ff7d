/*
 * Displays a bank card photo field in a dynamic form and keeps its value as a single string, which
 * is either a local file path or a remote URL. The constructor inflates the layout and wires the
 * photo tap to abstract camera or gallery launchers that subclasses implement. It also shows the
 * remark, title colour and required marker, then loads any existing value. putValueToElement shows
 * the image, checkSelf checks whether a value is required, and prepareSubmitData uploads a local
 * file and swaps the path for the returned URL before reporting success.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.UniversalDataSource
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.android.synthetic.main.online_bank_photo_element.view.*
import okhttp3.ResponseBody
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 银行账户照片要素
 */
abstract class BankCardAttribute(
    context: Context,
    attributeInfo: AttributeInfoBean?,
    canEdit: Boolean
) : OnlineFormElement {
    /**
     * Inflated without a parent, so nothing attaches it here; callers get it through
     * gainElementView.
     */
    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.online_bank_photo_element, null)
    /**
     * The click handler reads this when the tap happens, so a later putAttrToElement changes the
     * attributeId passed to the launchers.
     */
    var mAttributeInfo: AttributeInfoBean? = attributeInfo

    /**
     * Any value containing "http" is treated as remote; anything else is treated as a local file
     * path.
     */
    var bankCardImagePath: String? = null

    init {
        view.bank_card_container_title.text = mAttributeInfo?.attributeName
        // When canEdit is false, the tap does nothing.
        view.bank_card_element_image.onClick {
            if (canEdit) {
                val uploadType = mAttributeInfo?.fileAttribute?.uploadType
                // uploadType "1" opens the camera directly and "2" opens the gallery. Any other
                // value, including null, lets the user choose in a dialog.
                if (uploadType == "1") {
                    takeBankPhoto(
                        mAttributeInfo?.attributeId,
                        OnlineBizConstants.TAKE_BANK_CARD_PHOTO
                    )
                } else if (uploadType == "2") {
                    pickBankPhoto(
                        mAttributeInfo?.attributeId,
                        OnlineBizConstants.PICK_BANK_CARD_PHOTO
                    )
                } else {
                    // The positive button takes a photo and the negative button picks one from the
                    // gallery; both dismiss the dialog first.
                    AppDialog.noTitleDialog(
                        view.context,
                        "选取照片方式",
                        "拍照",
                        "从相册中选择",
                        object : AppDialog.ButtonActionListener {
                            override fun onPositiveButtonClick(
                                dialogInterface: DialogInterface,
                                view: View
                            ) {
                                dialogInterface.dismiss()
                                takeBankPhoto(
                                    mAttributeInfo?.attributeId,
                                    OnlineBizConstants.TAKE_BANK_CARD_PHOTO
                                )
                            }

                            override fun onNegativeButtonClick(
                                dialogInterface: DialogInterface,
                                view: View
                            ) {
                                dialogInterface.dismiss()
                                pickBankPhoto(
                                    mAttributeInfo?.attributeId,
                                    OnlineBizConstants.PICK_BANK_CARD_PHOTO
                                )
                            }
                        }).show()
                }
            }
        }

        // The remark banner appears only for editable elements with a non-empty remark, and its
        // confirm button hides it again.
        if (!TextUtils.isEmpty(mAttributeInfo?.remark) && canEdit) {
            view.bank_card_remark_container.visibility = View.VISIBLE
            view.bank_card_remark_text.text = mAttributeInfo?.remark
            view.bank_card_remark_action_confirm.onClick {
                view.bank_card_remark_container.visibility = View.GONE
            }
        }

        // A title turns red only when isQualified is exactly true; null leaves the default colour.
        if (mAttributeInfo?.isQualified == true) {
            view.bank_card_container_title.textColor = Color.RED
        }

        // The required marker appears only when isAllowBlank is exactly false, so null hides it
        // like true does.
        if (mAttributeInfo?.isAllowBlank == false) {
            // attr不允许为空
            view.bank_card_required.visibility = View.VISIBLE
        } else {
            view.bank_card_required.visibility = View.GONE
        }
        // attributeValue takes precedence over defaultValue. If both are empty, putValueToElement
        // is not called and the image keeps what the layout supplies.
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
            putValueToElement(mAttributeInfo?.defaultValue!!)
        }
    }

    /**
     * Both launchers receive the attribute id and a request-code constant; this class does not
     * read their results itself.
     */
    abstract fun takeBankPhoto(attrId: Long?, requestCode: Int)
    abstract fun pickBankPhoto(attrId: Long?, requestCode: Int)

    override fun gainElementValue(): String? {
        return bankCardImagePath
    }

    override fun putValueToElement(value: String?) {
        bankCardImagePath = value
        if (!TextUtils.isEmpty(bankCardImagePath)) {
            if (bankCardImagePath!!.contains("http")) {
                Picasso.with(view.context).load(bankCardImagePath).into(view.bank_card_element_image)
            } else {
                // The compressed file is used only for display; bankCardImagePath keeps the
                // original path, so the upload later sends the uncompressed file.
                Luban.with(view.context).load(File(bankCardImagePath)).ignoreBy(200)
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {}
                        override fun onSuccess(file: File?) {
                            // 压缩 成功 后调用，返回压缩后的图片文件
                            Picasso.with(view.context).load(file).into(view.bank_card_element_image)
                        }

                        // Compression errors are ignored, so the image view keeps whatever it
                        // showed before.
                        override fun onError(e: Throwable?) {
                            // 当压缩过程出现问题时调用
                        }
                    }).launch()
            }
        } else {
            // An empty or null value resets the image to the placeholder icon.
            Picasso.with(view.context).load(R.mipmap.ic_bank_photo).into(view.bank_card_element_image)
        }
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        mAttributeInfo = attributeInfo
    }

    override fun gainElementView(): View {
        return view
    }

    /**
     * This has a side effect: it copies the current path into attributeValue. It passes when there
     * is no attribute info, blanks are allowed, or a path exists; for example, isAllowBlank false
     * with a null path returns false.
     */
    override fun checkSelf(): Boolean {
        mAttributeInfo?.attributeValue = gainElementValue()
        return mAttributeInfo == null
                || mAttributeInfo?.isAllowBlank!!
                || !TextUtils.isEmpty(gainElementValue())
    }

    /**
     * The listener is discarded, so this element never reports value changes.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {
        // 本元素不出发要素数值的改变
    }

    /**
     * Every branch ends by calling the listener, either directly or from an upload callback. Only
     * the local-path branch does network work.
     */
    override fun prepareSubmitData(listener: PrepareFormListener?) {
        if (!TextUtils.isEmpty(bankCardImagePath)) {
            // 1.1 要素的value值，可能为本地path，或者是网络路径
            if (!bankCardImagePath!!.contains("http")) {
                L.d("本地图片，需要上传")
                // 1.1.1 本地path的情况下，需要上传得到全路径
                val source = UniversalDataSource()
                // The file is uploaded at its original uncompressed path.
                source.uploadFile(
                    view.context,
                    File(bankCardImagePath),
                    object : FileUploadObserver<ResponseBody>() {
                        override fun onUpLoadSuccess(t: ResponseBody) {
                            // The response body is read once as a string, then parsed as
                            // UniversalFile JSON.
                            val string = t.string()
                            val universalFile = ObjectMapper().readValue<UniversalFile>(
                                string,
                                object : TypeReference<UniversalFile>() {}
                            )
                            // Replacing the path with the server URL makes gainElementValue return
                            // the URL, so a repeated prepareSubmitData takes the "http" branch and
                            // skips uploading.
                            bankCardImagePath = universalFile.url
                            listener?.onSuccess(mAttributeInfo)
                        }

                        override fun onUpLoadFail(e: Throwable) {
                            e.printStackTrace()
                            // The listener gets a readable message built from the throwable, not
                            // the exception itself.
                            listener?.onFailed(networkThrowableToString(e))
                        }

                        override fun onProgress(progress: Int) {
                            // 本处不需要进度反馈
                        }
                    })
            } else {
                // 1.1.2 如果是网络图片，直接回调成功
                L.d("表示已经是网络图片了，本元素可以提交了")
                // Remote values need no upload and are reported as ready immediately.
                listener?.onSuccess(mAttributeInfo)
            }
        } else {
            // 1.2 value值等于空
            //根据[checkSelf]可知是允许为空的情况。本元素可以提交了
            L.d("表示图片路径是空的，根据[checkSelf]可知是允许为空的情况。本元素可以提交了")
            listener?.onSuccess(mAttributeInfo)
        }
    }
}
