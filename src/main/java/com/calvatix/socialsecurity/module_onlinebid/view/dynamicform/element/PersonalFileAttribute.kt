/*
 * Renders one image-attachment field of a dynamic online form and keeps the chosen files in
 * fileList, whose entries are either remote URLs or local paths. The init block fills the title,
 * the optional sample image, the remark bubble and the required marker. It then restores a saved
 * value, falling back to the default value. The two value setters refresh the preview from the
 * first entry and update the count label. gainElementValue joins the list with '%' for storage,
 * and checkSelf validates the count. prepareSubmitData uploads local entries, swaps in the
 * returned URLs, and reports back through the PrepareFormListener; subclasses supply only the
 * photo picker.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.daasuu.bl.ArrowDirection
import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.util.ImageZoomAnimation
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.UniversalDataSource
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import com.squareup.picasso.Picasso

import java.io.File

import okhttp3.ResponseBody

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * All view setup runs in init, so the layout is ready as soon as the element is built; subclasses
 * implement selectPhotos to open their own picker.
 */
abstract class PersonalFileAttribute(context: Context, attributeInfo: AttributeInfoBean, canEdit: Boolean) : OnlineFormElement {

    var mAttributeInfo: AttributeInfoBean? = null

    /**
     * A string containing "http" is treated as remote and anything else as a local path; order
     * matters because the first entry drives the preview and uploads write back by index.
     */
    var fileList: MutableList<String> = mutableListOf()

    private val rootView = LayoutInflater.from(context).inflate(R.layout.online_file_element, null)

    init {
        mAttributeInfo = attributeInfo

        rootView.findViewById<TextView>(R.id.personal_file_title).text = attributeInfo.attributeName

        rootView.findViewById<ImageView>(R.id.take_file_photo).onClick {

            // canEdit is only read here and never stored, so a read-only element still shows its
            // value but ignores taps.
            if (canEdit)
                selectPhotos(mAttributeInfo?.attributeId, fileList)

        }

        // The sample image is loaded only when remarkImage is non-empty; its zoom handler casts
        // context to Activity, so another kind of Context would throw on tap.
        if (mAttributeInfo?.remarkImage != null && !TextUtils.isEmpty(mAttributeInfo?.remarkImage)) {
            Picasso.with(context).load(mAttributeInfo?.remarkImage)
                    .error(R.drawable.placeholder_image)
                    .into(rootView.findViewById<ImageView>(R.id.remark_image))

            rootView.findViewById<ImageView>(R.id.remark_image)
                    .onClick {
                        ImageZoomAnimation().zoom(rootView.findViewById<ImageView>(R.id.remark_image), context as Activity)
                    }
        }

        if (!mAttributeInfo?.remark.isNullOrEmpty()) {
            rootView.findViewById<ImageView>(R.id.file_selector_remark_hint).visibility = View.VISIBLE


            rootView.findViewById<ImageView>(R.id.file_selector_remark_hint).onClick {
                // A fresh bubble view and popup are built on every tap rather than reused.
                val bubbleLayout = LayoutInflater.from(context).inflate(R.layout.layout_sample_popup, null) as BubbleLayout

                bubbleLayout.findViewById<TextView>(R.id.sample_bubble_text).text = mAttributeInfo?.remark

                val popup = BubblePopupHelper.create(context, bubbleLayout)

                // getLocationInWindow writes x into index 0 and y into index 1.
                val location = IntArray(2)

                rootView.findViewById<ImageView>(R.id.file_selector_remark_hint).getLocationInWindow(location)

                bubbleLayout.arrowDirection = ArrowDirection.TOP

                // Show the bubble just below the hint icon
                popup.showAtLocation(rootView.findViewById<ImageView>(R.id.file_selector_remark_hint), Gravity.NO_GRAVITY, location[0] - 56, location[1] + rootView.findViewById<ImageView>(R.id.file_selector_remark_hint).height)

            }

        }

        // A true isQualified turns the title red; null or false leaves the layout's colour.
        if (mAttributeInfo?.isQualified == true) {
            rootView.findViewById<TextView>(R.id.personal_file_title).textColor = Color.RED
        }

        // Only an explicit false hides the required marker's GONE state: a null isAllowBlank
        // counts as optional here, matching checkSelf, which rejects blanks only on false.
        if (mAttributeInfo?.isAllowBlank != false) {
            rootView.findViewById<ImageView>(R.id.file_element_required).visibility = View.GONE
        } else {
            rootView.findViewById<ImageView>(R.id.file_element_required).visibility = View.VISIBLE
        }

        // A saved attributeValue wins over defaultValue; with neither, only the count label is set
        // (to 0) and the preview keeps its layout image.
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else {
            if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
                putValueToElement(mAttributeInfo?.defaultValue!!)
            } else {
                rootView.findViewById<TextView>(R.id.count_text).text = "已添加 ${this.fileList.size} 张"
            }
        }

        // A missing maxNumber shows a dash, although checkSelf then enforces a maximum of 10.
        rootView.findViewById<TextView>(R.id.sum_text).text = "共：${mAttributeInfo?.fileAttribute?.maxNumber
                ?: "—"} 张"
    }


    abstract fun selectPhotos(attrId: Long?, fileList: List<String>)

    /**
     * Mutates the existing list in place (clear then addAll), and a null argument empties it;
     * putValueToElement instead assigns a new list.
     */
    fun putFileList(docImageList: List<String>?) {

        fileList.clear()
        docImageList?.toMutableList()?.let {
            fileList.addAll(it)
        }

        if (fileList.isNotEmpty()) {
            val srcStr: String = fileList[0]

            if (srcStr.contains("http")) {
                Picasso.with(rootView.context).load(srcStr)
                        .error(R.drawable.placeholder_image)
                        .into(rootView.findViewById<ImageView>(R.id.take_file_photo))
            } else {
                // Local files pass through Luban, with an ignore threshold of 200, before display.
                Luban.with(rootView.context)
                        .load(File(srcStr))
                        .ignoreBy(200)
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {

                            }

                            // The compressed file feeds only the preview; fileList keeps the
                            // original path, which is what prepareSubmitData uploads.
                            override fun onSuccess(file: File?) {
                                Picasso.with(rootView.context)
                                        .load(file)
                                        .into(rootView.findViewById<ImageView>(R.id.take_file_photo))
                            }

                            // A compression error is only logged, leaving the previous preview in
                            // place.
                            override fun onError(e: Throwable?) {
                                e?.printStackTrace()
                            }

                        }).launch()
            }
        } else {
            // An empty list resets the preview to the upload placeholder icon.
            Picasso.with(rootView.context)
                    .load(R.mipmap.ic_uploadfile)
                    .into(rootView.findViewById<ImageView>(R.id.take_file_photo))
        }


        rootView.findViewById<TextView>(R.id.count_text).text = "已添加 ${this.fileList.size} 张"
    }

    override fun gainElementValue(): String {
        // File paths are joined with '%'
        var filevalueString = ""
        fileList.map {
            filevalueString += "$it%"
        }

        // Drops the separator appended after the last entry.
        if (filevalueString.endsWith("%")) {
            filevalueString = filevalueString.substring(0, filevalueString.length - 1)
        }

        return filevalueString
    }

    /**
     * A null or empty value is ignored entirely, so the list, preview and count stay as they were.
     */
    override fun putValueToElement(value: String?) {

        if (!TextUtils.isEmpty(value)) {
            val srcStr: String = value!!

            // Empty segments are filtered, so "a%%b%" becomes [a, b].
            fileList = srcStr.split("%")
                    .filter {
                        !TextUtils.isEmpty(it)
                    }
                    .toMutableList()

            if (fileList.isNotEmpty()) {
                val srcStr: String = fileList[0]

                if (srcStr.contains("http")) {
                    // Unlike putFileList, there is no error placeholder, so a failed load leaves
                    // the view unchanged.
                    Picasso.with(rootView.context).load(srcStr)
                            .into(rootView.findViewById<ImageView>(R.id.take_file_photo))
                } else {
                    Luban.with(rootView.context)
                            .load(File(srcStr))
                            .ignoreBy(200)
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File?) {
                                    Picasso.with(rootView.context)
                                            .load(file)
                                            .into(rootView.findViewById<ImageView>(R.id.take_file_photo))
                                }

                                override fun onError(e: Throwable?) {
                                    e?.printStackTrace()
                                }

                            }).launch()
                }
            } else {
                Picasso.with(rootView.context)
                        .load(R.mipmap.ic_uploadfile)
                        .into(rootView.findViewById<ImageView>(R.id.take_file_photo))
            }

            rootView.findViewById<TextView>(R.id.count_text).text = "已添加 ${this.fileList.size} 张"
        }
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        // Only replaces the bean; title, marker and value views are not refreshed.
        mAttributeInfo = attributeInfo
    }

    /**
     * The listener is discarded, so this element never reports value changes.
     */
    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {
    }

    override fun gainElementView(): View {
        return rootView

    }

    /**
     * Writes the current joined value back into the bean before validating. The checks run in
     * order: a blank value fails only when isAllowBlank is false, then the size must be at least
     * minNumber (default 0) and at most maxNumber (default 10). Example: 11 files with no
     * maxNumber fails.
     */
    override fun checkSelf(): Boolean {
        mAttributeInfo?.attributeValue = gainElementValue()

        if (mAttributeInfo?.isAllowBlank == false
                && (TextUtils.isEmpty(gainElementValue()) || fileList.isEmpty())) {
            return false
        }

        if (fileList.size < (mAttributeInfo?.fileAttribute?.minNumber
                        ?: 0)) {
            return false
        }

        if (fileList.size > (mAttributeInfo?.fileAttribute?.maxNumber
                        ?: 10)) {
            return false
        }

        return true
    }

    /**
     * Every entry raises a shared counter once it is done, and onSuccess fires when the counter
     * equals the starting size. Remote entries count at once, so an all-remote list calls
     * onSuccess synchronously inside the loop. Example: [remote, local] counts to 1 immediately
     * and to 2 when the upload returns. The bean handed to onSuccess keeps whatever attributeValue
     * the last checkSelf stored.
     */
    override fun prepareSubmitData(prepareListener: PrepareFormListener?) {

        if (fileList.isNotEmpty()) {

            val fileCount = fileList.size

            var photoSuccessConutNUmber = 0

            val source = UniversalDataSource()

            fileList.mapIndexed { index: Int, path: String ->
                if (path.contains("http")) {
                    photoSuccessConutNUmber++

                    if (photoSuccessConutNUmber == fileCount) {
                        prepareListener?.onSuccess(mAttributeInfo)
                    }

                } else {
                    source.uploadFile(rootView.context, File(path), object : FileUploadObserver<ResponseBody>() {
                        override fun onProgress(progress: Int) {

                        }

                        override fun onUpLoadSuccess(t: ResponseBody) {
                            // The response body can be read only once, so it is captured as a
                            // string before parsing.
                            val json = t.string()

                            val file: UniversalFile = ObjectMapper().readValue(json, object : TypeReference<UniversalFile>() {})

                            // Replaces the local path in place, so a later gainElementValue
                            // returns the URL; a null url throws here.
                            fileList[index] = file.url!!

                            photoSuccessConutNUmber++

                            if (photoSuccessConutNUmber == fileCount) {
                                prepareListener?.onSuccess(mAttributeInfo)
                            }

                        }

                        // Each failed upload reports separately and the other uploads carry on,
                        // but the counter can then never reach fileCount, so onSuccess is not
                        // called.
                        override fun onUpLoadFail(e: Throwable) {

                            e.printStackTrace()

                            prepareListener?.onFailed(networkThrowableToString(e))
                        }

                    })
                }
            }

        } else {
            // With no files there is nothing to upload, so success is reported immediately.
            prepareListener?.onSuccess(mAttributeInfo)
        }
    }


}
