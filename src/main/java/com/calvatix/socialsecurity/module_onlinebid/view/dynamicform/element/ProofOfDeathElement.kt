/*
 * Shows one image field of a dynamic online form, a proof-of-death photo, and turns the chosen
 * picture into a submittable value. The constructor inflates the layout and fills in the title,
 * sample image, required marker, remark and any existing value from AttributeInfoBean. Tapping the
 * photo button hands off to the subclass's takeProofPhoto or pickProofPhoto, and the picked path
 * comes back through putValueToElement, which stores it in proofPath and previews it. On submit,
 * checkSelf copies proofPath into the attribute and checks whether a blank value is allowed.
 * prepareSubmitData then uploads a local file, swaps proofPath for the returned URL and reports to
 * the PrepareFormListener.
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
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.networkThrowableToString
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
 * Subclasses supply the camera and gallery actions; each receives the attribute id and a request
 * code from OnlineBizConstants, and the resulting image path must be passed back through
 * putValueToElement.
 */
abstract class ProofOfDeathElement(context: Context, attributeInfo: AttributeInfoBean, canEdit: Boolean) :
    OnlineFormElement {

    /**
     * Either a local file path or a remote URL, told apart only by whether it contains "http";
     * null or empty means no image has been chosen.
     */
    var proofPath: String? = null
    var mAttributeInfo: AttributeInfoBean? = attributeInfo
    /**
     * Inflated without a parent, so the form adds it to its own container through gainElementView.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.proof_of_death_view, null)

    init {
        with(rootView) {
            // 【配置标题】
            findViewById<TextView>(R.id.proof_title).text = mAttributeInfo?.attributeName

            // 【配置备注示例图】
            mAttributeInfo?.remarkImage?.let {
                // The sample image is loaded only for a non-empty URL; the zoom cast requires the
                // element's context to be an Activity, otherwise it throws ClassCastException.
                if (!TextUtils.isEmpty(it)) {
                    Picasso.with(context).load(mAttributeInfo?.remarkImage).error(R.drawable.placeholder_image)
                        .into(findViewById<ImageView>(R.id.proof_remark_image))
                    findViewById<ImageView>(R.id.proof_remark_image).onClick {
                        val imageZoomAnimation = ImageZoomAnimation()
                        imageZoomAnimation.zoom(findViewById(R.id.proof_remark_image), context as Activity)
                    }
                }
            }

            // 【配置上传附件按钮】
            findViewById<ImageView>(R.id.proof_take_file_photo).onClick {
                // When editing is not allowed, tapping the button does nothing.
                if (canEdit) {
                    // "1" 只拍照，"2" 只从相册选取，其他情况让用户选择
                    when (mAttributeInfo?.fileAttribute?.uploadType) {
                        "1" -> takeProofPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_PROOF_PHOTO)
                        "2" -> pickProofPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_PROOF_PHOTO)
                        else -> {
                            // Any uploadType other than "1" or "2", including null, asks the user:
                            // the positive button opens the camera, the negative one the gallery.
                            AppDialog.noTitleDialog(rootView.context, "选取照片方式", "拍照", "从相册中选择",
                                object : AppDialog.ButtonActionListener {
                                    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                        dialogInterface.dismiss()
                                        takeProofPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_PROOF_PHOTO)
                                    }

                                    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                        dialogInterface.dismiss()
                                        pickProofPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_PROOF_PHOTO)
                                    }
                                }).show()
                        }
                    }
                }
            }
            // 【配置一般常规项】
            if (mAttributeInfo?.isQualified == true) {
                findViewById<TextView>(R.id.proof_title).textColor = Color.RED
            }
            // isAllowBlank false shows the required marker; true or a null attribute hides it.
            if (mAttributeInfo?.isAllowBlank == false) {
                findViewById<ImageView>(R.id.proof_element_required).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.proof_element_required).visibility = View.GONE
            }
            // attributeValue wins over defaultValue; when both are empty putValueToElement is not
            // called, proofPath stays null and the button keeps its layout image.
            if (!(TextUtils.isEmpty(mAttributeInfo?.attributeValue))) {
                putValueToElement(mAttributeInfo?.attributeValue!!)
            } else {
                if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
                    putValueToElement(mAttributeInfo?.defaultValue!!)
                }
            }
            // 【配置提醒说明】
            findViewById<TextView>(R.id.proof_remark_text).text = mAttributeInfo?.remark
        }
    }

    override fun gainElementValue(): String? {
        return proofPath
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override a method that would
     * run before its own fields are set.
     */
    final override fun putValueToElement(value: String?) {
        proofPath = value
        // 有可能传来的是空字符串
        if (!TextUtils.isEmpty(proofPath)) {
            if (proofPath!!.contains("http")) {
                Picasso.with(rootView.context).load(proofPath).into(rootView.findViewById<ImageView>(R.id.proof_take_file_photo))
            } else {

                // 流程压缩->file->显示
                Luban.with(rootView.context).load(File(proofPath!!)).ignoreBy(200).setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        // Only the preview uses the compressed file; proofPath keeps the original
                        // path, and that original is what prepareSubmitData uploads.
                        Picasso.with(rootView.context).load(file).into(rootView.findViewById<ImageView>(R.id.proof_take_file_photo))
                    }

                    override fun onStart() {
                    }

                    // On a compression failure the error is only printed and the button keeps its
                    // previous image.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                    }
                }).launch()
            }
        } else {
            // An empty or null value resets the button to the default proof-of-death drawable.
            Picasso.with(rootView.context).load(R.mipmap.proof_of_death).into(rootView.findViewById<ImageView>(R.id.proof_take_file_photo))
        }
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        mAttributeInfo = attributeInfo
    }

    /**
     * 获取元素最外层View
     */
    override fun gainElementView(): View {
        return rootView
    }

    /**
     * 在获取图片后[putValueToElement]，已经更新本element的值。
     */
    override fun checkSelf(): Boolean {
        // The current path is written into the bean before validation; the result is false only
        // when blanks are disallowed and no path is set, and with no attribute at all it returns
        // true.
        mAttributeInfo?.let {
            it.attributeValue = gainElementValue()
            return it.isAllowBlank || !TextUtils.isEmpty(gainElementValue())
        }
        return true
    }

    /**
     * 图片上传
     */
    override fun prepareSubmitData(formListener: PrepareFormListener?) {
        if (!TextUtils.isEmpty(proofPath)) {
            // A URL needs no upload, so the listener is told at once.
            if (proofPath!!.contains("http")) {
                L.d("表示已经是网络图片了，本元素可以提交了")
                formListener?.onSuccess(mAttributeInfo)
            } else {
                L.d("本地图片，需要上传")
                val dataSource = UniversalDataSource()
                // The upload runs asynchronously and the listener is answered from its callbacks,
                // so the caller must wait for onSuccess or onFailed.
                dataSource.uploadFile(rootView.context, File(proofPath), object : FileUploadObserver<ResponseBody>() {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onUpLoadSuccess(t: ResponseBody) {
                        // string() reads and consumes the response body, so it can be read only
                        // once.
                        val json = t.string()
                        val file: UniversalFile = ObjectMapper().readValue(json, object : TypeReference<UniversalFile>() {})
                        // The listener gets the attribute bean, not the URL; the uploaded URL is
                        // reached through proofPath and gainElementValue.
                        proofPath = file.url
                        formListener?.onSuccess(mAttributeInfo)
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        // The error text from networkThrowableToString goes to the form, and
                        // proofPath keeps the local path.
                        formListener?.onFailed(networkThrowableToString(e))
                    }
                })
            }
        } else {
            L.d("表示图片路径是空的，根据[checkSelf]可知是允许为空的情况。本元素可以提交了")
            // An empty path counts as ready, relying on checkSelf having already rejected a
            // required field that is blank.
            formListener?.onSuccess(mAttributeInfo)
        }
    }

    /**
     * 每次操作导致值变化的时候调用
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    abstract fun pickProofPhoto(attrId: Long?, requestCode: Int)

    abstract fun takeProofPhoto(attrId: Long?, requestCode: Int)
}
