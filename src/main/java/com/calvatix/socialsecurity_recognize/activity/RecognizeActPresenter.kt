/*
 * Presenter for a face recognition screen. dealStrategy turns a RecognizeStrategy into one of
 * three auth modes and reports it to the view; for client-side flows it first registers the listed
 * face images on an IO thread. startBeginTimer runs a countdown with voice prompts and then starts
 * startFailTimer, which reports failure if nothing stops it in time. uploadAuthResult uploads the
 * captured image, then posts a result request chosen by authType and flowType, and may upload the
 * image and returned record a second time. firstSendRoom, secondSendRoom and basicImages are
 * shared state set by dealStrategy, so it must run before any upload.
 */
package com.calvatix.socialsecurity_recognize.activity

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.support.v4.util.ArrayMap
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.util.SystemUtil
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig.Companion.CLIENT_RECOGNIZE
import com.calvatix.socialsecurity_recognize.RecognizeConfig.Companion.COLLECT_RECOGNIZE
import com.calvatix.socialsecurity_recognize.RecognizeConfig.Companion.SERVER_RECOGNIZE
import com.calvatix.socialsecurity_recognize.core.SoundManager
import com.calvatix.socialsecurity_recognize.core.data.specific.ArcFeatureData
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.source.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.faceserver.FaceServer
import com.calvatix.socialsecurity_recognize.util.ImageUtil
import com.calvatix.socialsecurity_recognize.util.RxTimerUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@Suppress("PrivatePropertyName", "unused", "FunctionName", "ASSIGNED_EXPR_WITHOUT_USAGE")
class RecognizeActPresenter : BaseMvpPresenterImpl<RecognizeControl.View>(), RecognizeControl.Presenter {

    /**
     * Single data source shared by the first image upload, every result request and the second
     * upload in uploadFileToAl.
     */
    val dataSource = RemoteCollectDataSource()
    /**
     * Starts equal to AL_ROOM, so until dealStrategy or setFirstSendRoom changes it, the first
     * upload passes true as uploadFile's second argument. dealStrategy can set it to null, which
     * makes that argument false.
     */
    private var firstSendRoom: Int? = 1
    /**
     * A value of 0 skips the second upload after a successful result. Any other value, null
     * included, runs uploadFileToAl, whose flag is true only when this equals AL_ROOM.
     */
    private var secondSendRoom: Int? = 0
    /**
     * Set only by the client-side branch of dealStrategy when its image list is non-empty. Result
     * requests use it to look up compareImageUrl; while it is null, that key is never added.
     */
    private var basicImages: ArrayList<RecognizeStrategy.BasicImages>? = null

    private var REGISTER_STATUS = 0

    /**
     * Holds the pending timeout from startFailTimer. That method disposes the previous one first,
     * so at most one timeout is active from this presenter.
     */
    var failTimerDisposable: Disposable? = null
    /**
     * Holds the repeating prompt from voiceTimer. It is disposed on restart, after the fourth
     * tick, or on error or completion.
     */
    var mUnVoiceDisposable: Disposable? = null
    /**
     * Set to true by the completion listener that playSound registers with SoundManager.
     */
    var voiceComplete: Boolean = false

    private val TAG = "RecognizeActPresenter "
    /**
     * Room values that the upload calls compare against. A room equal to AL_ROOM turns
     * uploadFile's second argument to true.
     */
    val LOCAL_ROOM = 2
    val AL_ROOM = 1

    /**
     * Brand, model and OS version are joined with no separator and sent as brandCode in every
     * result request.
     */
    private var PHONE_INFO: String = SystemUtil.getDeviceBrand() + SystemUtil.getSystemModel() +
            SystemUtil.getSystemVersion()
    private val executorService = Executors.newSingleThreadExecutor()

    /**
     * Can change the first-upload room ahead of time. A later dealStrategy call overwrites it with
     * the strategy's value, even if that value is null.
     */
    fun setFirstSendRoom(firstRoom: Int) {
        firstSendRoom = firstRoom
    }

    /**
     * The rooms are copied before flowType is examined, so they update even when flowType is null.
     * A null flowType reports no auth type to the view. The match is case-sensitive: "CA" or "CB"
     * means collect, "S" means server, and any other value means client-side with local
     * registration.
     */
    override fun dealStrategy(context:Context, recognizeStrategy: RecognizeStrategy) {
        val basicStrategy = recognizeStrategy.basicStrategy
        val flowType = basicStrategy?.flowType
        val informationStrategyVo = recognizeStrategy.informationStrategyVo
        firstSendRoom = informationStrategyVo?.firstSendRoom
        secondSendRoom = informationStrategyVo?.secondSendRoom
        flowType?.let<String, Unit> { type ->
            when (type) {
                "CA", "CB" -> {
                    mView?.handleAuthType(COLLECT_RECOGNIZE)
                    REGISTER_STATUS = 1//采集
                }
                "S" -> {
                    //服务端
                    REGISTER_STATUS = 2
                    mView?.handleAuthType(SERVER_RECOGNIZE)
                }
                else -> {
                    //端侧
                    REGISTER_STATUS = 3
                    // Client-side mode depends on a non-empty image list from the strategy. When
                    // the list is null or empty, the code falls through to server mode further
                    // down.
                    val copyImgList = informationStrategyVo?.basicImages
                    if (copyImgList != null && copyImgList.isNotEmpty()) {
                        basicImages = copyImgList

                        // Builds an ArcFeatureData with parallel url and id lists and emits one
                        // Boolean from doRegister. That is true if at least one face registered.
                        val copyImgObservable = Observable.create(ObservableOnSubscribe<Boolean> { e ->
                            run {
                                val bean = ArcFeatureData()
                                bean.imagesUrl = ArrayList()
                                bean.imagesId = ArrayList()
                                val tempImagesPath = ArrayList<String>()
                                val tempImagesId = ArrayList<Long>()

                                // Keeps only items that have both a url and an id other than null
                                // or 0, so index i in both lists refers to the same image. For
                                // example, (a,5), (b,0) and (null,7) give urls [a] and ids [5].
                                for (item in copyImgList) {
                                    if (item.url != null) {
                                        val id = item.id
                                        if (id != null && id != 0L) {
                                            tempImagesPath.add(item.url!!)
                                            tempImagesId.add(id)
                                        }
                                    }
                                }
                                bean.imagesUrl?.addAll(tempImagesPath)
                                bean.imagesId?.addAll(tempImagesId)

                                L.d("register imageUrl" + bean.imagesPath)
                                L.d("register imagesId" + bean.imagesId)
                                if (bean.imagesUrl != null) {
                                    // onNext carries doRegister's result. onComplete follows
                                    // immediately, so the subscriber receives exactly one value.
                                    e.onNext(doRegister(context, bean))
                                } else {
                                    e.onError(RuntimeException("读取用户信息失败，请返回重试"))
                                }
                                e.onComplete()
                            }
                        })

                        // Registration does file and bitmap work on the IO scheduler, and the
                        // result is handled on the main thread. True selects client mode; false or
                        // any thrown error falls back to server mode.
                        copyImgObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it) {
                                        mView?.handleAuthType(CLIENT_RECOGNIZE)
                                        L.d("register complete")
                                    } else {
                                        L.d("register fail 1")
                                        mView?.handleAuthType(SERVER_RECOGNIZE)
                                    }
                                }
                                        ,
                                        {
                                            it.printStackTrace()
                                            L.d("register fail")
                                            mView?.handleAuthType(SERVER_RECOGNIZE)
                                        })
                    } else {
                        mView?.handleAuthType(SERVER_RECOGNIZE)
                    }
                }
            }
        }
    }

    /**
     * Each url is resolved to a local file by ImageUtil.urlImage2File and decoded. Bitmaps that
     * cannot be decoded are skipped, and each bitmap that decodes is registered under its id as a
     * string. The method relies on both lists being non-null and the same length. For example, 3
     * urls with one undecodable and one registered give count 1 and return true.
     */
    private fun doRegister(context:Context,data: ArcFeatureData): Boolean {
        val imagesUrl = data.imagesUrl!!
        val imagesId = data.imagesId!!

        var isSuccess = false

        // An empty url list returns false, which dealStrategy treats as a registration failure.
        if (imagesUrl.isNotEmpty()) {
            val size = imagesUrl.size
            var count = 0

            for (i in 0 until size) {
                val url = imagesUrl[i]
                val bitmap = BitmapFactory.decodeFile(ImageUtil.urlImage2File(context,url))
                if (bitmap == null) {
                    continue
                }
                if (FaceServer.getInstance().registerFaceList(bitmap, imagesId[i].toString())) {
                    count++
                }
            }
            L.d(
                    "process finished!" +
                            "\ntotal count = " + size +
                            "\nsuccess count = " + count +
                            "\nfailed count = " + (size - count) +
                            "\nfailed images are in directory '"
            )
            // Partial success counts as success: one registered image out of many is enough.
            isSuccess = count > 0
        }
        return isSuccess
    }

    /**
     * Any running RxTimerUtil timers are cancelled first, so restarting resets the countdown. The
     * countdown is at least 3. While number is below countDown, the view shows countDown - number.
     * When number equals countDown, recognition begins and the fail timer starts, and larger
     * numbers do nothing. For example, countTime 2 becomes countDown 3: ticks 0, 1 and 2 show 3, 2
     * and 1, and tick 3 begins recognition.
     */
    override fun startBeginTimer(countTime: Long, maxTimeoutLength: Long) {
        RxTimerUtil.cancelAll()
        val countDown = if (countTime > 3) countTime else 3L

        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (countDown - number > 0) {
                    // True only on the tick where number is 0. That tick plays the opening prompt
                    // once and starts the repeating do-not-move prompt.
                    if (countDown - number == countDown) {
                        if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
                            playSound(R.raw.hand_on_phone)
                        }
                        voiceTimer()
                    }
                    mView?.updateCountDown(countDown - number)
                } else if (countDown - number == 0.toLong()) {
                    mView?.beginRecognize()
                    startFailTimer(maxTimeoutLength)
                }
            }
        })
    }

    /**
     * 语音播报定时器  5s后播报
     */
    private fun voiceTimer() {
        // Disposing the previous prompt first keeps a restarted countdown from stacking prompt
        // streams. Ticks come every 5 s. On tick 3 the stream disposes itself, but the sound for
        // that tick still plays, so there are four prompts, at 5, 10, 15 and 20 s.
        mUnVoiceDisposable?.dispose()
        Observable.interval(5000, TimeUnit.MILLISECONDS)
                .takeWhile {
                    it != -1L
                }
                .subscribeOn(Schedulers.computation())//处理线程
                .observeOn(AndroidSchedulers.mainThread())//回调线程
                .subscribe(object : Observer<Long> {
                    override fun onNext(number: Long) {
                        L.d("do_not_move $number")
                        if (number > 2) {
                            mUnVoiceDisposable?.dispose()
                        }
                        if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
                            playSound(R.raw.do_not_move)
                        }
                    }

                    // Storing the disposable here lets both a later voiceTimer call and this
                    // observer's own onNext stop the stream.
                    override fun onSubscribe(disposable: Disposable) {
                        mUnVoiceDisposable = disposable
                        L.d("voice interval subscribe")
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        mUnVoiceDisposable?.dispose()
                    }

                    override fun onComplete() {
                        L.d("interval complete")
                        mUnVoiceDisposable?.dispose()
                    }
                })
    }

    /**
     * A timeout of 1 s or less is replaced by 15 s; for example, 0 gives 15 and 30 stays 30. The
     * previous timer is disposed so that only the newest timeout can fire. When it fires, the view
     * is told recognition failed unless failTimerDisposable has been disposed first.
     */
    override fun startFailTimer(maxTimeoutLength: Long) {
        var timeoutLength = maxTimeoutLength
        timeoutLength = when {
            timeoutLength <= 1 -> 15
            else -> maxTimeoutLength
        }

        failTimerDisposable?.dispose()
        Observable.timer(timeoutLength, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                        mView?.recognizeFailed()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        failTimerDisposable = d
                    }

                    override fun onComplete() {
                        failTimerDisposable?.dispose()
                    }
                })
    }

    /**
     * The sound plays only when the view allows looping voice and has a context. Each call
     * registers a new completion listener on the SoundManager singleton, and that listener sets
     * voiceComplete.
     */
    override fun playSound(soundId: Int) {
        if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
            if (mView?.context != null) {
                SoundManager.getInstance().playAudio(mView?.context, soundId)
                SoundManager.getInstance().setOnSoundCompleteListener(object : SoundManager.OnSoundCompleteListener{
                    override fun onSoundComplete() {
                        voiceComplete = true
                    }
                })
            }
        }
    }

    /**
     * Releases the SoundManager singleton.
     */
    override fun destroySound() {
        SoundManager.getInstance().destroy()
    }

    /**
     * 检查权限
     *
     * @param context 上下文
     * @param neededPermissions 需要判断的权限
     * @return 全部权限通过才返回true
     */
    override fun checkPermissions(context:Context, neededPermissions: Array<String>?): Boolean {
        var hasAllGranted = true
        // A null or empty permission list counts as fully granted.
        if (neededPermissions == null || neededPermissions.isEmpty()) {
            return true
        }
        for (permission in neededPermissions) {
            // The non-short-circuit and still checks every permission after one fails. The result
            // stays true only if every one is granted.
            hasAllGranted = hasAllGranted and (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
        }
        return hasAllGranted
    }

    /**
     * Delegates unchanged to uploadAuthenticateImage. The caller supplies the saved image path in
     * finalBmp and uses -1 as userId to leave the user out.
     */
    override fun uploadAuthResult(compareImageId: String, finalBmp: String, maxScore: Float, businessType: String,
                                  isLive: Int, userId: Long?, authType: Int, isHelpService: Int, isPass: Boolean,
                                  livingScore: Float, flowType: String) {
        //图片上传
        uploadAuthenticateImage(compareImageId, finalBmp, maxScore, businessType,
                isLive, userId, authType, isHelpService, isPass, livingScore, flowType)

    }

    /**
     * 客户端验证上传图片
     */
    private fun uploadAuthenticateImage(compareImageId: String, finalBmp: String, maxScore: Float, businessType: String, isLive: Int,
                                        userId: Long?, authType: Int, isHelpService: Int, isPass: Boolean, livingScore: Float,
                                        flowType: String) {
        // Uploads the image first, to the room chosen by firstSendRoom, and reads the response
        // body as JSON into a UniversalFile. A null parse result shows the upload-failed message
        // with empty params. The requests that follow use this object as certificationImageInfo.
        finalBmp.let { bmp_path ->
            dataSource.uploadFile(mView?.context, firstSendRoom != null && firstSendRoom == AL_ROOM,
                    File(bmp_path), object : FileUploadObserver<ResponseBody>() {
                override fun onUpLoadSuccess(t: ResponseBody) {
                    val jsonString = t.string()
                    val certificationImageInfo = ObjectMapper().readValue(jsonString, object : TypeReference<UniversalFile?>() {})
                    certificationImageInfo?.let {
                        // -1 means no user. A null userId is not equal to -1, so null is copied
                        // onto the file info.
                        if (userId != -1L) {
                            certificationImageInfo.userId = userId
                        }
                        certificationImageInfo.deviceType = "Android"
                        certificationImageInfo.deviceBrand = SystemUtil.getDeviceBrand()
                        L.d("$TAG--- authType $authType")
                        // An authType that matches none of the three modes sends no result request
                        // and leaves the view without a callback.
                        when {
                            //采集
                            authType == COLLECT_RECOGNIZE -> {
                                //用户大库采集图片
                                uploadCollectPassResult(compareImageId, bmp_path, certificationImageInfo, maxScore, businessType, isLive, userId, livingScore)
                            }
                            //服务端
                            authType == SERVER_RECOGNIZE -> {
                                uploadServicePassResult(compareImageId, bmp_path, certificationImageInfo,
                                        maxScore, businessType, isLive, userId, isHelpService, livingScore)
                            }
                            //客户端
                            authType == CLIENT_RECOGNIZE -> {
                                // A "CS" flowType in any letter case sends the combined
                                // client-and-server request; every other flowType sends the
                                // client-only request.
                                if ("CS".equals(flowType, ignoreCase = true)) {
                                    //客户端+服务端
                                    uploadCSAuthenticate(compareImageId, bmp_path, certificationImageInfo, maxScore, businessType, isLive,
                                            userId, isPass, livingScore)
                                } else {
                                    //单纯客户端
                                    uploadAuthenticatePassResult(compareImageId, bmp_path, certificationImageInfo, maxScore, businessType,
                                            isLive, userId, isPass, livingScore)
                                }
                            }
                        }
                    } ?: mView?.showUploadFailed("数据上传失败，请返回重试", ArrayMap<String, Any?>())
                }

                // A failed image upload reports failure with empty params, because no request has
                // been built yet.
                override fun onUpLoadFail(throwable: Throwable) {
                    throwable.printStackTrace()
                    mView?.showUploadFailed("数据上传失败，请返回重试", ArrayMap<String, Any?>())
                }

                override fun onProgress(progress: Int) {
                }
            })
        }
    }

    /**
     * Builds the client-only result. certificationResult is 1 for pass and -1 otherwise. On
     * success, this method may start the second upload and plays the pass sound.
     */
    private fun uploadAuthenticatePassResult(compareImageId: String, finalBmp: String?, certificationImageInfo: UniversalFile?, maxScore: Float, businessType: String, isLive: Int,
                                             userId: Long?, isPass: Boolean,livingScore: Float) {
        val params = ArrayMap<String, Any?>()
        if (userId != -1L) {
            params["userId"] = userId
        }
        params["certificationImageInfo"] = certificationImageInfo
        params["compareImageId"] = compareImageId
        params["compareScore"] = maxScore
        params["livingStatus"] = isLive
        params["livingScore"] = livingScore
        params["certificationResult"] = if (isPass) 1 else -1
        //业务类型
        params["businessType"] = businessType
        params["sdkVersion"] = "3.0"
        //手机型号
        params["brandCode"] = PHONE_INFO


        // The view's business type is what gets sent; it replaces the argument stored a few lines
        // earlier.
        params["businessType"] = mView?.getBusinessType()
        // Finds the basic image whose id as text equals compareImageId. If several match, the last
        // url wins, and with no match the key stays absent.
        basicImages?.forEach {
            if (it.id != null && it.id.toString() == compareImageId) {
                if (it.url != null) {
                    params["compareImageUrl"] = it.url
                }
            }
        }
        // Success needs resultCode 0 and non-null data. Anything else shows the API error message,
        // or a default text when none can be derived, together with the params sent.
        dataSource.clientAuthUpload(params, HttpObserver(mView?.context, false,
                { resultBean ->
                    when {
                        resultBean.resultCode == 0 && resultBean.data != null -> {
                            if (resultBean.data != null) {
                                // A secondSendRoom of 0 skips the second upload; any other value,
                                // null included, runs uploadFileToAl with the returned record.
                                if (secondSendRoom == 0) {
                                } else {
                                    uploadFileToAl(resultBean.data, finalBmp)
                                }
                            }
                            L.d("voice 3 canPlayLoopVoice   ${mView?.canPlayLoopVoice()} getBusinessType ${mView?.getBusinessType()}")
                            if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
                                playSound(R.raw.pass)
                            }
                            // Passes the returned user id and record id, with "" when the id is
                            // null, plus the params for the view to use.
                            mView?.showAuthPass("1", resultBean.data?.userId,resultBean.data?.id?:"" , params)
                        }
                        else -> {
                            mView?.showUploadFailed(getApiExceptionMessage(resultBean)
                                    ?: "未知错误，晚点再试吧", params)
                        }
                    }
                }))
    }

    /**
     * Same fields as the client-only request, but without compareImageUrl. On success it never
     * runs the second upload, plays the submitted sound, and gives the view identifySeconds and
     * the image id.
     */
    private fun uploadCSAuthenticate(compareImageId: String, finalBmp: String?, certificationImageInfo: UniversalFile?, maxScore: Float, businessType: String, isLive: Int,
                                     userId: Long?, isPass: Boolean, livingScore: Float) {
        val params = ArrayMap<String, Any?>()
        if (userId != -1L) {
            params["userId"] = userId
        }
        params["certificationImageInfo"] = certificationImageInfo
        params["compareImageId"] = compareImageId
        params["compareScore"] = maxScore
        params["livingStatus"] = isLive
        params["livingScore"] = livingScore
        params["certificationResult"] = if (isPass) 1 else -1
        //业务类型
        params["businessType"] = businessType
        params["sdkVersion"] = "3.0"
        //手机型号
        params["brandCode"] = PHONE_INFO
        params["businessType"] = mView?.getBusinessType()

        dataSource.clientServiceAuthUpload(params, HttpObserver(mView?.context, false, { response ->
            when {
                response.resultCode == 0 && response.data != null -> {
                    L.d("voice 3 canPlayLoopVoice   ${mView?.canPlayLoopVoice()} getBusinessType ${mView?.getBusinessType()}")
                    if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
                        playSound(R.raw.has_submit)
                    }
                    mView?.showAuthPass("1", response.data?.identifySeconds, response.data?.imageId?.toString()?:"", params)

                }
                else -> {
                    mView?.showUploadFailed(getApiExceptionMessage(response)
                            ?: "未知错误，晚点再试吧", params)
                }
            }
        }))
    }


    /**
     * The collect request has no certificationResult field. It also fills compareImageUrl and
     * follows the same second-upload rule.
     */
    private fun uploadCollectPassResult(compareImageId: String, finalBmp: String?, certificationImageInfo: UniversalFile?,
                                        maxScore: Float, businessType: String, isLive: Int, userId: Long?,livingScore: Float) {
        val params = ArrayMap<String, Any?>()


        if (userId != -1L) {
            params["userId"] = userId
        }
        params["certificationImageInfo"] = certificationImageInfo
        params["compareImageId"] = compareImageId
        params["compareScore"] = maxScore
        params["livingStatus"] = isLive
        params["businessType"] = businessType
        params["livingScore"] = livingScore
        //手机型号
        params["brandCode"] = PHONE_INFO
        params["sdkVersion"] = "3.0"
        params["businessType"] = mView?.getBusinessType()
        basicImages?.forEach {
            if (it.id != null && it.id.toString() == compareImageId) {
                if (it.url != null) {
                    params["compareImageUrl"] = it.url
                }
            }
        }





        dataSource.userCollectImages(params, HttpObserver(mView?.context, false,
                { resultBean ->
                    when {
                        resultBean.resultCode == 0 && resultBean.data != null -> {
                            if (resultBean.data != null) {
                                if (secondSendRoom == 0) {
                                } else {
                                    uploadFileToAl(resultBean.data, finalBmp)
                                }
                            }
                            L.d("voice 1 canPlayLoopVoice   ${mView?.canPlayLoopVoice()} getBusinessType ${mView?.getBusinessType()}")
                            if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
                                playSound(R.raw.has_submit)
                            }
                            mView?.showAuthPass("1", resultBean.data?.userId, resultBean.data?.id?:"", params)
                        }
                        else -> {
                            mView?.showUploadFailed(getApiExceptionMessage(resultBean)
                                    ?: "未知错误，晚点再试吧", params)
                        }
                    }
                }))
    }

    /**
     * The server request sends isHelpService as serverCertificationWay and leaves out
     * livingStatus. Because livingStatus is absent, isLive is not sent here.
     */
    private fun uploadServicePassResult(compareImageId: String, finalBmp: String?, certificationImageInfo: UniversalFile?, maxScore: Float, businessType: String, isLive: Int,
                                        userId: Long?, isHelpService: Int,livingScore: Float) {
        val params = ArrayMap<String, Any?>()
        if (userId != -1L) {
            params["userId"] = userId
        }
        params["certificationImageInfo"] = certificationImageInfo
        params["compareImageId"] = compareImageId
        params["compareScore"] = maxScore
        params["livingScore"] = livingScore

        params["serverCertificationWay"] = isHelpService
        //业务类型
        params["businessType"] = businessType
        params["sdkVersion"] = "3.0"
        //手机型号
        params["brandCode"] = PHONE_INFO
        params["businessType"] = mView?.getBusinessType()
        basicImages?.forEach {
            if (it.id != null && it.id.toString() == compareImageId) {
                if (it.url != null) {
                    params["compareImageUrl"] = it.url
                }
            }
        }




        dataSource.serverAuth(params, HttpObserver(mView?.context, false,
                { resultBean ->
                    when {
                        resultBean.resultCode == 0 && resultBean.data != null -> {
                            if (resultBean.data != null) {
                                if (secondSendRoom == 0) {
                                } else {
                                    uploadFileToAl(resultBean.data, finalBmp)
                                }
                            }
                            L.d("voice 2${isHelpService} canPlayLoopVoice   ${mView?.canPlayLoopVoice()} getBusinessType ${mView?.getBusinessType()}")
                            // When isHelpService is 2, the submitted sound is skipped, but the
                            // view is still told the result passed.
                            if (isHelpService != 2) {
                                if (mView?.canPlayLoopVoice() != null && mView?.canPlayLoopVoice() as Boolean) {
                                    playSound(R.raw.has_submit)
                                }
                            }
                            mView?.showAuthPass("1", resultBean.data?.userId, resultBean.data?.id?:"", params)
                        }
                        else -> {
                            mView?.showUploadFailed(getApiExceptionMessage(resultBean)
                                    ?: "未知错误，晚点再试吧", params)
                        }
                    }
                }))
    }

    /**
     * A null image path does nothing. The image is uploaded to the room chosen by secondSendRoom,
     * and the parsed info, with device fields added, is attached to uploadResult and posted. The
     * view is never notified: the outcome is only logged, and upload failures are only printed.
     */
    private fun uploadFileToAl(uploadResult: CollectUploadResult?, finalBmp: String?) {
        finalBmp?.let {bmp_path->
            dataSource.uploadFile(mView?.context, secondSendRoom != null && secondSendRoom == AL_ROOM,
                    File(bmp_path), object : FileUploadObserver<ResponseBody>() {
                override fun onUpLoadSuccess(t: ResponseBody) {
                    val jsonString = t.string()
                    val certificationImageInfo = ObjectMapper().readValue(jsonString, object : TypeReference<CollectUploadResult.CertificationImageInfo?>() {})

                    certificationImageInfo?.let {
                        it.deviceType = "Android"
                        it.deviceBrand = SystemUtil.getDeviceBrand()
                        // This replaces the record's certificationImageInfo with the one from the
                        // second upload before the record is posted.
                        uploadResult?.certificationImageInfo = it

                        dataSource.clientAuthDataUpload(uploadResult, HttpObserver(mView?.context, false,
                                { response ->
                                    L.i("update reports to al result" + response.toString())
                                }))
                    }
                }

                override fun onUpLoadFail(throwable: Throwable) {
                    throwable.printStackTrace()
                }

                override fun onProgress(progress: Int) {
                }
            })
        }
    }
}
