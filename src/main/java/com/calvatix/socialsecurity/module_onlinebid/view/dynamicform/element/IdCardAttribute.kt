/*
 * Runs a dynamic-form element for the front and back photos of an ID card, kept as one value
 * string "front%back" with either side possibly empty. Clicks on either image go to the subclass's
 * takePhoto or pickPhoto with a side-specific request code, chosen by the attribute's uploadType.
 * frontImage and backImage are shared state: putValueToElement, putLocalFront, putLocalBack and
 * the upload callbacks write them, while gainElementValue, checkSelf and prepareSubmitData read
 * them. A side whose string contains "http" is treated as an already uploaded remote URL and
 * loaded straight into its image view. Any other side is treated as a local file path, compressed
 * with Luban for display, and uploaded before submit.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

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

import java.io.File

import kotlinx.android.synthetic.main.online_idcard_photo_element.view.*

import okhttp3.ResponseBody

import org.jetbrains.anko.sdk27.coroutines.onClick

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/** 身份证正反面照片的表单元素 */
abstract class IdCardAttribute(context: Context, attributeInfo: AttributeInfoBean?, canEdit: Boolean) :
    OnlineFormElement {

    /**
     * Replaced wholesale by putAttrToElement; checkSelf and the upload callbacks write the current
     * "front%back" string back into its attributeValue.
     */
    var mAttributeInfo: AttributeInfoBean? = attributeInfo

    /**
     * Inflated with a null parent, so the form that receives it from gainElementView decides where
     * it is attached.
     */
    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.online_idcard_photo_element, null)

    /**
     * Holds either a remote URL (contains "http") or a local file path; null or empty means that
     * side has no photo yet.
     */
    var frontImage: String? = null
    var backImage: String? = null

    /**
     * Runs once: it wires both click handlers, styles the title, remark and required marker, and
     * then fills in the initial value last, once the rest of the layout is set up.
     */
    init {
        with(view) {

            // title
            id_card_container_title.text = mAttributeInfo?.attributeName

            // img front
            id_card_element_front.onClick {
                // When canEdit is false the click does nothing, so a read-only form only shows the
                // images.
                if (canEdit) {
                    // uploadType "1" goes straight to the camera and "2" straight to the album;
                    // any other value, including null, lets the user choose in a dialog.
                    when (mAttributeInfo?.fileAttribute?.uploadType) {
                        "1" -> {
                            takePhoto(
                                mAttributeInfo?.attributeId,
                                OnlineBizConstants.TAKE_FRONT_ID_CARD
                            )
                        }
                        "2" -> {
                            pickPhoto(
                                mAttributeInfo?.attributeId,
                                OnlineBizConstants.PICK_FRONT_ID_CARD
                            )
                        }
                        else -> {
                            // The positive button takes a photo and the negative button picks from
                            // the album; both dismiss the dialog first.
                            AppDialog.noTitleDialog(
                                view.context,
                                "选取照片方式",
                                "拍照",
                                "从相册中选择",
                                object : AppDialog.ButtonActionListener {
                                    override fun onPositiveButtonClick(
                                        dialogInterface: DialogInterface,
                                        v: View
                                    ) {
                                        dialogInterface.dismiss()
                                        // Picking a source also hides the remark box shown for
                                        // editable attributes that carry a remark.
                                        id_card_remark_container.visibility = View.GONE
                                        takePhoto(
                                            mAttributeInfo?.attributeId,
                                            OnlineBizConstants.TAKE_FRONT_ID_CARD
                                        )
                                    }

                                    override fun onNegativeButtonClick(
                                        dialogInterface: DialogInterface,
                                        v: View
                                    ) {
                                        dialogInterface.dismiss()
                                        id_card_remark_container.visibility = View.GONE
                                        pickPhoto(
                                            mAttributeInfo?.attributeId,
                                            OnlineBizConstants.PICK_FRONT_ID_CARD
                                        )
                                    }
                                }
                            ).show()
                        }
                    }
                }
            }

            // img back
            id_card_element_back.onClick {

                // Mirrors the front handler but passes the BACK request codes, so the result can
                // be routed to putLocalBack.
                if (canEdit) {
                    when (mAttributeInfo?.fileAttribute?.uploadType) {
                        "1" -> {
                            takePhoto(
                                mAttributeInfo?.attributeId,
                                OnlineBizConstants.TAKE_BACK_ID_CARD
                            )
                        }

                        "2" -> {
                            pickPhoto(
                                mAttributeInfo?.attributeId,
                                OnlineBizConstants.PICK_BACK_ID_CARD
                            )
                        }

                        else -> {
                            AppDialog.noTitleDialog(
                                view.context,
                                "选取照片方式",
                                "拍照",
                                "从相册中选择",
                                object : AppDialog.ButtonActionListener {
                                    override fun onPositiveButtonClick(
                                        dialogInterface: DialogInterface,
                                        v: View
                                    ) {
                                        dialogInterface.dismiss()
                                        id_card_remark_container.visibility = View.GONE
                                        takePhoto(
                                            mAttributeInfo?.attributeId,
                                            OnlineBizConstants.TAKE_BACK_ID_CARD
                                        )
                                    }

                                    override fun onNegativeButtonClick(
                                        dialogInterface: DialogInterface,
                                        v: View
                                    ) {
                                        dialogInterface.dismiss()
                                        id_card_remark_container.visibility = View.GONE
                                        pickPhoto(
                                            mAttributeInfo?.attributeId,
                                            OnlineBizConstants.PICK_BACK_ID_CARD
                                        )
                                    }
                                }
                            ).show()
                        }
                    }
                }
            }

            // isQualified 时标题红色标注
            if (mAttributeInfo != null && mAttributeInfo!!.isQualified) {
                // Only the title colour changes; the attribute's isQualified flag has no other
                // effect in this element.
                id_card_container_title.setTextColor(Color.RED)
            }

            // 有备注且可编辑时显示备注信息
            if (!TextUtils.isEmpty(mAttributeInfo?.remark) && canEdit) {
                // The remark box appears only when there is remark text and the element is
                // editable; its confirm button just hides it again.
                id_card_remark_container.visibility = View.VISIBLE
                id_card_remark_text.text = mAttributeInfo?.remark
                id_card_remark_action_confirm.onClick {
                    id_card_remark_container.visibility = View.GONE
                }
            }

            // 判断是否是必填项
            if (mAttributeInfo != null && !mAttributeInfo!!.isAllowBlank) {
                // A null attribute counts as optional, so the required marker stays hidden.
                id_card_required.visibility = View.VISIBLE
            } else {
                id_card_required.visibility = View.GONE
            }

            // 初始数据回显：优先使用 attributeValue，其次 defaultValue
            if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
                // TextUtils.isEmpty returns true for null, so the !! here cannot meet null;
                // attributeValue wins over defaultValue when both are set.
                putValueToElement(mAttributeInfo?.attributeValue!!)
            } else if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
                putValueToElement(mAttributeInfo?.defaultValue!!)
            }

        }
    }

    override fun gainElementView(): View = view

    // 当前值：正面%反面
    override fun gainElementValue(): String = ("" + (frontImage ?: "") + '%' + (backImage ?: ""))

    override fun gainElementAttrInfo(): AttributeInfoBean? = mAttributeInfo

    // 为ElementView填充值
    override fun putValueToElement(value: String?) {
        // A null value clears both sides in state only; images already shown in the views stay as
        // they are.
        if (value == null) {
            frontImage = null
            backImage = null
        } else {
            // 正面
            frontImage = value.split("%")[0]
            if (frontImage!!.contains("http")) {
                Picasso.with(view.context).load(frontImage)
                    .into(view.id_card_element_front)
            } else {
                // A local path is compressed by Luban before display; ignoreBy(200) is Luban's
                // size threshold in KB below which a file is not compressed.
                Luban.with(view.context).load(File(frontImage)).ignoreBy(200).setCompressListener(
                    object : OnCompressListener {
                        override fun onStart() {
                        }

                        // Only the compressed copy is displayed; frontImage keeps the original
                        // path, so prepareSubmitData later uploads the original file.
                        override fun onSuccess(file: File?) {

                            Picasso.with(view.context).load(file).into(view.id_card_element_front)

                        }

                        // A compression failure is swallowed here, leaving the front view with
                        // whatever it showed before.
                        override fun onError(e: Throwable?) {
                        }
                    }
                ).launch()
            }


            // 反面
            backImage = value.split("%")[1]
            // Index 1 of "a%b" is "b"; an empty back side such as "a%" yields an empty string,
            // which does not contain "http" and is passed to Luban as a file path.
            if (backImage!!.contains("http")) {
                Picasso.with(view.context).load(backImage)
                    .into(view.id_card_element_back)
            } else {
                Luban.with(view.context).load(File(backImage)).ignoreBy(200).setCompressListener(
                    object : OnCompressListener {
                        override fun onStart() {
                        }

                        override fun onSuccess(file: File?) {

                            Picasso.with(view.context).load(file).into(view.id_card_element_back)

                        }

                        override fun onError(e: Throwable?) {
                        }
                    }
                ).launch()
            }


        }
    }

    // 设置本地正面照片并压缩显示
    @SuppressLint("CheckResult")
    fun putLocalFront(path: String?) {
        // The path is stored before compression, so a failed compression still leaves it set for
        // upload; a null path clears the side but leaves the shown image unchanged.
        this.frontImage = path
        if (this.frontImage != null) {
            Luban.with(view.context).load(File(path)).ignoreBy(200).setCompressListener(
                object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {

                        // A null result from Luban shows the placeholder image instead of the
                        // photo.
                        if (file != null) {
                            Picasso.with(view.context).load(file).into(view.id_card_element_front)
                        } else {
                            Picasso.with(view.context)
                                .load(R.drawable.placeholder_image)
                                .into(view.id_card_element_front)
                        }

                    }

                    // On error the placeholder is shown, yet frontImage still holds the path and
                    // will still be uploaded on submit.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        Picasso.with(view.context)
                            .load(R.drawable.placeholder_image)
                            .into(view.id_card_element_front)
                    }
                }
            ).launch()
        }
    }

    // 1200拍照，1300从相册中选取
    abstract fun takePhoto(attrId: Long?, requestCode: Int)

    /**
     * Implemented by the subclass, which receives the attribute id and the PICK_FRONT_ID_CARD or
     * PICK_BACK_ID_CARD request code from the click handlers.
     */
    abstract fun pickPhoto(attrId: Long?, requestCode: Int)


    /**
     * Same flow as putLocalFront, but for the back side and its image view.
     */
    @SuppressLint("CheckResult")
    fun putLocalBack(path: String?) {
        this.backImage = path
        if (this.backImage != null) {
            Luban.with(view.context).load(File(path)).ignoreBy(200).setCompressListener(
                object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {

                        if (file != null) {
                            Picasso.with(view.context).load(file).into(view.id_card_element_back)
                        } else {
                            Picasso.with(view.context)
                                .load(R.drawable.placeholder_image)
                                .into(view.id_card_element_back)
                        }

                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        Picasso.with(view.context)
                            .load(R.drawable.placeholder_image)
                            .into(view.id_card_element_back)
                    }
                }
            ).launch()
        }
    }


    // 设置元素的属性信息
    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        // Only swaps the bean; the title, remark, required marker and images set up in init are
        // not refreshed.
        this.mAttributeInfo = attributeInfo
    }


    /**
     * Has a side effect: it first writes the current "front%back" string into attributeValue.
     * Example: required, front "/a.jpg", back null gives "/a.jpg%" and returns false.
     */
    override fun checkSelf(): Boolean {

        mAttributeInfo?.attributeValue = gainElementValue()

        return if (null != mAttributeInfo && !mAttributeInfo!!.isAllowBlank
            && (TextUtils.isEmpty(frontImage) || TextUtils.isEmpty(backImage))
        ) {
            // 必填但缺少正面或反面
            false
        } else {
            if (null != mAttributeInfo?.fileAttribute) {
            }
            true
        }
    }

    // 不支持值变化监听
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {}

    /**
     * Reports onSuccess once when all local sides are uploaded or none need uploading. Each local
     * side is uploaded separately, and each callback reports success only if the other side is
     * empty or already remote. That way, with two uploads, only the second to finish reports
     * success.
     */
    override fun prepareSubmitData(listener: PrepareFormListener?) {
        if (TextUtils.isEmpty(frontImage) && TextUtils.isEmpty(backImage)) {
            // 无需上传
            listener?.onSuccess(mAttributeInfo)

        } else {

            // A new data source is created on each call; the two uploads share it.
            val universalDataSource = UniversalDataSource()

            // 如果为http，则不进行上传操作直接返回
            if (frontImage?.contains("http") == true
                && backImage?.contains("http") == true
            ) {
                listener?.onSuccess(mAttributeInfo)
                return
            }

            // front
            if (!TextUtils.isEmpty(frontImage) && !frontImage!!.contains("http")) {
                universalDataSource.uploadFile(
                    view.context,
                    File(frontImage),
                    object : FileUploadObserver<ResponseBody>() {
                        override fun onProgress(progress: Int) {}

                        override fun onUpLoadSuccess(t: ResponseBody) {
                            // The body is read as a string and parsed with Jackson into
                            // UniversalFile; its url replaces the local path, so this side now
                            // counts as remote.
                            val responseBody = t.string()
                            val objectMapper = ObjectMapper()
                            val universalFile =
                                objectMapper.readValue<UniversalFile>(responseBody,
                                    object : TypeReference<UniversalFile>() {

                                    })

                            frontImage = universalFile.url
                            mAttributeInfo?.attributeValue = gainElementValue()

                            // If the back is still a local path, its own upload callback reports
                            // success instead.
                            if (TextUtils.isEmpty(backImage) || backImage?.contains("http") == true)
                                listener?.onSuccess(mAttributeInfo)

                        }

                        override fun onUpLoadFail(e: Throwable) {
                            e.printStackTrace()
                            // Each failed upload calls onFailed on its own, so a listener may get
                            // a failure from both sides.
                            listener?.onFailed(networkThrowableToString(e))
                        }
                    })
            } else if (backImage?.contains("http") == true) {
                // The front is empty or already remote and the back is remote, so nothing needs
                // uploading and success is reported now.
                listener?.onSuccess(mAttributeInfo)
            }

            // back
            if (!TextUtils.isEmpty(backImage) && !backImage!!.contains("http")) {
                universalDataSource.uploadFile(
                    view.context,
                    File(backImage),
                    object : FileUploadObserver<ResponseBody>() {
                        override fun onProgress(progress: Int) {}

                        override fun onUpLoadSuccess(t: ResponseBody) {
                            // Mirrors the front parsing: the returned url replaces the back's
                            // local path and attributeValue is refreshed.
                            val responseBody = t.string()
                            val objectMapper = ObjectMapper()
                            val universalFile =
                                objectMapper.readValue<UniversalFile>(responseBody,
                                    object : TypeReference<UniversalFile>() {

                                    })

                            backImage = universalFile.url
                            mAttributeInfo?.attributeValue = gainElementValue()

                            // Reports success only once the front is empty or already uploaded;
                            // otherwise the front callback reports it.
                            if (TextUtils.isEmpty(frontImage) || frontImage?.contains("http") == true)
                                listener?.onSuccess(mAttributeInfo)

                        }

                        override fun onUpLoadFail(e: Throwable) {
                            e.printStackTrace()
                            listener?.onFailed(networkThrowableToString(e))
                        }
                    })
            } else if (frontImage?.contains("http") == true) {
                // Covers a remote front with an empty back, where neither branch uploads and no
                // callback would otherwise report success.
                listener?.onSuccess(mAttributeInfo)
            }

        }
    }
}
