/*
 * Collects photos of the front and back of an ID card, shows compressed previews, then uploads
 * both and registers them with a certification endpoint before moving on to the next recognition
 * step. A tap on a capture area records the side in currentPhotoRequest and starts the camera.
 * onActivityResult later uses that field to decide which path field and preview the returned image
 * fills. Submitting starts a strict chain of calls: uploadFrontPhoto's success callback calls
 * uploadBackPhoto, whose success calls uploadIdCardInfo. Each step appends to the shared
 * uploadParams list and shares one progress dialog, which any failure dismisses.
 */
package com.calvatix.socialsecurity_recognize.flow.identify

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.example.administrator.customcamera.CameraActivity
import com.example.administrator.customcamera.PhotographActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.getServerHosts
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.util.SystemUtil
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.activity.RegisterAndRecognizeActivity
import com.calvatix.socialsecurity_recognize.data.service.RecognizeService
import com.calvatix.socialsecurity_recognize.data.source.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity
import com.calvatix.socialsecurity_recognize.widget.DetectorActivity
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Reachable through the ARouter path below; callers supply agentMember, userId, isRelative,
 * isQuery, isRetired and a RecognizeStrategy under "authStrategy", all read in onCreate.
 */
@Route(path = "/recognize/collect/idCardCapture")
class IdCardCaptureActivity : UiBaseActivity() {

    /**
     * These only tag which side a pending capture belongs to; they are stored in
     * currentPhotoRequest and compared in onActivityResult, not passed as activity request codes.
     */
    companion object {
        val REQUEST_FRONT_PHOTO = 201
        val REQUEST_BACK_PHOTO = 202
    }

    /**
     * Passed as the photoType argument of CameraActivity.openCertificateCamera to select front or
     * back capture.
     */
    val TYPE_IDCARD_FRONT = 1
    val TYPE_IDCARD_BACK = 2
    /**
     * Zero means no capture has been started; a result that arrives while it is still zero matches
     * neither branch in onActivityResult, so its image is dropped.
     */
    private var currentPhotoRequest = 0
    /**
     * Paths to the uncompressed captured files; these originals are what get uploaded, while the
     * Luban output is only used for the preview.
     */
    private var frontPhotoPath: String? = null
    private var backPhotoPath: String? = null
    /**
     * Filled from the url of the UniversalFile the server returns for each side.
     */
    private var frontPhotoUrl: String? = null
    private var backPhotoUrl: String? = null
    /**
     * Set in onCreate to the external Pictures directory; as a lateinit it throws if read before
     * onCreate runs.
     */
    lateinit var mFilepath: String
    private var mProviderUri: Uri? = null
    private var mUri: Uri? = null
    private var agentMember: AgentMember? = null
    /**
     * -1 is the "no user" marker; the -1L checks in the upload callbacks then leave the
     * server-supplied userId on each UniversalFile as it is.
     */
    private var userId: Long? = -1
    var isRelative = false
    var isQuery = false
    private var isRetired = false
    /**
     * Holds one UniversalFile per side in upload order, front first then back, and is sent whole
     * by uploadIdCardInfo.
     */
    var uploadParams = arrayListOf<UniversalFile>()

    private var recognizeStrategy: RecognizeStrategy? = null
    /**
     * One dialog spans the whole upload chain; each failure path and the final response dismiss
     * it.
     */
    private var uploadDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card_capture)
        initTitle("身份认证")
        // The confirm action only hides the remark panel; it does not affect capture or upload
        // state.
        findViewById<TextView>(R.id.recognize_id_card_remark_action_confirm).onClick {
            findViewById<LinearLayout>(R.id.recognize_id_card_remark_container).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.id_card_capture_tip_closer).onClick {
            findViewById<RelativeLayout>(R.id.id_card_capture_tip_container).visibility = View.GONE
        }

        // Leaving through the title bar reports activeFail with code "-1" and an empty map to the
        // registered router callback, if there is one, then closes the screen, matching
        // onBackPressed.
        setHomeAction(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (RouteSingleton.INSTANCE.recognizeInterface != null) {
                    RouteSingleton.INSTANCE.recognizeInterface!!.activeFail("-1", ArrayMap<String, Any>())
                }
                finish()
            }
        })

        val picturesDir = File(Environment.getExternalStorageDirectory(),
                "Pictures")
        mFilepath = picturesDir.path

        // A missing agentMember extra simply yields null here.
        agentMember = intent.getSerializableExtra("agentMember") as AgentMember?
        isRelative = intent.getBooleanExtra("isRelative", false)
        isQuery = intent.getBooleanExtra("isQuery", false)
        isRetired = intent.getBooleanExtra("isRetired", false)
        userId = intent.getLongExtra("userId", -1)
        // The cast is to a non-null type, so starting this screen without an "authStrategy" extra
        // throws here.
        recognizeStrategy = intent.getSerializableExtra("authStrategy") as RecognizeStrategy

        // currentPhotoRequest must be set before takePhoto, because the image arrives later in
        // onActivityResult and is routed by this value.
        findViewById<View>(R.id.take_front_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                currentPhotoRequest = REQUEST_FRONT_PHOTO
                takePhoto(TYPE_IDCARD_FRONT)
            }
        })
        findViewById<View>(R.id.take_backend_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                currentPhotoRequest = REQUEST_BACK_PHOTO
                takePhoto(TYPE_IDCARD_BACK)
            }
        })
        findViewById<View>(R.id.action_submit_id_card_photos).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // TextUtils.isEmpty treats null and "" alike, so both sides must have been
                // captured at least once before anything is uploaded.
                if (TextUtils.isEmpty(frontPhotoPath) || TextUtils.isEmpty(backPhotoPath)) {
                    Toast.makeText(this@IdCardCaptureActivity, "请先拍照", Toast.LENGTH_SHORT).show()
                } else {


                    // The progress dialog is created only if none is showing yet.
                    if (uploadDialog?.isShowing != true) {
                        uploadDialog = ProgressDialog.show(this@IdCardCaptureActivity,
                                "提交", "正在上传您的照片...")
                    }
                    // Clearing first means a retry after a failed attempt does not send entries
                    // left over from the earlier try.
                    uploadParams.clear()
                    // Only the front upload starts here; the back upload and the final
                    // registration are started from success callbacks, so the requests never
                    // overlap.
                    uploadFrontPhoto()
                }
            }
        })
    }

    /**
     * 上传身份证正面照片
     */
    private fun uploadFrontPhoto() {
        // frontPhotoPath is non-empty here because the submit handler checked it before calling.
        RemoteCollectDataSource().uploadFile(this, false, File(frontPhotoPath!!),
                object : FileUploadObserver<ResponseBody>() {
                    override fun onProgress(progress: Int) {

                    }

                    override fun onUpLoadSuccess(responseBody: ResponseBody) {
                        try {
                            // The body is read once as text and parsed by Jackson into a
                            // UniversalFile; Jackson's parse errors are IOExceptions, so a read or
                            // parse failure lands in the catch below.
                            val result = responseBody.string()
                            val uf = ObjectMapper().readValue(result, object : TypeReference<UniversalFile>() {

                            })
                            uf?.let {
                                // Once the server has the file, the local capture is deleted and
                                // the outcome is logged.
                                L.d("delete file -> ${File(frontPhotoPath!!).deleteRecursively()}")
                                frontPhotoUrl = uf.url
                                if (userId != -1L) {
                                    uf.userId = userId
                                }
                                // The server's UniversalFile is enriched with a fixed name, the
                                // device brand and imageType 5 for the front (the back uses 6)
                                // before being queued.
                                uf.name = "身份证正面.jpg"
                                uf.deviceType = "Android"
                                uf.deviceBrand = SystemUtil.getDeviceBrand()
                                uf.imageType = 5
                                uploadParams.add(uf)
                                // Continue the chain only after the front entry is in
                                // uploadParams, keeping front before back in the list.
                                uploadBackPhoto()
                            }
                        } catch (e: IOException) {
                            // Dismissing a dialog while the activity is finishing is skipped; the
                            // toast still tells the user to retake and resubmit.
                            if (!isFinishing) {
                                uploadDialog?.dismiss()
                            }
                            e.printStackTrace()
                            Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        if (!isFinishing) {
                            uploadDialog?.dismiss()
                        }
                        e.printStackTrace()
                        Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun uploadBackPhoto() {
        RemoteCollectDataSource().uploadFile(this, false, File(backPhotoPath!!),
                object : FileUploadObserver<ResponseBody>() {
                    override fun onProgress(progress: Int) {

                    }

                    override fun onUpLoadSuccess(responseBody: ResponseBody) {
                        try {
                            val result = responseBody.string()
                            val uf = ObjectMapper().readValue(result, object : TypeReference<UniversalFile>() {

                            })
                            uf?.let {
                                // Same handling as the front upload, with the back's path and its
                                // own name and imageType.
                                L.d("delete file -> ${File(backPhotoPath!!).deleteRecursively()}")
                                backPhotoUrl = uf.url
                                if (userId != -1L) {
                                    uf.userId = userId
                                }
                                uf.name = "身份证反面.jpg"
                                uf.deviceType = "Android"
                                uf.deviceBrand = SystemUtil.getDeviceBrand()
                                uf.imageType = 6
                                uploadParams.add(uf)

                                // Both entries are now in uploadParams, so the final registration
                                // call can send them together.
                                uploadIdCardInfo()
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            if (!isFinishing) {
                                uploadDialog?.dismiss()
                            }
                            Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onUpLoadFail(e: Throwable) {
                        if (!isFinishing) {
                            uploadDialog?.dismiss()
                        }
                        e.printStackTrace()
                        Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun uploadIdCardInfo() {
        // The host comes from the server-host map under "local-app-server"; if that key is missing
        // or uploadParams is empty, no request is sent.
        getServerHosts()["local-app-server"]?.let {
            if (uploadParams.size > 0) {
                // The Retrofit service is built with the host plus the certification path as base
                // URL, and the whole uploadParams list is sent as the request body.
                ApiManager.toSubscribe(ApiManager.createService(it + "/certification/v2.0/mobile/", RecognizeService::class.java)
                        .uploadUserIdCardImage(body = uploadParams),
                        HttpObserver(this@IdCardCaptureActivity, false) {
                            // The response is acted on only while the activity is still alive;
                            // resultCode 0 counts as success.
                            if (!isFinishing) {
                                uploadDialog?.dismiss()
                                if (it.resultCode == 0) {
                                    Toast.makeText(this@IdCardCaptureActivity, "上传成功！", Toast.LENGTH_SHORT).show()

                                    // The tip switch defaults to true, so CollectTipActivity is
                                    // shown unless the preference has been explicitly set to
                                    // false; the caller's extras are forwarded to it.
                                    if (getSharedPreferences("collectTipPreference", Context.MODE_PRIVATE).getBoolean("collectTipSwitch", true)) {
                                        startActivityForResult(intentFor<CollectTipActivity>()
                                                .putExtra("operationType", RecognizeConfig.OPERATION_COLLECT)
                                                .putExtra("agentMember", agentMember)
                                                .putExtra("userId", userId)
                                                .putExtra("isUniversal", intent.getBooleanExtra("isUniversal", false))
                                                .putExtra("isRelative", isRelative)
                                                .putExtra("isQuery", isQuery)
                                                .putExtra("authStrategy", recognizeStrategy)
                                                .putExtra("businessType", intent.getStringExtra("businessType"))
                                                .putExtra("isOnlineBidRecognize", intent.getBooleanExtra("isOnlineBidRecognize", false))
                                                .putExtra("fileUrl", intent.getStringExtra("fileUrl")), 5351)

                                        // In online-bid mode this screen stays on the stack under
                                        // the next one; otherwise it closes right after launching
                                        // it.
                                        if (!intent.getBooleanExtra("isOnlineBidRecognize", false)) {
                                            finish()
                                        }
                                    } else {
                                        // A faceSdkVersion of exactly "-1" selects
                                        // DetectorActivity; any other value, including null when
                                        // recognizeStrategy is null, selects
                                        // RegisterAndRecognizeActivity.
                                        if ("-1" == recognizeStrategy?.faceSdkVersion) {
                                            startActivityForResult(intentFor<DetectorActivity>()
                                                    .putExtra("authStrategy", recognizeStrategy)
                                                    .putExtra("userId", userId)
                                                    .putExtra("businessType", intent.getStringExtra("businessType")), 5351)
                                        } else {
                                            startActivityForResult(intentFor<RegisterAndRecognizeActivity>()
                                                    .putExtra("authStrategy", recognizeStrategy)
                                                    .putExtra("userId", userId)
                                                    .putExtra("businessType", intent.getStringExtra("businessType")), 5351)
                                        }

                                        if (!intent.getBooleanExtra("isOnlineBidRecognize", false)) {
                                            finish()
                                        }
                                    }
                                } else {
                                    // On a non-zero resultCode the server's message is shown, or a
                                    // generic retry text if none can be extracted; the user stays
                                    // here to submit again.
                                    Toast.makeText(this@IdCardCaptureActivity, getApiExceptionMessage(it)?: "上传出错，请重试", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
            }
        }
    }

    /**
     * Storage permission is requested first; a denial shows a toast, and an error from the
     * permission stream is only printed.
     */
    private fun takePhoto(photoType: Int) {
        RxPermissions(this).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    if (!it) {
                        Toast.makeText(this, "缺少权限", Toast.LENGTH_SHORT).show()
                    } else {
                        CameraActivity.openCertificateCamera(this, photoType)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Both request codes are matched in onActivityResult and handled the same way.
     */
    private val ID_CAMERA_REQUEST_CODE = 1562

    private val PHOTO_REQUEST = 19

    /**
     * Opens PhotographActivity under ID_CAMERA_REQUEST_CODE once storage permission is granted.
     */
    private fun camera() {
        RxPermissions(this).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    if (!it) {
                        Toast.makeText(this, "缺少权限", Toast.LENGTH_SHORT).show()
                    } else {
                        startActivityForResult(intentFor<PhotographActivity>(), ID_CAMERA_REQUEST_CODE)
                    }
                }, {
                    it.printStackTrace()
                })
    }


    /**
     * Only RESULT_OK results are handled; each branch reads the "maximgPath" extra and then uses
     * currentPhotoRequest to pick the side.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ID_CAMERA_REQUEST_CODE) {
                val imgPath = data?.extras?.getString("maximgPath")
                // A missing path shows a failure toast, and the previously stored path for that
                // side is kept.
                if (imgPath == null) {
                    Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
                } else {
                    if (currentPhotoRequest == REQUEST_FRONT_PHOTO) {
                        frontPhotoPath = imgPath
                        // Luban leaves files under 200 KB uncompressed and works asynchronously;
                        // its output goes only to the preview, decoded as ARGB_4444 to halve
                        // bitmap memory compared with ARGB_8888.
                        Luban.with(this)
                                .load(File(frontPhotoPath))
                                .ignoreBy(200)
                                .setCompressListener(object : OnCompressListener {
                                    override fun onSuccess(file: File?) {
                                        Picasso.with(this@IdCardCaptureActivity)
                                                .load(file)
                                                .config(Bitmap.Config.ARGB_4444)
                                                .into(findViewById<ImageView>(R.id.take_front_photo))
                                    }

                                    override fun onStart() {

                                    }

                                    // A compression error only prints the trace: the path is
                                    // already stored, so submitting still works, just without a
                                    // preview.
                                    override fun onError(e: Throwable?) {
                                        e?.printStackTrace()
                                    }
                                })
                                .launch()
                    } else if (currentPhotoRequest == REQUEST_BACK_PHOTO) {
                        backPhotoPath = imgPath
                        Luban.with(this)
                                .load(File(backPhotoPath))
                                .ignoreBy(200)
                                .setCompressListener(object : OnCompressListener {
                                    override fun onSuccess(file: File?) {
                                        Picasso.with(this@IdCardCaptureActivity)
                                                .load(file)
                                                .config(Bitmap.Config.ARGB_4444)
                                                .into(findViewById<ImageView>(R.id.take_backend_photo))
                                    }

                                    override fun onStart() {

                                    }

                                    override fun onError(e: Throwable?) {
                                        e?.printStackTrace()
                                    }
                                })
                                .launch()
                    }
                }
            } else if (requestCode == PHOTO_REQUEST) {
                // A null result intent returns silently, while a missing extras bundle shows the
                // failure toast below.
                if (data == null) {
                    return
                }
                if (data != null && data.extras != null) {
                    val imgPath = data.extras.getString("maximgPath")
                    if (imgPath != null) {
                        if (currentPhotoRequest == REQUEST_FRONT_PHOTO) {
                            frontPhotoPath = imgPath
                            // The same compress-and-preview steps as the ID_CAMERA_REQUEST_CODE
                            // branch, driven by the same currentPhotoRequest value.
                            Luban.with(this)
                                    .load(File(frontPhotoPath))
                                    .ignoreBy(200)
                                    .setCompressListener(object : OnCompressListener {
                                        override fun onSuccess(file: File?) {
                                            Picasso.with(this@IdCardCaptureActivity)
                                                    .load(file)
                                                    .config(Bitmap.Config.ARGB_4444)
                                                    .into(findViewById<ImageView>(R.id.take_front_photo))
                                        }

                                        override fun onStart() {

                                        }

                                        override fun onError(e: Throwable?) {
                                            e?.printStackTrace()
                                        }
                                    })
                                    .launch()
                        } else if (currentPhotoRequest == REQUEST_BACK_PHOTO) {
                            backPhotoPath = imgPath
                            Luban.with(this)
                                    .load(File(backPhotoPath))
                                    .ignoreBy(200)
                                    .setCompressListener(object : OnCompressListener {
                                        override fun onSuccess(file: File?) {
                                            Picasso.with(this@IdCardCaptureActivity)
                                                    .load(file)
                                                    .config(Bitmap.Config.ARGB_4444)
                                                    .into(findViewById<ImageView>(R.id.take_backend_photo))
                                        }

                                        override fun onStart() {

                                        }

                                        override fun onError(e: Throwable?) {
                                            e?.printStackTrace()
                                        }
                                    })
                                    .launch()
                        }
                    } else {
                        Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * super.onBackPressed finishes the activity first; the router callback is then told about the
     * failure with the same "-1" code as the home action.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (RouteSingleton.INSTANCE.recognizeInterface != null) {
            RouteSingleton.INSTANCE.recognizeInterface!!.activeFail("-1", ArrayMap<String, Any>())
        }
    }
}
