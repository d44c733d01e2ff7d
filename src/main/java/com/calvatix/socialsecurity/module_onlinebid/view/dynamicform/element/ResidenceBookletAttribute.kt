/*
 * Implements a form element that collects three photos of a residence booklet (the home, index and
 * personal pages) and stores them as one value of three segments joined by "%". The constructor
 * inflates the layout, applies the attribute's title, remark and required flag, loads any saved or
 * default value through putValueToElement, and attaches a tap handler to each page view. A tap
 * hands off to the subclass's takePhoto or pickPhoto. putLocalHome, putLocalIndex and
 * putLocalPersonal take a local file path and show a compressed preview. checkSelf writes the
 * joined value into the attribute and validates it. prepareSubmitData uploads each local page,
 * replaces its path with the returned URL, and then reports to the PrepareFormListener.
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
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.UniversalDataSource
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.online_residence_booklet_element.view.*
import okhttp3.ResponseBody
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * Subclasses supply takePhoto and pickPhoto. Throughout, an image field counts as uploaded when it
 * contains "http" and as a local file path otherwise.
 */
abstract class ResidenceBookletAttribute(context: Context, attributeInfo: AttributeInfoBean?, canEdit: Boolean) : OnlineFormElement{
    /**
     * Value changes are never reported: the listener is discarded, so choosing or uploading a
     * photo notifies no one.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }

    /**
     * Inflated with no parent, so no container layout params are applied; gainElementView hands
     * out this same instance.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.online_residence_booklet_element, null)

    /**
     * Each of these holds one page: a local path, or a URL after upload. Null or empty means the
     * page is missing.
     */
    var homeImage: String? = null
    var indexImage: String? = null
    var personalPageImage:String? = null
    /**
     * The click handlers read this at tap time, so a replacement through putAttrToElement changes
     * the upload type and attribute id they pass on.
     */
    var mAttributeInfo: AttributeInfoBean? = null

    init {
        mAttributeInfo = attributeInfo
        view.booklet_container_title.text = mAttributeInfo?.attributeName
        // The red title marks an attribute whose isQualified() is true; the colour is set only
        // here and never reset.
        if (mAttributeInfo?.isQualified() == true) view.booklet_container_title.textColor = Color.RED
        //if exist remark
        if (!TextUtils.isEmpty(mAttributeInfo?.remark)&&canEdit) {
            // The remark shows only in editable mode. Its confirm button hides it, and so does
            // picking a source in any photo dialog.
            view.booklet_remark_container.visibility = View.VISIBLE
            view.booklet_remark_text.text = mAttributeInfo?.remark
            view.booklet_remark_action_confirm.onClick {
                view.booklet_remark_container.visibility = View.GONE
            }
        }
        //是否为必填项
        if (mAttributeInfo?.isAllowBlank() == false) view.booklet_required.visibility = View.VISIBLE else view.booklet_required.visibility = View.GONE
        //初始显示内容
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            // A saved attributeValue wins over defaultValue. The !! is covered by the isEmpty
            // check, which is true for null. With neither set, all three fields stay null.
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else {
            if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
                putValueToElement(mAttributeInfo?.defaultValue!!)
            }
        }
        //init listener
        //户主页
        view.booklet_home_page.onClick {
            //页面可编辑时才能被点击
            if (canEdit) {
                // uploadType "1" goes straight to takePhoto and "2" straight to pickPhoto. Any
                // other value, including null, falls through to the dialog offering both.
                when (mAttributeInfo?.fileAttribute?.uploadType) {
                    "1" -> {
                        takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_BOOKLET_HOME_PHOTO)
                        return@onClick
                    }
                    "2" -> {
                        pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_BOOKLET_HOME_PHOTO)
                        return@onClick
                    }
                }
                //选取照片
                AppDialog.noTitleDialog(view.context, "选取照片方式", "拍照", "从相册中选择", object : AppDialog.ButtonActionListener {
                    override fun onPositiveButtonClick(dialogInterface: DialogInterface, v: View) {
                        dialogInterface.dismiss()
                        view.booklet_remark_container.visibility = View.GONE
                        takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_BOOKLET_HOME_PHOTO)
                    }

                    override fun onNegativeButtonClick(dialogInterface: DialogInterface, v: View) {
                        dialogInterface.dismiss()
                        view.booklet_remark_container.visibility = View.GONE
                        pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_BOOKLET_HOME_PHOTO)
                    }
                }).show()
            }
        }
        //索引页
        view.booklet_index_page.onClick {
            // Mirrors the home page handler; only the OnlineBizConstants request codes differ.
            if (canEdit) {
                when (mAttributeInfo?.fileAttribute?.uploadType) {
                    "1" -> {
                        takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_BOOKLET_INDEX_PHOTO)
                        return@onClick
                    }
                    "2" -> {
                        pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_BOOKLET_INDEX_PHOTO)
                        return@onClick
                    }
                }
                AppDialog.noTitleDialog(view.context, "选取照片方式", "拍照", "从相册中选择", object : AppDialog.ButtonActionListener {
                    override fun onPositiveButtonClick(dialogInterface: DialogInterface, v: View) {
                        dialogInterface.dismiss()
                        view.booklet_remark_container.visibility = View.GONE
                        takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_BOOKLET_INDEX_PHOTO)
                    }

                    override fun onNegativeButtonClick(dialogInterface: DialogInterface, v: View) {
                        dialogInterface.dismiss()
                        view.booklet_remark_container.visibility = View.GONE
                        pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_BOOKLET_INDEX_PHOTO)
                    }
                }).show()
            }
        }
        //本人页
        view.booklet_personal_page.onClick {
            // Mirrors the home page handler with the personal page request codes.
            if (canEdit) {
                when (mAttributeInfo?.fileAttribute?.uploadType) {
                    "1" -> {
                        takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_BOOKLET_PERSONAL_PHOTO)
                        return@onClick
                    }
                    "2" -> {
                        pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_BOOKLET_PERSONAL_PHOTO)
                        return@onClick
                    }
                }
                AppDialog.noTitleDialog(view.context, "选取照片方式", "拍照", "从相册中选择", object : AppDialog.ButtonActionListener {
                    override fun onPositiveButtonClick(dialogInterface: DialogInterface, v: View) {
                        dialogInterface.dismiss()
                        view.booklet_remark_container.visibility = View.GONE
                        takePhoto(mAttributeInfo?.attributeId, OnlineBizConstants.TAKE_BOOKLET_PERSONAL_PHOTO)
                    }

                    override fun onNegativeButtonClick(dialogInterface: DialogInterface, v: View) {
                        dialogInterface.dismiss()
                        view.booklet_remark_container.visibility = View.GONE
                        pickPhoto(mAttributeInfo?.attributeId, OnlineBizConstants.PICK_BOOKLET_PERSONAL_PHOTO)
                    }
                }).show()
            }
        }
    }

    //拍照或从相册中取照
    abstract fun pickPhoto(attrId: Long?, requestCode: Int)

    /**
     * Both receive the attribute id, which may be null, and a request code naming the page and the
     * source. This class captures nothing itself; a path reaches it only through a putLocal method
     * or putValueToElement.
     */
    abstract fun takePhoto(attrId: Long?, requestCode: Int)

    /**
     * Stores the original path, not the compressed copy, so a later upload sends the uncompressed
     * file; compression only feeds the preview. A null or empty path leaves both the field and the
     * view unchanged.
     */
    fun putLocalHome(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            homeImage = path
            // Luban compresses off the calling flow and calls back with the result file.
            // ignoreBy(200) leaves files under 200 KB uncompressed.
            Luban.with(view.context)
                .load(File(homeImage))
                .ignoreBy(200)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        if (file != null) {
                            Picasso.with(view.context)
                                .load(file)
                                .into(view.booklet_home_page)
                        } else {
                            // A null result and a compression error both show the placeholder
                            // while homeImage keeps the path, so checkSelf can still pass for a
                            // page whose preview failed.
                            Picasso.with(view.context)
                                .load(R.drawable.placeholder_image)
                                .into(view.booklet_home_page)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        Picasso.with(view.context)
                            .load(R.drawable.placeholder_image)
                            .into(view.booklet_home_page)
                    }

                    override fun onStart() {
                    }
                }).launch()
        }
    }

    /**
     * Same flow as putLocalHome, applied to indexImage and the index page view.
     */
    fun putLocalIndex(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            indexImage = path
            Luban.with(view.context)
                .load(File(indexImage))
                .ignoreBy(200)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        if (file != null) {
                            Picasso.with(view.context)
                                .load(file)
                                .into(view.booklet_index_page)
                        } else {
                            Picasso.with(view.context)
                                .load(R.drawable.placeholder_image)
                                .into(view.booklet_index_page)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        Picasso.with(view.context)
                            .load(R.drawable.placeholder_image)
                            .into(view.booklet_index_page)
                    }

                    override fun onStart() {
                    }
                }).launch()
        }
    }

    /**
     * Same flow as putLocalHome, applied to personalPageImage and the personal page view.
     */
    fun putLocalPersonal(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            personalPageImage = path
            Luban.with(view.context)
                .load(File(personalPageImage))
                .ignoreBy(200)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        if (file != null) {
                            Picasso.with(view.context)
                                .load(file)
                                .into(view.booklet_personal_page)
                        } else {
                            Picasso.with(view.context)
                                .load(R.drawable.placeholder_image)
                                .into(view.booklet_personal_page)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        Picasso.with(view.context)
                            .load(R.drawable.placeholder_image)
                            .into(view.booklet_personal_page)
                    }

                    override fun onStart() {
                    }
                }).launch()
        }
    }

    /**
     * Joins the pages in home, index, personal order, with null written as empty, so the result
     * always has exactly two separators. Example: home "/a.jpg", index null and personal URL u
     * give "/a.jpg%%u".
     */
    override fun gainElementValue(): String? {
        return StringBuilder().append(homeImage ?: "").append("%").append(indexImage ?: "").append("%").append(personalPageImage ?: "").toString()
    }

    /**
     * Inverse of gainElementValue. It is final because the constructor calls it, and an override
     * would run before the subclass is initialised. Null clears all three fields but leaves the
     * previews as they are.
     */
    final override fun putValueToElement(value: String?) {
        if (value == null) {
            homeImage = null
            indexImage = null
            personalPageImage = null
        } else {
            // split always yields at least one element, so the home segment is always taken.
            // Segments past the third are ignored. A value with fewer segments leaves the
            // remaining fields at their earlier contents.
            if (value.split("%").isNotEmpty()) {
                homeImage = value.split("%")[0]
                // A segment containing "http" is loaded directly as a remote image. Anything else
                // is treated as a local path and compressed before preview. Here compression
                // errors are swallowed and the view is left as it was.
                if(homeImage?.contains("http") == true){
                    Picasso.with(view.context).load(this.homeImage).into(view.booklet_home_page)
                }else{
                    Luban.with(view.context)
                        .load(File(homeImage))
                        .ignoreBy(200)
                        .setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File?) {
                                Picasso.with(view.context)
                                    .load(file)
                                    .into(view.booklet_home_page)
                            }
                            override fun onError(e: Throwable?) {
                            }
                            override fun onStart() {
                            }
                        }).launch()
                }
            }
            // Needs a second segment: "a%b" sets index to "b" and leaves personalPageImage
            // untouched.
            if (value.split("%").size > 1) {
                indexImage = value.split("%")[1]
                if(indexImage?.contains("http") == true){
                    Picasso.with(view.context).load(this.indexImage).into(view.booklet_index_page)
                }else{
                    Luban.with(view.context)
                        .load(File(indexImage))
                        .ignoreBy(200)
                        .setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File?) {
                                Picasso.with(view.context)
                                        .load(file)
                                        .into(view.booklet_index_page)
                            }
                            override fun onError(e: Throwable?) {
                            }
                            override fun onStart() {
                            }
                        }).launch()
                }
            }
            // Needs a third segment; "a%b%c" is the full form, and "%%c" sets home and index to
            // empty strings.
            if (value.split("%").size > 2) {
                personalPageImage = value.split("%")[2]
                if(personalPageImage?.contains("http") == true){
                    Picasso.with(view.context).load(this.personalPageImage).into(view.booklet_personal_page)
                }else{
                    Luban.with(view.context)
                        .load(File(personalPageImage))
                        .ignoreBy(200)
                        .setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File?) {
                                Picasso.with(view.context)
                                        .load(file)
                                        .into(view.booklet_personal_page)
                            }
                            override fun onError(e: Throwable?) {
                            }
                            override fun onStart() {
                            }
                        }).launch()
                }
            }
        }

    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    /**
     * Only swaps the attribute. The title, remark, required marker and images already shown are
     * not refreshed.
     */
    override fun putAttrToElement(attributeInfo: AttributeInfoBean) {
        mAttributeInfo = attributeInfo
    }

    override fun gainElementView(): View? {
        return view
    }

    override fun checkSelf(): Boolean {
        // Side effect: every check copies the current joined value into attributeValue, even when
        // validation fails.
        mAttributeInfo?.attributeValue = gainElementValue()
        // Passes when there is no attribute, when blanks are allowed, or when all three pages are
        // non-empty. && binds tighter than ||, so the three non-empty checks form one group.
        // Example: not allowBlank, home and index set, personal empty gives false.
        return (mAttributeInfo == null || mAttributeInfo?.isAllowBlank()!! || !TextUtils.isEmpty(homeImage) && !TextUtils.isEmpty(indexImage) && !TextUtils.isEmpty(personalPageImage))
    }

    /**
     * Null, empty or "http" counts as done; only local paths remain to upload.
     */
    private fun isUploadedOrEmpty(image: String?): Boolean =
        TextUtils.isEmpty(image) || image?.contains("http") == true

    /**
     * Nothing set means there is nothing to upload, so the attribute is reported as is. Otherwise
     * each local page is uploaded on its own. Whichever callback sees the other two pages as URLs
     * or empty reports success. Each failed upload reports onFailed separately.
     */
    override fun prepareSubmitData(formListener: PrepareFormListener?) {
        if(TextUtils.isEmpty(homeImage) && TextUtils.isEmpty(indexImage) && TextUtils.isEmpty(personalPageImage)){
            formListener?.onSuccess(mAttributeInfo)
        }else{
            // A new data source per call. Each upload below is started without waiting for the
            // previous one and reports through its own observer.
            val dataSource = UniversalDataSource()
            //all images already uploaded
            if(isUploadedOrEmpty(homeImage) && isUploadedOrEmpty(indexImage) && isUploadedOrEmpty(personalPageImage)){
                formListener?.onSuccess(mAttributeInfo)
                return
            }
            //上传home
            if(!isUploadedOrEmpty(homeImage)){
                // Sends the original local file. Worked case: home and index local, personal
                // empty. If home finishes first, index is still a path, so nothing is reported.
                // When index finishes, home is a URL and personal is empty, so onSuccess fires
                // once.
                dataSource.uploadFile(view.context, File(homeImage), object :FileUploadObserver<ResponseBody>(){
                    override fun onProgress(progress: Int) {

                    }

                    override fun onUpLoadSuccess(t: ResponseBody) {
                        // The response body is read as a string and mapped by Jackson into
                        // UniversalFile, keeping only its url. Replacing the path means a later
                        // call treats this page as done.
                        val string = t.string()
                        val mapper = ObjectMapper()
                        val file = mapper.readValue<UniversalFile>(string, object :TypeReference<UniversalFile>(){})
                        homeImage = file.url
                        // Success only when the other two pages already hold URLs or are empty. If
                        // they are still uploading, their own callbacks will report it.
                        if(isUploadedOrEmpty(indexImage) && isUploadedOrEmpty(personalPageImage)){
                            formListener?.onSuccess(mAttributeInfo)
                        }
                    }

                    // A failure leaves homeImage as the local path, so a new call uploads it
                    // again. Other uploads already started are not stopped, and each failure calls
                    // onFailed on its own.
                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        formListener?.onFailed(networkThrowableToString(e))
                    }
                })
            }else if(indexImage?.contains("http") == true && personalPageImage?.contains("http")== true){
                formListener?.onSuccess(mAttributeInfo)
            }
            //上传index
            if(!isUploadedOrEmpty(indexImage)){
                // Index upload. Its success check waits on home and personal, so a failed home
                // upload keeps this branch from ever reporting success.
                dataSource.uploadFile(view.context, File(indexImage), object :FileUploadObserver<ResponseBody>(){
                    override fun onProgress(progress: Int) {

                    }

                    // Same parsing as the home callback; indexImage becomes the returned url.
                    override fun onUpLoadSuccess(t: ResponseBody) {
                        val string = t.string()
                        val mapper = ObjectMapper()
                        val file = mapper.readValue<UniversalFile>(string, object :TypeReference<UniversalFile>(){})
                        indexImage = file.url
                        if(isUploadedOrEmpty(homeImage) && isUploadedOrEmpty(personalPageImage)){
                            formListener?.onSuccess(mAttributeInfo)
                        }
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        formListener?.onFailed(networkThrowableToString(e))
                    }
                })
            }else if(homeImage?.contains("http") == true && personalPageImage?.contains("http")== true){
                formListener?.onSuccess(mAttributeInfo)
            }
            //上传personalImage
            if(!isUploadedOrEmpty(personalPageImage)){
                // Personal page upload, started after the home and index uploads without waiting
                // for them.
                dataSource.uploadFile(view.context, File(personalPageImage), object :FileUploadObserver<ResponseBody>(){
                    override fun onProgress(progress: Int) {

                    }

                    // Same parsing as the home callback. personalPageImage becomes the returned
                    // url, and success needs index and home to be done.
                    override fun onUpLoadSuccess(t: ResponseBody) {
                        val string = t.string()
                        val mapper = ObjectMapper()
                        val file = mapper.readValue<UniversalFile>(string, object :TypeReference<UniversalFile>(){})
                        personalPageImage = file.url
                        if(isUploadedOrEmpty(indexImage) && isUploadedOrEmpty(homeImage)){
                            formListener?.onSuccess(mAttributeInfo)
                        }
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        formListener?.onFailed(networkThrowableToString(e))
                    }
                })
            }else if(indexImage?.contains("http") == true && homeImage?.contains("http")== true){
                formListener?.onSuccess(mAttributeInfo)
            }

        }


    }

}
