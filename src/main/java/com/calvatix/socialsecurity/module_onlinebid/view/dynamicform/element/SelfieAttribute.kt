/*
 * A dynamic-form element shows a titled photo slot, lets the user supply a selfie by camera or
 * gallery, previews it and uploads a local image before the form is submitted. The constructor
 * builds the view and fills it from the attribute's value or default. Subclasses start the camera
 * or gallery through the two abstract methods. selfiePath holds either a remote address or a local
 * file path: checkSelf validates it, and prepareSubmitData swaps a local path for the uploaded URL
 * before it reports success to the listener.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.util.ImageZoomAnimation
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.UniversalDataSource
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import com.squareup.picasso.Picasso
import okhttp3.ResponseBody
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * The abstract methods are called only from the click handler, never during construction, so
 * subclass state is ready by the time they run.
 */
abstract class SelfieAttribute(context: Context, attributeInfo: AttributeInfoBean, canEdit: Boolean) : OnlineFormElement {
    /**
     * putAttrToElement can replace this later, but the title, markers and preview set up in init
     * keep the constructor's attribute.
     */
    var mAttributeInfo: AttributeInfoBean? = attributeInfo
    /**
     * A null or empty value means no photo. Any value containing "http" is treated as remote, and
     * anything else as a local file path.
     */
    var selfiePath: String? = null
    /**
     * The view is inflated with no parent, so the caller must add it to a container.
     */
    private var rootView: View = LayoutInflater.from(context).inflate(R.layout.online_white_photo_element, null)

    init {


        rootView.findViewById<TextView>(R.id.white_photo_element_title).text = mAttributeInfo?.attributeName
        rootView.findViewById<ImageView>(R.id.white_photo_element_take).onClick {
            // When canEdit is false, clicks do nothing and the image is only a preview.
            if (canEdit) {
//                根据 uploadType 参数来做限制.
//                uploadType 为0时拍照或系统相册都可以使用.
//                uploadType 为1时表示仅允许拍照.
//                uploadType 为2时表示仅允许从相册中选择.
                when (mAttributeInfo?.fileAttribute?.uploadType) {
                    "1" ->
                        //                        仅拍照
                        takeWhitePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_SELFIE_PHOTO)
                    "2" -> pickWhitePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_SELFIE_PHOTO)
                    else ->
                        AppDialog.noTitleDialog(rootView.context, "选取照片方式", "拍照", "从相册中选择", object : AppDialog.ButtonActionListener {
                            // The dialog's positive button opens the camera and the negative
                            // button opens the gallery, each with its own request code.
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                                takeWhitePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_SELFIE_PHOTO)
                            }

                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                                pickWhitePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_SELFIE_PHOTO)
                            }
                        }).show()
                }

            }
        }
        // isQualified being true turns the title red.
        if (mAttributeInfo?.isQualified == true) {
            rootView.findViewById<TextView>(R.id.white_photo_element_title).textColor = Color.RED
        }

        // The required marker shows only when an attribute exists and blanks are not allowed, the
        // same condition checkSelf enforces.
        if (mAttributeInfo != null && !mAttributeInfo!!.isAllowBlank) {
            rootView.findViewById<ImageView>(R.id.white_element_required).visibility = View.VISIBLE
        } else {
            rootView.findViewById<ImageView>(R.id.white_element_required).visibility = View.GONE
        }

        // attributeValue wins over defaultValue. If both are empty, putValueToElement is not
        // called and the layout's own image stays.
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else {
            if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
                putValueToElement(mAttributeInfo?.defaultValue!!)
            }
        }

//        Photo remark 照片说明

        if (mAttributeInfo?.remarkImage != null) {
            // A non-null but empty remarkImage skips loading and leaves the remark image without a
            // click handler.
            if (!TextUtils.isEmpty(mAttributeInfo?.remarkImage)) {
                // load picture
                Picasso.with(context).load(mAttributeInfo?.remarkImage).into(rootView.findViewById<ImageView>(R.id.selfie_remark_image))
                rootView.findViewById<ImageView>(R.id.selfie_remark_image).onClick {
                    val animation = ImageZoomAnimation()
                    // The cast throws if the element was built with a context that is not an
                    // Activity.
                    animation.zoom(rootView.findViewById<ImageView>(R.id.selfie_remark_image), context as Activity)
                }
            }

        }


    }

    /*
            *获取元素值
     */
    override fun gainElementValue() = selfiePath

    /*
            *给元素填值
     */
    final override fun putValueToElement(value: String?) {
        // The value is stored before rendering, so gainElementValue returns it even if the preview
        // fails to load.
        this.selfiePath = value
        if (!TextUtils.isEmpty(selfiePath)) {
//            视同远程图片.
            if (selfiePath!!.contains("http")) {
                Picasso.with(this.rootView.context).load(this.selfiePath).into(rootView.findViewById<ImageView>(R.id.white_photo_element_take))
            } else {
                val file = File(selfiePath)
                // Luban compresses in the background, and ignoreBy(200) skips files under 200 KB.
                // Only the preview uses the compressed file, while selfiePath keeps the original
                // path, which is what gets uploaded.
                Luban.with(rootView.context)
                        .load(file)
                        .ignoreBy(200).setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File?) {
                                Picasso.with(rootView.context).load(file).into(rootView.findViewById<ImageView>(R.id.white_photo_element_take))
                            }

                            override fun onStart() {
                            }

                            // If compression fails, the preview stays as it was.
                            override fun onError(e: Throwable?) {

                            }

                        }).launch()
            }
        } else {
            // An empty value resets the preview to the upload placeholder.
            Picasso.with(rootView.context).load(R.mipmap.ic_uploadwhitephoto).into(rootView.findViewById<ImageView>(R.id.white_photo_element_take))
        }
    }

    /*
    *获取元素关联的属性对象
     */
    override fun gainElementAttrInfo() = this.mAttributeInfo
    /*
    *给元素绑定属性对象
     */
    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        // Only the attribute reference changes; the view is not refreshed.
        this.mAttributeInfo = attributeInfo
    }

    /*
    *获取该元素View
     */
    override fun gainElementView(): View {
        return rootView
    }

    /*
    *检查元素自身值提交时的合法性
     */
    override fun checkSelf(): Boolean {
        // This writes the current value into the attribute as a side effect. After a later upload,
        // attributeValue holds the new URL only if checkSelf runs again.
        mAttributeInfo?.attributeValue = gainElementValue()
        // A missing attribute or one that allows blanks always passes; otherwise a path of any
        // kind is required.
        return if (mAttributeInfo == null || mAttributeInfo!!.isAllowBlank)
            true
        else
            !TextUtils.isEmpty(gainElementValue())
    }


    /*
    * 准备提交数据
     */
    override fun prepareSubmitData(listener: PrepareFormListener?) {
        if (!TextUtils.isEmpty(selfiePath)) {

            // This uses the same "http" test as putValueToElement, so a previewed remote image is
            // never uploaded again.
            if (!selfiePath!!.contains("http")) {
                L.d("本地图片，需要上传")

                UniversalDataSource().uploadFile(rootView.context, File(selfiePath), object : FileUploadObserver<ResponseBody>() {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onUpLoadSuccess(t: ResponseBody) {
                        // The body is read once as a string and parsed by Jackson into
                        // UniversalFile. A parse error is not caught in this callback.
                        val string = t.string()
                        val om = ObjectMapper()
                        val fileUploadResult = om.readValue(string, object : TypeReference<UniversalFile>() {})

                        // After this, a second prepareSubmitData call takes the remote branch and
                        // reports success without another upload.
                        selfiePath = fileUploadResult.url
                        listener?.onSuccess(mAttributeInfo)
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        // The failure is turned into a readable message for the listener.
                        listener?.onFailed(networkThrowableToString(e))
                    }
                })
            } else {
                L.d("表示已经是网络图片了，本元素可以提交了")
                listener?.onSuccess(mAttributeInfo)
            }

        } else {

            // Success is reported without checking whether blanks are allowed. Rejecting an empty
            // required value is left to checkSelf.
            L.d("表示图片路径是空的，根据[checkSelf]可知是允许为空的情况。本元素可以提交了")
            listener?.onSuccess(mAttributeInfo)
        }
    }

    /**
     * The listener is ignored, so this element never reports value changes.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    /**
     * Subclasses open the gallery here. The attribute id and request code go along so the result
     * can be matched to this element.
     */
    abstract fun pickWhitePhoto(attrId: Long?, requestCode: Int)

    /**
     * Subclasses open the camera here, with the same attribute id and request-code pairing.
     */
    abstract fun takeWhitePhoto(attrId: Long?, requestCode: Int)
}
