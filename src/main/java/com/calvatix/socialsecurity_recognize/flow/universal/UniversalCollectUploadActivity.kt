/*
 * Submits collected face data as soon as the screen opens. When the Arc SDK can be used, local
 * recognition is on and a "finalBmp" path is passed, it first uploads that image through
 * RemoteCollectDataSource, parses the JSON reply into UniversalFile with Jackson and passes the
 * returned url to CollectPresenter.uploadCollectData; otherwise it calls the presenter with a null
 * url. The presenter reads the category, agent member, score, compare path and relatives flag
 * through the View getters, all of which read the launching intent. When the presenter calls
 * uploadCollectImageComplete, a success dialog's button decides from the intent flags whether to
 * set a result or open the result route, and then finishes.
 */
package com.calvatix.socialsecurity_recognize.flow.universal

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.core.SoundManager
import com.calvatix.socialsecurity_recognize.core.data.specific.ArcFeatureData
import com.calvatix.socialsecurity_recognize.data.source.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.flow.collect.CollectContact
import com.calvatix.socialsecurity_recognize.flow.collect.CollectPresenter
import okhttp3.ResponseBody
import java.io.File

class UniversalCollectUploadActivity : BaseActivity<CollectContact.View, CollectPresenter>(), CollectContact.View {

    override var mPresenter: CollectPresenter = CollectPresenter()

    /**
     * Both flags are copied from the intent in onCreate, default to false when the extra is
     * absent, and drive the routing in uploadCollectImageComplete.
     */
    var isRelative: Boolean = false
    var isQuery: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recognize_collect_upload)
        initTitle("上传")

        val bean = ArcFeatureData()

        isRelative = intent.getBooleanExtra("isRelative", false)
        isQuery = intent.getBooleanExtra("isQuery", false)

        bean.imagesPath = intent.getStringArrayListExtra("imagesPath")
        // All three checks must pass. If "finalBmp" is missing, control goes to the else branch
        // with a null url, so File is never built from a null path.
        if (RecognizeDelegate.INSTANCE.canUseArcSdk && intent.getStringExtra("finalBmp") != null && RecognizeDelegate.INSTANCE.isUseLocalRecon) {
            RemoteCollectDataSource().apply {
                // The observer callbacks decide whether the presenter is called at all. A failed
                // upload submits nothing and leaves the user on this screen.
                uploadFile(this@UniversalCollectUploadActivity,false, File(intent.getStringExtra("finalBmp")), object : FileUploadObserver<ResponseBody>() {
                    override fun onProgress(progress: Int) {

                    }

                    override fun onUpLoadSuccess(t: ResponseBody) {
                        val objectMapper = ObjectMapper()
                        // The TypeReference keeps the full target type for Jackson. The body is
                        // read once with string().
                        val data = objectMapper.readValue<UniversalFile>(t.string(), object : TypeReference<UniversalFile>() {})

                        // Jackson returns null when the body is the JSON literal null, which is
                        // shown as an upload failure.
                        if (data != null) {
                            L.d("[+]------>>>> finalBmp url: ${data.url}")
                            // The presenter later calls uploadCollectImageComplete with the
                            // business id, which drives the closing dialog.
                            mPresenter.uploadCollectData(data.url, true, isRelative)
                        } else {
                            AppDialog.dialogWithSingleButton(
                                    this@UniversalCollectUploadActivity,
                                    "上传失败，请重试", "知道了", object : AppDialog.ButtonActionListener {
                                override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                }

                                override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                }
                            }).show()

                        }
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        e.printStackTrace()
                        // This is the same dismiss-only dialog as for a null reply. Nothing
                        // retries, so the user has to start over.
                        AppDialog.dialogWithSingleButton(
                                this@UniversalCollectUploadActivity,
                                "上传失败，请重试", "知道了", object : AppDialog.ButtonActionListener {
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                            }

                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                            }
                        }).show()
                    }
                })
            }
        } else {
            // No image url is sent on this path, but the presenter is still called the same way.
            mPresenter.uploadCollectData(null, true, isRelative)
        }
    }

    override fun getAuthCategory(): String? = intent.getStringExtra("authCategory")
    override fun getAgentMember(): AgentMember? = intent.getSerializableExtra("agentMember") as AgentMember?
    override fun getAuthScore(): Float? = intent.getFloatExtra("maxScore", 0f)
    override fun getCompareImagePath(): String? = intent.getStringExtra("passedImagePath")
    /**
     * This reads the extra again instead of the isRelative field. Both come from the same intent,
     * so the values match.
     */
    override fun getIsRelatives(): Boolean? = intent.getBooleanExtra("isRelative", false)

    override fun uploadCollectImageComplete(bizId: String) {
        // init runs on every completion, before the voice check. The sound plays only when
        // voiceOpen is true.
        SoundManager.getInstance().init()

        if (RecognizeDelegate.INSTANCE.voiceOpen) {
            SoundManager.getInstance().playAudio(this@UniversalCollectUploadActivity, R.raw.has_submit)
        }
        // Only the positive button acts: it dismisses the dialog, then routes.
        AppDialog.dialogWithSingleButton(this@UniversalCollectUploadActivity, "提交成功", "知道了", object : AppDialog.ButtonActionListener {
            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                dialogInterface.dismiss()

                // Branch order differs between the two paths. With isUniversal false,
                // isOnlineBidRecognize true, isQuery false and isRelative true, the result is set
                // and no route opens. With isUniversal true and the same other flags, the route
                // opens and no result is set.
                if (!intent.getBooleanExtra("isUniversal", false)) {
                    if (intent.getBooleanExtra("isOnlineBidRecognize", false) && !isQuery) {
                        L.d("isUniversal = false isOnlineBidRecognize true ------------->>>>>>>>>>>>>>>>>>>              1111111111")
                        val data = Intent()
                        data.putExtra("authState", "2")
                        data.putExtra("authId", bizId)
                        // The caller gets result code IMAGE_RESULT_OK with authState "2" and the business id.
                        // The online-bid branch sets no result unless isQuery is false.
                        setResult(RecognizeConfig.IMAGE_RESULT_OK, data)
                    } else if (isRelative || isQuery) {
                        ARouter.getInstance().build("/rela/view/recognizeResult")
                                .withSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                                .withInt("recognizeStatus", 2)
                                .navigation()
                    }
                    // finish runs on every path of this branch, after any setResult, so the caller
                    // receives the data.
                    finish()
                } else {
                    if (isRelative || isQuery) {
                        ARouter.getInstance().build("/rela/view/recognizeResult")
                                .withSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                                .withInt("recognizeStatus", 2)
                                .navigation()
                    } else if (intent.getBooleanExtra("isOnlineBidRecognize", false) && !isQuery) {
                        L.d("isUniversal = true isOnlineBidRecognize true ------------->>>>>>>>>>>>>>>>>>>              1111111111")
                        val data = Intent()
                        data.putExtra("authState", "2")
                        data.putExtra("authId", bizId)
                        setResult(RecognizeConfig.IMAGE_RESULT_OK, data)
                    }
                    finish()
                }
            }

            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {

            }
        }).also {
            // Making the dialog not cancelable keeps back from closing it without routing or
            // finishing. The isFinishing check keeps a dialog from being shown on an activity that
            // is already closing.
            it.setCancelable(false)

            if (!isFinishing) {
                it.show()
            }
        }
    }
}
