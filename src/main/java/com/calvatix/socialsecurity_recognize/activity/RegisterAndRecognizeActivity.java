/*
 * Runs a camera-driven face capture and face comparison screen, then hands the outcome to a
 * presenter for upload and reports success or failure through the routing singleton's recognize
 * interface. After the first layout pass and a permission check, the camera helper streams preview
 * frames. Every fifth frame goes to a face helper that tracks faces and requests features, and the
 * feature callback can require a liveness score before it searches the local face library. A
 * per-track status map and the stopLoop flag are shared by preview callbacks, search results and
 * the presenter's countdown callbacks, and together they decide which frames are processed and
 * which tracks are searched again. Server and collect modes first register a captured face on a
 * button press, while client mode starts the countdown directly; repeated failures open a popup
 * that can switch to remote help or close with a cancel report.
 */
package com.calvatix.socialsecurity_recognize.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.auth.sdk.SzuFace;
import com.auth.sdk.bean.FaceFeature;
import com.calvatix.dolphin.module_route.RouteSingleton;
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy;
import com.calvatix.socialsecurity.module_common.base.BaseMvpActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecognizeConfig;
import com.calvatix.socialsecurity_recognize.RecognizeDelegate;
import com.calvatix.socialsecurity_recognize.core.SoundManager;
import com.calvatix.socialsecurity_recognize.data.bean.DrawInfo;
import com.calvatix.socialsecurity_recognize.data.bean.FacePreviewInfo;
import com.calvatix.socialsecurity_recognize.faceserver.CompareResult;
import com.calvatix.socialsecurity_recognize.faceserver.FaceServer;
import com.calvatix.socialsecurity_recognize.util.ConfigUtil;
import com.calvatix.socialsecurity_recognize.util.DrawHelper;
import com.calvatix.socialsecurity_recognize.util.ImageUtil;
import com.calvatix.socialsecurity_recognize.util.ImageUtils;
import com.calvatix.socialsecurity_recognize.util.RxTimerUtil;
import com.calvatix.socialsecurity_recognize.util.camera.CameraHelper;
import com.calvatix.socialsecurity_recognize.util.camera.CameraListener;
import com.calvatix.socialsecurity_recognize.util.face.FaceHelper;
import com.calvatix.socialsecurity_recognize.util.face.FaceListener;
import com.calvatix.socialsecurity_recognize.widget.CaptureButton;
import com.calvatix.socialsecurity_recognize.widget.FaceLine;
import com.calvatix.socialsecurity_recognize.widget.FaceRectView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The RecognizeControl.View overrides below are the callbacks through which the presenter drives
 * the screen. This class in turn calls the presenter for strategy handling, timers, sounds and
 * uploads.
 */
@Route(path = "/recognize/activity/doRecognizeNew")
public class RegisterAndRecognizeActivity extends BaseMvpActivity<RecognizeControl.View, RecognizeActPresenter>
        implements ViewTreeObserver.OnGlobalLayoutListener, RecognizeControl.View {
    /**
     * 所需的所有权限信息
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 请求权限的请求码
     */
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private static final int MAX_DETECT_NUM = 10;
    /**
     * 视频预览控件
     */
    private View previewView;

    /**
     * 注册人脸状态码，准备注册
     */
    private static final int REGISTER_STATUS_READY = 0;
    /**
     * 注册人脸状态码，注册中
     */
    private static final int REGISTER_STATUS_PROCESSING = 1;
    /**
     * 注册人脸状态码，注册结束（无论成功失败）
     */
    private static final int REGISTER_STATUS_DONE = 2;

    /**
     * 识别取消
     */
    private static final String RECOGNIZE_CANCEL = "1";
    /**
     * 识别结束失败
     */
    private static final String RECOGNIZE_FAIL = "-1";
    private static final int WAIT_LIVENESS_INTERVAL = 50;

    /**
     * 识别相机配置
     */
    private Integer cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * face sdk引擎
     **/
    private SzuFace faceEngine = new SzuFace();
    /**
     * 是否需要活体检测
     */
    private boolean livenessDetect = false;
    /**
     * 注册状态
     */
    private int registerStatus = REGISTER_STATUS_DONE;
    /**
     * 保存每一帧分析出的人脸识别数据
     */
    private ConcurrentHashMap<Integer, Integer> requestFeatureStatusMap = new ConcurrentHashMap<>();
    /**
     * 处理人脸特征提取
     */
    private CompositeDisposable getFeatureDelayedDisposables = new CompositeDisposable();
    /**
     * 可以通过识别策略配置
     */
    private float SIMILAR_THRESHOLD = 70;
    /**
     * Minimum liveness score, compared with a strict greater-than against the feature's raw live
     * score when liveness is on. The similarity threshold above is instead compared with the
     * search score scaled to 0–100. Positive values from the basic strategy replace both defaults.
     */
    private float LIVE_SCORE = 75;
    /**
     * 识别错误达到该次数，画面出现申请帮助
     */
    private int recognizeRetryTimes = 1;
    /**
     * Counts how many times the failure popup has been shown. The help or return actions are wired
     * only on the showing whose count equals recognizeRetryTimes.
     */
    private int appearTime = 0;

    /**
     * 是否需要显示帮助
     */
    private boolean showHelp = false;
    /**
     * The countdown and timeout lengths are passed together to the presenter's startBeginTimer.
     * When an interactive strategy is present, both are taken from it unchanged.
     */
    private long startAuthLength = 3;
    private long maxTimeoutLength = 15;
    /**
     * 远程识别是否提交图片
     */
    private boolean needSendBasicImg = false;
    /**
     * canPlayLoopVoice follows the voice switch, and the presenter reads it through
     * canPlayLoopVoice(). Failure and pass handling turn it off, and a retry turns it back on only
     * if the switch is still checked.
     */
    private Switch voiceSwitcher;
    private boolean canPlayLoopVoice = true;
    /**
     * Created here and replaceable through setMPresenter; every presenter call in this class goes
     * through this field.
     */
    private RecognizeActPresenter mPresenter = new RecognizeActPresenter();
    /**
     * 业务类型
     **/
    private String businessType = "universal";
    /**
     * RemoteCompare 服务端识别    ClientCompare 客户端识别   CollectCompare 采集识别
     */
    private int authType = 1;
    /**
     * 是否开始服务端识别
     */
    private boolean isServerAuthentice = false;
    /**
     * Filled from the userId extra, with -1 when the extra is absent; loadCurrentUserId unboxes
     * it.
     */
    private Long userId;
    /**
     * 是否已经通过
     */
    private boolean hasPass = false;
    // 循环检测标志位
    private boolean stopLoop = true;
    private FaceRectView faceRectView;
    private LinearLayout tipContainer;
    private LinearLayout detectorCounter;
    private FaceLine faceLine;
    private ImageView actionCapture;
    private CaptureButton actionAuthCapture;
    /**
     * 1.申请帮助 0.未申请帮助
     */
    private int isHelpService = 0;
    /**
     * originNv21Data holds the frame of the latest non-null feature result, live or not, while
     * mImageNV21 holds only frames that reached a library search. Popup close uploads mImageNV21
     * first and falls back to originNv21Data.
     */
    private byte[] originNv21Data;
    private byte[] mImageNV21;
    private String currentCompareId;
    /**
     * Score and live score of the most recent search result, kept so the failure popup can upload
     * them. score stays 0 until a search returns, and a zero score makes uploadAuthResult take its
     * early-exit path.
     */
    private float score;
    private float live_score;
    /**
     * 认证结果
     **/
    private List<CompareResult> compareResultList;
    /**
     * 结果dialog
     **/
    private ResultDialogFrag dialogFragment = null;
    private String TAG = "RegisterAndRecognizeActivity  ";
    /**
     * Flow type from the basic strategy, compared ignoring case. CC turns on the liveness gate in
     * initData, and CS selects the result dialog in showAuthPass.
     */
    private String flowType;
    /**
     * 认证失败后，点击返回按钮，关闭后返回业务模块
     */
    private boolean failClose = false;
    /**
     * 标识是否上传结果
     */
    private boolean isUploaded = true;
    /**
     * Strategy read from the authStrategy extra; initData and showAuthPass dereference it, so the
     * extra must be present.
     */
    private RecognizeStrategy recognizeConfig;
    private DrawHelper drawHelper;
    private Camera.Size previewSize;
    /**
     * Rebuilt on each camera open and released on camera switch and on destroy. Its current track
     * id is saved through ConfigUtil before release and read back when the next helper is built,
     * so the next helper starts from that id.
     */
    private FaceHelper faceHelper;
    private CameraHelper cameraHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SoundManager.getInstance().init();
        //激活引擎
        FaceServer.getInstance().activeEngine(this, faceEngine);
        setContentView(R.layout.activity_register_and_recognize);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Android 4.4以上可以使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(params);
        }
        // initView binds the views and the layout listener before initData reads the intent and
        // hands the strategy to the presenter, so any view callback that follows finds its views
        // already bound.
        initView();
        initData();
    }

    private void initData() {
        businessType = getIntent().getStringExtra("businessType");
        recognizeConfig = (RecognizeStrategy) getIntent().getSerializableExtra("authStrategy");
        userId = getIntent().getLongExtra("userId", -1);
        // The camera id from the routing singleton replaces the field's front-camera default;
        // initCamera still falls back to the front camera if this is null.
        cameraID = RouteSingleton.Companion.getINSTANCE().getCameraID();
        // 优先处理行为信息
        if (recognizeConfig.getBasicStrategy() != null) {
            //比对阈值
            if (recognizeConfig.getBasicStrategy().getCompareScore() > 0) {
                SIMILAR_THRESHOLD = recognizeConfig.getBasicStrategy().getCompareScore();
            }
            // 活体分数
            if (recognizeConfig.getBasicStrategy().getLivingScore() > 0) {
                LIVE_SCORE = recognizeConfig.getBasicStrategy().getLivingScore();
            }
            // 纯人脸识别还是人脸活体识别
            flowType = recognizeConfig.getBasicStrategy().getFlowType();
            // 判断是纯人脸还是人脸活体识别
            if (("CC").equalsIgnoreCase(flowType)) {
                livenessDetect = true;
            }
        }
        RecognizeStrategy.InteractiveStrategyVo interactiveStrategyVo = recognizeConfig.getInteractiveStrategyVo();
        // 交互策略与行为无关
        if (interactiveStrategyVo != null) {
            // Unlike the scores, the time lengths are copied as given, so a zero reaches the timer
            // unchanged. Only the retry count is clamped: for example, maxNoPassNumber 0 becomes
            // 1.
            startAuthLength = interactiveStrategyVo.getStartAuthLength();
            showHelp = interactiveStrategyVo.getWhetherHelp() == 1;
            needSendBasicImg = interactiveStrategyVo.getWhetherSendBaseImage() == 1;
            recognizeRetryTimes = interactiveStrategyVo.getMaxNoPassNumber() > 0 ? interactiveStrategyVo.getMaxNoPassNumber() : 1;
            maxTimeoutLength = interactiveStrategyVo.getMaxTimeoutLength();
        }
        // 处理业务策略
        mPresenter.dealStrategy(this, recognizeConfig);
    }

    private void initView() {
        // The result dialog is created up front so that showAuthPass can reuse it with the auth
        // id.
        dialogFragment = new ResultDialogFrag().getInstance(2);
        previewView = findViewById(R.id.texture_preview);
        //在布局结束后才做初始化操作
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        faceRectView = findViewById(R.id.face_rect_view);
        // 识别结果
        compareResultList = new ArrayList<>();
        tipContainer = findViewById(R.id.tip_container);
        detectorCounter = findViewById(R.id.detector_counter_container);
        // Returning true consumes every touch on the countdown overlay, so touches don't reach the
        // views underneath it.
        detectorCounter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        faceLine = findViewById(R.id.face_line);
        actionCapture = findViewById(R.id.action_capture);
        actionAuthCapture = findViewById(R.id.action_recognize_auth_capture);
        // 识别
        actionCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the frame loop so that onPreview can reach registerFace. register() only
                // arms a capture when no registration is armed or running.
                stopLoop = false;
                register();
            }
        });
        voiceSwitcher = findViewById(R.id.voice_switcher);
        voiceSwitcher.setChecked(canPlayLoopVoice);
        voiceSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The voice choice is stored on the delegate singleton as well as locally;
                // switching it off also stops any sound that is already playing.
                RecognizeDelegate.Companion.getINSTANCE().setVoiceOpen(isChecked);
                if (!isChecked) {
                    SoundManager.getInstance().stop();
                    canPlayLoopVoice = false;
                } else {
                    canPlayLoopVoice = true;
                }
            }
        });

        findViewById(R.id.detector_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving before a pass reports RECOGNIZE_FAIL with an empty map; after a pass,
                // nothing is reported here.
                if (!hasPass && RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
                    RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(RECOGNIZE_FAIL, new ArrayMap());
                }
                finish();
            }
        });

        // 切换相机
        findViewById(R.id.detector_check_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception during release or reopen is caught and shown as a toast, so the
                // screen stays usable after a failed switch.
                try {
                    // Timers are cancelled and the face helper is released before the camera is
                    // swapped. Its track id is saved so that the helper rebuilt in onCameraOpened
                    // continues from it.
                    RxTimerUtil.INSTANCE.cancel();
                    if (faceHelper != null) {
                        ConfigUtil.setTrackId(RegisterAndRecognizeActivity.this, faceHelper.getCurrentTrackId());
                        faceHelper.release();
                    }
                    if (cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                    } else {
                        cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                    cameraHelper.release();
                    if (faceRectView != null) {
                        faceRectView.clearFaceInfo();
                    }
                    // 不准备注册
                    registerStatus = REGISTER_STATUS_DONE;
                    //切换相机的时候可能会不成功，这里捕获一下异常，让程序继续可用
                    initCamera();
                    if (cameraHelper != null) {
                        cameraHelper.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterAndRecognizeActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 判断人脸识别类型
     *
     * @param authType
     */
    @Override
    public void handleAuthType(int authType) {
        // 客户端识别
        if (authType == RecognizeConfig.Companion.getCLIENT_RECOGNIZE()) {
            // Client mode starts the countdown right away, except on the first open. In that case
            // a tips panel is shown, and the timer waits for its confirm button, which also clears
            // first_open_capture in the Realnen preferences. Any other type goes to the capture
            // flow of startServerAuthenticate, which records the type itself.
            this.authType = authType;
            final SharedPreferences prfs = getSharedPreferences("Realnen", Context.MODE_PRIVATE);
            if (prfs.getBoolean("first_open_capture", true)) {
                findViewById(R.id.camera_tips_container).setVisibility(View.VISIBLE);
                findViewById(R.id.action_confirm_tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.camera_tips_container).setVisibility(View.GONE);
                        prfs.edit().putBoolean("first_open_capture", false).apply();
                        mPresenter.startBeginTimer(startAuthLength, maxTimeoutLength);
                    }
                });
            } else {
                mPresenter.startBeginTimer(startAuthLength, maxTimeoutLength);
            }
        } else {
            // 服务端识别、采集识别
            startServerAuthenticate(authType);
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Receives feature results keyed by track id. A null feature marks the track 2, so
        // onPreview requests it again. A non-live face is marked 3, which onPreview does not
        // re-request until the track leaves the frame or beginRecognize clears the map. Everything
        // else goes to searchFace.
        final FaceListener faceListener = new FaceListener() {
            @Override
            public void onFail(Exception e) {
                L.e("onFail: " + e.getMessage());
            }

            //请求FR成功后的回调
            @Override
            public void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, byte[] originData, final Integer requestId) {
                if (faceFeature != null) {
                    originNv21Data = originData;
                    //FR成功
                    if (!livenessDetect) {
                        // 不需要活体检测判断
                        searchFace(faceFeature, originData, requestId);
                    } else {
                        // 需要活体检测判断
                        if (faceFeature.getLive_score() > LIVE_SCORE) {
                            searchFace(faceFeature, originData, requestId);
                        } else {
                            //非活体，重试
                            requestFeatureStatusMap.put(requestId, 3);
                        }
                    }
                } else {
                    requestFeatureStatusMap.put(requestId, 2);
                }
            }
        };

        // frameCount belongs to this listener, so a camera switch builds a new listener and
        // restarts the five-frame cadence from zero.
        CameraListener cameraListener = new CameraListener() {

            int frameCount = 0;

            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {

                previewSize = camera.getParameters().getPreviewSize();
                L.d("previewSize width : " + previewSize.width + " height :" + previewSize.height);

                // DrawHelper is built only while isServerAuthentice is false. In server and
                // collect modes drawHelper can stay null, which is why
                // onCameraConfigurationChanged checks it.
                if (!isServerAuthentice) {
                    drawHelper = new DrawHelper(previewSize.width, previewSize.height, previewView.getWidth(), previewView.getHeight(),
                            displayOrientation, cameraId, isMirror, false, false);
                    L.i("onCameraOpened: " + drawHelper.toString());
                }
                // A fresh FaceHelper is built for each opened camera, bound to the preview size
                // just read, the shared engine, the feature listener above, and the saved track
                // id.
                faceHelper = new FaceHelper.Builder()
                        .faceEngine(faceEngine)
                        .frThreadNum(10)
                        .previewSize(previewSize)
                        .faceListener(faceListener)
                        .currentTrackId(ConfigUtil.getTrackId(getApplicationContext()))
                        .build();
            }


            @Override
            public void onPreview(final byte[] nv21, Camera camera) {
                // Only frames 0, 5, 10 and so on are examined; the other four frames in each group
                // of five only advance the counter.
                if (frameCount % 5 == 0) {
                    if (faceRectView != null) {
                        faceRectView.clearFaceInfo();
                    }
                    // The box overlay is cleared even when the loop is stopped, so stale boxes
                    // don't stay on screen during a countdown or a dialog.
                    if (stopLoop) {
                        return;
                    }
                    List<FacePreviewInfo> facePreviewInfoList = faceHelper.onPreviewFrame(nv21, cameraID);
                    // A capture that has been armed takes the frame instead of recognition, and
                    // registerFace then stops the loop.
                    if (registerStatus == REGISTER_STATUS_READY) {
                        registerFace(nv21, facePreviewInfoList);
                    } else {
                        // Tracks that left the frame are dropped first, so a face that returns
                        // with a new track id gets a fresh request.
                        clearLeftFace(facePreviewInfoList);
                        if (facePreviewInfoList != null && facePreviewInfoList.size() > 0 && previewSize != null) {
                            for (int i = 0; i < facePreviewInfoList.size(); i++) {
                                //对新的track或搜索失败的track进行搜索
                                if (requestFeatureStatusMap.get(facePreviewInfoList.get(i).getTrackId()) == null
                                        || requestFeatureStatusMap.get(facePreviewInfoList.get(i).getTrackId()) == 2) {
                                    // Marking the track 0 before requesting keeps later frames
                                    // from requesting the same track again while extraction is in
                                    // flight; only null or 2 triggers a request.
                                    requestFeatureStatusMap.put(facePreviewInfoList.get(i).getTrackId(), 0);
                                    faceHelper.requestFaceFeature(nv21, facePreviewInfoList.get(i).getFaceInfo(), previewSize.width, previewSize.height, SzuFace.CP_PAF_NV21, facePreviewInfoList.get(i).getTrackId());
                                    L.i(TAG + "--onPreview: fr start = " + System.currentTimeMillis() + " trackId = " + facePreviewInfoList.get(i).getTrackId());
                                }
                            }
                        }
                    }
                }
                frameCount++;
            }

            @Override
            public void onCameraClosed() {
                L.i("onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                Toast.makeText(RegisterAndRecognizeActivity.this, "相机初始化失败，请确认开启相机权限后再试！", Toast.LENGTH_LONG).show();
                L.i("onCameraError: " + e.getMessage());
            }

            @Override
            public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                // drawHelper is null in server and collect modes, so the orientation update is
                // skipped there.
                if (drawHelper != null) {
                    drawHelper.setCameraDisplayOrientation(displayOrientation);
                }
                L.i("onCameraConfigurationChanged: " + cameraID + "  " + displayOrientation);
            }
        };

        // Uses the measured preview size, which is why this runs only after the first layout pass;
        // a null camera id falls back to the front camera.
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(cameraID != null ? cameraID : Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(previewView)
                .cameraListener(cameraListener)
                .build();
        cameraHelper.init();
        cameraHelper.start();
    }

    /**
     * 注册当前预览帧中的人脸
     *
     * @param nv21http
     * @param facePreviewInfoList
     */
    private void registerFace(final byte[] nv21http, final List<FacePreviewInfo> facePreviewInfoList) {
        // Only the first detected face is registered. stopLoop and PROCESSING are set before the
        // worker starts, so no further frame is processed and no second capture is armed in the
        // meantime.
        if (facePreviewInfoList != null && facePreviewInfoList.size() != 0) {
            L.d(TAG + "-- facePreviewInfoList :" + facePreviewInfoList.size());
            stopLoop = true;
            registerStatus = REGISTER_STATUS_PROCESSING;
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    // The worker gets its own clone of the frame and registers it under a name
                    // built from the current track id, on a computation thread; the result is
                    // handled on the main thread.
                    boolean success = FaceServer.getInstance().registerNv21(RegisterAndRecognizeActivity.this, nv21http.clone(), previewSize.width, previewSize.height,
                            facePreviewInfoList.get(0).getFaceInfo(), "registered" + faceHelper.getCurrentTrackId(), cameraID);
                    emitter.onNext(success);
                    L.d("register----success--" + success);
                }
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription joins the shared container, so onDestroy can drop a
                            // pending registration result.
                            getFeatureDelayedDisposables.add(d);
                        }

                        @Override
                        public void onNext(Boolean success) {
                            // Status returns to DONE on either outcome, so another tap can arm a
                            // new capture.
                            registerStatus = REGISTER_STATUS_DONE;
                            L.d(TAG + "-register 3  -" + success);
                            String result = success ? "采集成功!" : "获取到的人脸信息模糊，请重试!";
                            // On failure, stopLoop stays true from above, so the next capture tap
                            // both restarts the loop and arms registration.
                            if (!success) {
                                Toast.makeText(RegisterAndRecognizeActivity.this, result, Toast.LENGTH_SHORT).show();
                            } else {
                                stopLoop = true;
                                // 服务端识别
                                if (RecognizeConfig.Companion.getSERVER_RECOGNIZE() == authType) {
                                    uploadAuthResult(faceHelper.getCurrentTrackId() + "", 1.0f, nv21http.clone(), 0f);
                                } else {
                                    showHelp = false;
                                    isServerAuthentice = true;
                                    tipContainer.setVisibility(View.VISIBLE);
                                    faceLine.setVisibility(View.GONE);
                                    actionCapture.setVisibility(View.GONE);
                                    mPresenter.startBeginTimer(startAuthLength, maxTimeoutLength);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(RegisterAndRecognizeActivity.this, "采集失败,请重新采集!", Toast.LENGTH_SHORT).show();
                            registerStatus = REGISTER_STATUS_DONE;
                        }

                        @Override
                        public void onComplete() {
                            L.d("register complete");
                        }
                    });
        } else {
            // When the armed frame has no face, the capture is abandoned rather than carried to
            // the next frame, and the user must tap again.
            Toast.makeText(this, "未检测到人脸", Toast.LENGTH_SHORT).show();
            registerStatus = REGISTER_STATUS_DONE;
        }
    }

    /**
     * 画框，方便比对
     *
     * @param facePreviewInfoList
     */
    private void drawPreviewInfo(List<FacePreviewInfo> facePreviewInfoList) {
        ArrayList<DrawInfo> drawInfoList = new ArrayList<>();
        for (int i = 0; i < facePreviewInfoList.size(); i++) {
            faceHelper.getName(facePreviewInfoList.get(i).getTrackId());
        }
        drawHelper.draw(faceRectView, drawInfoList);
    }

    /**
     * 权限的申请
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            // All results are ANDed together; an empty result array leaves the flag true, and the
            // camera is initialised.
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                isAllGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            // 初始化相机
            if (isAllGranted) {
                initCamera();
                if (cameraHelper != null) {
                    cameraHelper.start();
                }
            } else {
                Toast.makeText(this, "权限被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void clearLeftFace(List<FacePreviewInfo> facePreviewInfoList) {
        // keySet is a live view of the concurrent map, so removals made during the loop below are
        // allowed and show up in it.
        Set<Integer> keySet = requestFeatureStatusMap.keySet();
        // Results are pruned against the keys before the keys themselves are pruned. A result for
        // a track that just left therefore survives until the next processed frame.
        if (compareResultList != null) {
            for (int i = compareResultList.size() - 1; i >= 0; i--) {
                if (!keySet.contains(compareResultList.get(i).getTrackId())) {
                    compareResultList.remove(i);
                }
            }
        }
        // No faces means every track is gone, so the whole map is cleared.
        if (facePreviewInfoList == null || facePreviewInfoList.size() == 0) {
            requestFeatureStatusMap.clear();
            return;
        }
        // Any key whose track id is not among the current faces is removed, letting a new request
        // start if that id ever appears again.
        for (Integer integer : keySet) {
            boolean contained = false;
            for (FacePreviewInfo facePreviewInfo : facePreviewInfoList) {
                if (facePreviewInfo.getTrackId() == integer) {
                    contained = true;
                    break;
                }
            }
            if (!contained) {
                requestFeatureStatusMap.remove(integer);
            }
        }

    }

    /**
     * Runs the library search on a computation thread and handles the result on the main thread,
     * where it writes the track's final status. A match above the threshold sets 1. A miss or an
     * error sets 2, so onPreview retries it.
     */
    private void searchFace(final FaceFeature frFace, final byte[] originData, final Integer requestId) {
        mImageNV21 = originData;
        Observable
                .create(new ObservableOnSubscribe<CompareResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<CompareResult> emitter) {
                        L.d(TAG + "- subscribe: fr search start = " + System.currentTimeMillis() + " trackId = " + String.valueOf(requestId));
                        CompareResult compareResult = FaceServer.getInstance().getTopOfFaceLib(frFace);
                        L.d(TAG + "-subscribe: fr search end = " + System.currentTimeMillis() + " trackId = " + String.valueOf(requestId));
                        if (compareResult == null) {
                            if (registerStatus == REGISTER_STATUS_PROCESSING) {
                                Toast.makeText(RegisterAndRecognizeActivity.this, "采集失败,请重新采集!!", Toast.LENGTH_SHORT).show();
                                registerStatus = REGISTER_STATUS_DONE;
                            }
                            emitter.onError(null);
                        } else {
                            emitter.onNext(compareResult);
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompareResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getFeatureDelayedDisposables.add(d);
                    }

                    @Override
                    public void onNext(final CompareResult compareResult) {
                        L.d(TAG + "-----search onNext-" + compareResult.getSimilar());
                        if (compareResult == null || compareResult.getUserName() == null) {
                            requestFeatureStatusMap.put(requestId, 2);
                            return;
                        }
                        L.i(TAG + "--- onNext: fr search get result  = " + System.currentTimeMillis() + " trackId = " + requestId + "  similar = " + compareResult.getSimilar());
                        // Similarity is rounded to two places and scaled to 0–100: 0.8567 becomes
                        // 0.86 and then about 86, which beats the default threshold of 70. The
                        // comparison is strict, so exactly 70 fails.
                        BigDecimal bd = new BigDecimal(compareResult.getSimilar());
                        score = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        score = score * 100;
                        live_score = frFace.getLive_score();

                        currentCompareId = compareResult.getUserName();
                        // 识别成功，调用上传方法
                        if (score > SIMILAR_THRESHOLD) {
                            L.d(TAG + "-++++++++ > SIMILAR_THRESHOLD " + SIMILAR_THRESHOLD + " ;currentCompareId : " + currentCompareId + " ;live_score : " + live_score + " ; score " + score);
                            // A match ends recognition at once. hasPass silences the fail report
                            // on back and finish, and stopLoop halts frame processing.
                            hasPass = true;
                            stopLoop = true;
                            if (compareResultList != null) {
                                boolean moreFrame = false;
                                // A track already in compareResultList has been uploaded before,
                                // so only the first match for each track id is recorded and
                                // uploaded.
                                for (CompareResult c : compareResultList) {
                                    // 人脸框数量大于1，
                                    if (c.getTrackId() == requestId) {
                                        moreFrame = true;
                                        break;
                                    }
                                }
                                // 避免多线程同时上传问题，只允许同一trackId 上传一次
                                if (!moreFrame) {
                                    // 记录当前trackId
                                    compareResult.setTrackId(requestId);
                                    compareResultList.add(compareResult);
                                    L.d(TAG + "------0000-");
                                    // 调用上传方法
                                    uploadAuthResult(compareResult.getUserName(), score, originData, live_score);
                                } else if (registerStatus == REGISTER_STATUS_PROCESSING) {
                                    Toast.makeText(RegisterAndRecognizeActivity.this, "采集失败,请重新采集!!!!", Toast.LENGTH_SHORT).show();
                                    registerStatus = REGISTER_STATUS_DONE;
                                }
                                // 更新状态比对成功，标记已经走完搜索，
                                requestFeatureStatusMap.put(requestId, 1);
                                // 为人脸框添加识别状态
                                faceHelper.addName(requestId, currentCompareId);
                            } else {
                                // 标记已经走完搜索
                                requestFeatureStatusMap.put(requestId, 2);
                                faceHelper.addName(requestId, currentCompareId);
                                if (registerStatus == REGISTER_STATUS_PROCESSING) {
                                    Toast.makeText(RegisterAndRecognizeActivity.this, "采集失败,请重新采集!!!", Toast.LENGTH_SHORT).show();
                                    registerStatus = REGISTER_STATUS_DONE;
                                }
                            }
                        } else {
                            // 识别失败，标记已经走完搜索
                            if (registerStatus == REGISTER_STATUS_PROCESSING) {
                                Toast.makeText(RegisterAndRecognizeActivity.this, "采集失败,请重新采集!!!!!", Toast.LENGTH_SHORT).show();
                                registerStatus = REGISTER_STATUS_DONE;
                            }
                            requestFeatureStatusMap.put(requestId, 2);
                            // A miss is labelled with a visitor name and marked 2, so the same
                            // track is searched again on a later processed frame.
                            faceHelper.addName(requestId, "VISITOR " + requestId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG + "------search error -");
                        // An error from the worker also marks 2, which makes the track eligible
                        // for a new request.
                        requestFeatureStatusMap.put(requestId, 2);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 预览画面 或者照片上传识别结果
     *
     * @param compareId
     * @param percent
     * @param nv21
     * @param liveScore
     */
    private void uploadAuthResult(String compareId, float percent, final byte[] nv21, float liveScore) {
        // Crops the face from the frame using the current previewSize and camera id, writes it to
        // a file, and passes the file to the presenter. The pass flag sent along is percent >
        // SIMILAR_THRESHOLD; for example, 86 against 70 sends true.
        if (null != nv21) {
            Bitmap bitmap = ImageUtils.cropFace(nv21, previewSize.width, previewSize.height, cameraID);
            L.d(TAG + "-------compareId " + compareId);
            // A missing crop, business type or id, or a zero percent, ends here without an upload.
            // If failClose is set, the cancel result is reported and the screen finishes;
            // otherwise nothing else happens. For example, closing the failure popup before any
            // search has returned leaves score at 0 and takes this path.
            if (bitmap == null || businessType == null || TextUtils.isEmpty(compareId) || percent == 0) {
                if (failClose) {
                    failClose = false;
                    if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
                        RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(RECOGNIZE_CANCEL, new ArrayMap<String, Object>());
                    }
                    finish();
                }
                return;
            }
            L.d(TAG + "-++++++++1111");
            String basicImg = ImageUtil.INSTANCE.writeToFile(this, bitmap);
            //因为Face的检测可能有多帧，所以加上保证单次识别上传数据唯一性
            L.d(TAG + "-++++++++222" + basicImg);
            // The flag is cleared on the first upload, and nothing in this class sets it back. At
            // most one upload therefore reaches the presenter per activity instance, although
            // later calls still crop the face and write the file.
            if (isUploaded) {
                isUploaded = false;
                mPresenter.uploadAuthResult(compareId, basicImg, percent, businessType,
                        livenessDetect ? 1 : 0, userId, authType, isHelpService, percent > SIMILAR_THRESHOLD, liveScore, flowType);
                L.d(TAG + "-++++++++333");
            }
            try {
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null frame follows the same cancel-and-finish path when failClose is set.
            if (failClose) {
                failClose = false;
                if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
                    RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(RECOGNIZE_CANCEL, new ArrayMap<String, Object>());
                }
                finish();
            }
        }
    }

    private void register() {
        // Arms capture only from DONE, so taps while a capture is armed or running are ignored.
        // The next processed frame picks up the armed capture in onPreview.
        if (registerStatus == REGISTER_STATUS_DONE) {
            mPresenter.playSound(R.raw.collecting);
            registerStatus = REGISTER_STATUS_READY;
        }
    }

    @NotNull
    @Override
    public RecognizeActPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    public void setMPresenter(@NotNull RecognizeActPresenter recognizeActPresenter) {
        mPresenter = recognizeActPresenter;
    }

    @Override
    public long loadCurrentUserId() {
        // Unboxes userId, which initData fills with -1 when the extra is missing.
        return userId;
    }

    @Override
    public void updateCountDown(long counter) {
        // Each countdown tick stops frame processing and swaps the tips for the counter;
        // beginRecognize reverses both.
        stopLoop = true;
        tipContainer.setVisibility(View.GONE);
        detectorCounter.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.counter)).setText(String.valueOf(counter));
    }

    @Override
    public boolean canPlayLoopVoice() {
        return canPlayLoopVoice;
    }

    @Override
    public void recognizeFailed() {
        // Stops the loop, all timers and the looping sound before deciding what to show. Once a
        // pass has happened, no popup is shown.
        stopLoop = true;
        RxTimerUtil.INSTANCE.cancelAll();
        SoundManager.getInstance().stop();
        canPlayLoopVoice = false;
        if (!hasPass) {
            mPresenter.playSound(R.raw.unpass);
            // 认证失败
            View popupView = LayoutInflater.from(RegisterAndRecognizeActivity.this).inflate(R.layout.unpass_popup_view, null);
            TextView times = popupView.findViewById(R.id.unpass_recognize_times_tip);
            final TextView serverAuthenticate = popupView.findViewById(R.id.action_server_authenticate);
            final TextView authenticateAgain = popupView.findViewById(R.id.action_authenticate_again);
            final AppCompatImageView dialogClose = popupView.findViewById(R.id.authenticate_action_dialog_close);

            // showHelp is true when the strategy has whetherHelp == 1. It means the help
            // button is offered, not hidden.
            if (!showHelp) {
                times.setText("如果" + recognizeRetryTimes + "次不通过，请与单位专管员联系。");
                serverAuthenticate.setVisibility(View.GONE);
            } else {
                times.setText("如果" + recognizeRetryTimes + "次不通过则需使用“申请帮助”。");
            }

            // The popup covers the whole screen with a translucent background and ignores outside
            // touches, so only its own buttons act.
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置PopupWindow进入和退出动画
            popupWindow.setAnimationStyle(R.anim.dialog_enter);
            // 设置PopupWindow是否能响应点击事件
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
            // 设置PopupWindow是否能响应外部点击事件
            popupWindow.setOutsideTouchable(false);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The popup is shown and counted only while the activity isn't finishing.
            if (!this.isFinishing()) {
                // 显示PopupWindow
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // 重启识别，或转远程识别
                appearTime++;
                // The test is equality, not at-least. With recognizeRetryTimes 2, the first popup
                // offers only retry, the second wires help or return, and a third would offer
                // retry again.
                if (appearTime == recognizeRetryTimes) {
                    serverAuthenticate.setTextColor(Color.parseColor("#f5222d"));
                    dialogClose.setImageResource(com.calvatix.socialsecurity.module_common.R.drawable.ic_close_circled_red);
                    // The help button gets a listener only here. It sets isHelpService, which is
                    // sent with any later upload, and switches the screen to server capture mode.
                    serverAuthenticate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            isHelpService = 1;
                            if (voiceSwitcher.isChecked()) {
                                canPlayLoopVoice = true;
                            }
                            // 开始远程识别
                            startServerAuthenticate(RecognizeConfig.Companion.getSERVER_RECOGNIZE());
                        }
                    });
                    // When help is offered, retry is greyed out and disabled on this popup.
                    // Without help, retry becomes a return button that uploads the last result and
                    // closes.
                    if (showHelp) {
                        authenticateAgain.setTextColor(Color.parseColor("#818181"));
                        authenticateAgain.setOnClickListener(null);
                    } else {
                        authenticateAgain.setText("返回");
                        authenticateAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // With a recognize interface, failClose lets uploadAuthResult or
                                // the later presenter callbacks close the screen; without an
                                // interface, the screen finishes here directly.
                                if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
                                    failClose = true;
                                    // The id falls back to a fixed string when no search has
                                    // returned yet, and the frame falls back to the last feature
                                    // frame.
                                    uploadAuthResult(currentCompareId != null ? currentCompareId : "001", score, mImageNV21 != null ? mImageNV21 : originNv21Data, live_score);
                                } else {
                                    uploadAuthResult(currentCompareId != null ? currentCompareId : "001", score, mImageNV21 != null ? mImageNV21 : originNv21Data, live_score);
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    // 结束识别，返回登录页面
                    serverAuthenticate.setTextColor(Color.parseColor("#999faa"));
                    authenticateAgain.setTextColor(Color.parseColor("#1890ff"));
                    dialogClose.setImageResource(R.drawable.ic_close_circled);
                    // Retry restarts the same countdown used at start-up, with the strategy's
                    // lengths.
                    authenticateAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            if (voiceSwitcher.isChecked()) {
                                canPlayLoopVoice = true;
                            }
                            mPresenter.startBeginTimer(startAuthLength, maxTimeoutLength);
                        }
                    });
                }
                // Closing behaves like the return button: the last result is uploaded, and the
                // screen is closed by one of the two paths above.
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
                            failClose = true;
                            uploadAuthResult(currentCompareId != null ? currentCompareId : "001", score, mImageNV21 != null ? mImageNV21 : originNv21Data, live_score);
                        } else {
                            uploadAuthResult(currentCompareId != null ? currentCompareId : "001", score, mImageNV21 != null ? mImageNV21 : originNv21Data, live_score);
                            finish();
                        }
                    }
                });
            }
        }
    }

    private void startServerAuthenticate(int type) {
        // Switches the screen into capture mode: the outline and the capture button appear, and
        // frames are processed only after the capture button clears stopLoop. isServerAuthentice
        // also stops onCameraOpened from building a DrawHelper after a camera switch.
        isServerAuthentice = true;
        tipContainer.setVisibility(View.GONE);
        faceLine.setVisibility(View.VISIBLE);
        actionCapture.setVisibility(View.VISIBLE);
        mPresenter.playSound(R.raw.padding_line);
        authType = type;
        L.d(TAG + "- authType" + authType);
    }

    @Override
    public void beginRecognize() {
        detectorCounter.setVisibility(View.GONE);
        tipContainer.setVisibility(View.VISIBLE);
        // Clearing the map lets every visible track be requested again, including tracks marked
        // non-live or matched earlier.
        stopLoop = false;
        requestFeatureStatusMap.clear();
    }

    /**
     * 处理成功的结果
     *
     * @param resultCode
     * @param authId
     * @param cachedRes
     * @param extra
     */
    @Override
    public void showAuthPass(@NotNull String resultCode, @Nullable final Long authId, @NotNull String cachedRes, ArrayMap<String, Object> extra) {
        // Voice and timers stop first. With a recognize interface, a pending close reports
        // activeFail with the cached result and finishes. Otherwise success is reported, and
        // homeQuery finishes immediately.
        canPlayLoopVoice = false;
        RxTimerUtil.INSTANCE.cancelAll();
        if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
            if (failClose) {
                RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(cachedRes, extra);
                failClose = false;
                finish();
                return;
            }
            RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeSucceed(cachedRes, extra);
            if ("homeQuery".equalsIgnoreCase(businessType)) {
                finish();
                return;
            }
        }
        // relatives navigates with status 2 for collect or server types and 0 otherwise, then
        // finishes. updatePhone navigates without finishing, and every other business type shows a
        // dialog.
        if ("relatives".equalsIgnoreCase(businessType)) {
            int status = 0;
            if (authType == RecognizeConfig.Companion.getCOLLECT_RECOGNIZE() || authType == RecognizeConfig.Companion.getSERVER_RECOGNIZE()) {
                status = 2;
            }
            ARouter.getInstance().build("/rela/view/recognizeResult")
                    .withSerializable("userId", userId)
                    .withInt("recognizeStatus", status)
                    .navigation();
            finish();
        } else if ("updatePhone".equals(businessType)) {
            ARouter.getInstance().build("/app/view/replaceNewPhone").navigation();
        } else {
            // The result dialog is used only for the CS flow in client mode. Other cases show a
            // tip that says the request was submitted for collect and server types and that it
            // passed otherwise.
            if (recognizeConfig.getBasicStrategy() != null && ("CS").equalsIgnoreCase(flowType)
                    && RecognizeConfig.Companion.getCLIENT_RECOGNIZE() == authType) {
                // The dialog from initView is reused with the auth values; if it is null, a new
                // one is shown without them.
                if (dialogFragment != null) {
                    dialogFragment.updateViewType(2, authId);
                    dialogFragment.setAuthId(cachedRes);
                    dialogFragment.show(getFragmentManager(), "dialog");
                } else {
                    dialogFragment = new ResultDialogFrag().getInstance(2);
                    dialogFragment.show(getFragmentManager(), "dialog");
                }
            } else {
                String title = (authType == RecognizeConfig.Companion.getCOLLECT_RECOGNIZE() || authType == RecognizeConfig.Companion.getSERVER_RECOGNIZE()) ? "已提交，请耐心等待结果。" : "认证已通过";
                dialogTips(title);
            }
        }
    }

    @Override
    public void showUploadFailed(String result, ArrayMap<String, Object> extra) {
        // When an interface exists, RECOGNIZE_CANCEL is reported with the presenter's extras. A
        // pending close then finishes at once; otherwise the message is shown in a dialog that
        // finishes the screen.
        if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
            RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(RECOGNIZE_CANCEL, extra);
        }
        if (failClose) {
            failClose = false;
            finish();
        } else {
            dialogTips(result);
        }
    }

    private void dialogTips(String resultString) {
        // Both the button and any dismissal finish the activity, so this dialog is the last thing
        // the screen shows.
        final AlertDialog dialog = AppDialog.INSTANCE.dialogWithSingleButton(this, resultString, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View v) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View v) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface popupDialog) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                finish();
            }
        });
        // Showing a dialog on a finishing activity is skipped.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    @NotNull
    @Override
    public String getBusinessType() {
        return businessType;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound stops whenever the screen leaves the foreground, whatever the recognition state.
        SoundManager.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: sound; the camera before the face helper, so preview callbacks
        // stop before the helper is released; pending subscriptions; the engine and the face
        // library through FaceServer; cached images; and timers.
        mPresenter.destroySound();
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        if (faceHelper != null) {
            // The track id is saved so that a later helper can continue from it.
            ConfigUtil.setTrackId(this, faceHelper.getCurrentTrackId());
            faceHelper.release();
        }
        if (getFeatureDelayedDisposables != null) {
            // Disposing drops pending search and register results, so their main-thread handlers
            // don't run against a destroyed screen.
            getFeatureDelayedDisposables.dispose();
            getFeatureDelayedDisposables.clear();
        }
        FaceServer.getInstance().unInit();
        FaceServer.getInstance().clearAllFaces(this);
        /* 清除缓存图片 */
        ImageUtil.INSTANCE.deleteFilesByDirectory(this);
        RxTimerUtil.INSTANCE.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the fail report follows only if no match has
        // passed.
        super.onBackPressed();
        if (!hasPass && RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
            RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(RECOGNIZE_FAIL, new ArrayMap<String, Object>());
        }
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so this runs only once, on the first layout, when the
        // preview view has its size. Without permissions, the camera waits for
        // onRequestPermissionsResult.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        //判断权限是否已授予
        if (!mPresenter.checkPermissions(this, NEEDED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        } else {
            initCamera();
        }
    }
}
