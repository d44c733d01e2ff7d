/*
 * Shows one image field of a dynamic form, fills it from the attribute's stored or default value,
 * and lets the user replace it when editing is allowed. A tap on the image calls the abstract
 * takePhoto or pickPhoto, chosen by the upload type or by a dialog; a subclass implements these
 * and hands the chosen file path back through putLocalPersonal. The current image lives in
 * personalPageImage as either a local path or a remote URL. checkSelf validates it and copies it
 * into the attribute. prepareSubmitData then uploads a local file and swaps the path for the
 * returned URL before reporting to the listener.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.UniversalDataSource
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import com.squareup.picasso.Picasso
import okhttp3.ResponseBody
import org.jetbrains.anko.sdk27.coroutines.onClick
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * canEdit is only read inside init and the click handler, so editability cannot change after
 * construction.
 */
abstract class BookletPersonalAttribute(
        context: Context,
        attributeInfo: AttributeInfoBean?,
        canEdit: Boolean) : OnlineFormElement {
    /**
     * Inflated without a parent, so the layout params of the XML root are not applied until a
     * caller attaches the view.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.online_booklet_personal_element, null)
    var mAttributeInfo: AttributeInfoBean? = attributeInfo
    /**
     * Null or empty means no image; any other value is a local path or, after a successful upload,
     * the server URL.
     */
    var personalPageImage: String? = null

    init {
        view.findViewById<TextView>(R.id.booklet_personal_container_title).text = mAttributeInfo?.attributeName
        if (mAttributeInfo?.isQualified == true) {
            view.findViewById<TextView>(R.id.booklet_personal_container_title).setTextColor(Color.RED)
        }

        // The remark panel appears only for editable forms with a non-empty remark; its confirm
        // button just hides it again.
        if (!TextUtils.isEmpty(mAttributeInfo?.remark) && canEdit) {
            view.findViewById<LinearLayout>(R.id.booklet_personal_remark_container).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.booklet_personal_remark_text).text = mAttributeInfo?.remark
            view.findViewById<TextView>(R.id.booklet_personal_remark_action_confirm).onClick {
                view.findViewById<LinearLayout>(R.id.booklet_personal_remark_container).visibility = View.GONE
            }
        }

        // The required marker shows only when isAllowBlank is false; with no attribute info the
        // comparison is false and the marker stays hidden.
        if (mAttributeInfo?.isAllowBlank == false) {
            view.findViewById<ImageView>(R.id.booklet_personal_required).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.booklet_personal_required).visibility = View.GONE
        }

        // attributeValue wins over defaultValue; when both are empty nothing is loaded and the
        // layout's own image remains.
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
            putValueToElement(mAttributeInfo?.defaultValue!!)
        }

        // Taps do nothing on read-only forms. Upload type "1" goes straight to takePhoto, "2" to
        // pickPhoto, and any other value, including null, opens a dialog offering both.
        view.findViewById<ImageView>(R.id.booklet_personal_page_image).onClick {
            if (canEdit) {
                when (mAttributeInfo?.fileAttribute?.uploadType) {
                    "1" -> takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_SINGLE_BOOKLET_PERSONAL_PHOTO)
                    "2" -> pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_SINGLE_BOOKLET_PERSONAL_PHOTO)
                    else -> AppDialog.noTitleDialog(view.context, "选取照片方式", "拍照", "从相册中选择",
                            object : AppDialog.ButtonActionListener {
                                override fun onPositiveButtonClick(dialogInterface: DialogInterface, v: View) {
                                    dialogInterface.dismiss()
                                    // The remark panel is hidden here too, so it is gone once a
                                    // new photo is requested.
                                    view.findViewById<LinearLayout>(R.id.booklet_personal_remark_container).visibility = View.GONE
                                    takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_SINGLE_BOOKLET_PERSONAL_PHOTO)
                                }

                                override fun onNegativeButtonClick(dialogInterface: DialogInterface, v: View) {
                                    dialogInterface.dismiss()
                                    view.findViewById<LinearLayout>(R.id.booklet_personal_remark_container).visibility = View.GONE
                                    pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_SINGLE_BOOKLET_PERSONAL_PHOTO)
                                }
                            }).show()
                }
            }
        }
    }

    abstract fun takePhoto(attrId: Long?, requestCode: Int)

    abstract fun pickPhoto(attrId: Long?, requestCode: Int)

    /**
     * The original path is stored at once, before compression finishes, so gainElementValue and
     * the upload use the uncompressed file; the compressed copy is only displayed. Luban leaves
     * files under 200 KB uncompressed, and a null result or an error shows the placeholder. An
     * empty path is ignored and the previous image kept.
     */
    fun putLocalPersonal(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            personalPageImage = path!!
            Luban.with(view.context).load(File(personalPageImage)).ignoreBy(200).setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    if (file != null) {
                        Picasso.with(view.context).load(file).into(view.findViewById<ImageView>(R.id.booklet_personal_page_image))
                    } else {
                        Picasso.with(view.context).load(R.drawable.placeholder_image).into(view.findViewById<ImageView>(R.id.booklet_personal_page_image))
                    }
                }

                override fun onStart() {

                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    Picasso.with(view.context).load(R.drawable.placeholder_image).into(view.findViewById<ImageView>(R.id.booklet_personal_page_image))
                }

            }).launch()
        }
    }

    override fun gainElementValue(): String = personalPageImage ?: ""

    /**
     * A null value clears the stored image but leaves whatever the image view already shows.
     */
    override fun putValueToElement(value: String?) {
        personalPageImage = value
        if (personalPageImage != null) {
            // Any value containing "http" anywhere is loaded by Picasso as a URL; every other
            // value is treated as a local file path.
            if (personalPageImage != null && personalPageImage!!.contains("http")) {
                Picasso.with(view.context).load(personalPageImage)
                        .into(view.findViewById<ImageView>(R.id.booklet_personal_page_image))
            } else {
                Luban.with(view.context).load(File(personalPageImage)).ignoreBy(200).setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        Picasso.with(view.context).load(file).into(view.findViewById<ImageView>(R.id.booklet_personal_page_image))
                    }

                    override fun onStart() {
                    }

                    override fun onError(e: Throwable?) {
                    }
                }).launch()

            }
        }
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? = mAttributeInfo

    /**
     * Replacing the attribute info does not refresh the title, markers or image.
     */
    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        mAttributeInfo = attributeInfo
    }

    override fun gainElementView(): View {
        return this.view
    }

    /**
     * The listener is ignored, so this element never reports value changes.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    /**
     * As a side effect, the current value, which may still be a local path, is written into
     * attributeValue. For example, with isAllowBlank false and no image, the check returns false.
     */
    override fun checkSelf(): Boolean {
        mAttributeInfo?.attributeValue = this.gainElementValue()
        return mAttributeInfo == null || mAttributeInfo!!.isAllowBlank || !TextUtils.isEmpty(personalPageImage)
    }

    /**
     * Each branch reports to the listener. An empty value and a value containing "http" succeed at
     * once; only a local path is uploaded first.
     */
    override fun prepareSubmitData(listener: PrepareFormListener?) {
        if (!TextUtils.isEmpty(personalPageImage)) {
            val source = UniversalDataSource()
            // Local paths are uploaded first; remote URLs are submitted as they are
            if (personalPageImage != null && !personalPageImage!!.contains("http")) {
                val f = File(personalPageImage)
                source.uploadFile(view.context, f, object : FileUploadObserver<ResponseBody>() {
                    override fun onUpLoadSuccess(t: ResponseBody) {
                        // The response body is read once as JSON into UniversalFile. Its url
                        // replaces the local path, so a later call sees a URL and skips uploading;
                        // attributeValue changes only on the next checkSelf.
                        val result = t.string()
                        val file: UniversalFile = ObjectMapper().readValue(result, object : TypeReference<UniversalFile>() {})

                        personalPageImage = file.url
                        listener?.onSuccess(mAttributeInfo)
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        // personalPageImage keeps the local path, so a retry uploads the same file
                        // again.
                        listener?.onFailed(networkThrowableToString(e))
                    }

                    override fun onProgress(progress: Int) {

                    }
                })
            } else {
                listener?.onSuccess(mAttributeInfo)
            }
        } else {
            listener?.onSuccess(mAttributeInfo)
        }
    }
}
