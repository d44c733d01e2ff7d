/*
 * Runs a face-capture screen: it opens the front or back camera through the surface view's
 * setupCamera callback and shows the live preview through a GL surface view. On the capture button
 * it takes a photo, writes it to app storage, compresses it with Luban, rotates it to match the
 * lens and passes the file path to the presenter for upload. The presenter reports back through
 * the RecognizeControl.View methods, which switch overlays, play sounds, show dialogs, route to
 * the next screen or finish. mCameraID, cameraRotation and isFrontCamera are shared by the switch
 * button, the photo callback and setup, so they must change together. hasPass and canPlayLoopVoice
 * decide whether failure and close actions report or play sound.
 */
package com.calvatix.socialsecurity_recognize.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.guo.android_extend.tools.CameraHelper;
import com.guo.android_extend.widget.CameraFrameData;
import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;
import com.calvatix.dolphin.module_route.RouteSingleton;
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy;
import com.calvatix.socialsecurity.module_common.base.BaseMvpActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.util.IsChineseOrNot;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecognizeConfig;
import com.calvatix.socialsecurity_recognize.RecognizeDelegate;
import com.calvatix.socialsecurity_recognize.activity.RecognizeActPresenter;
import com.calvatix.socialsecurity_recognize.activity.RecognizeControl;
import com.calvatix.socialsecurity_recognize.core.SoundManager;
import com.calvatix.socialsecurity_recognize.database.dao.CollectDaoUtil;
import com.calvatix.socialsecurity_recognize.util.CameraUtil;
import com.calvatix.socialsecurity_recognize.util.RxTimerUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Registered with ARouter under this path, so other modules open the screen by path and pass its
 * extras (read in initData) through the route.
 */
@Route(path = "/recognize/activity/doRecognize")
public class DetectorActivity extends BaseMvpActivity<RecognizeControl.View, RecognizeActPresenter> implements Camera.AutoFocusCallback,
        View.OnTouchListener, CameraSurfaceView.OnCameraListener, RecognizeControl.View {

    /**
     * Lens rotation handed to setupGLSurafceView: 270 for the front camera, 90 for the back one,
     * set in onCreate and again by the switch button.
     */
    int cameraRotation;
    boolean isFrontCamera;
    private static final String RECOGNIZE_CANCEL = "1";
    /**
     * Code sent through the recognize interface's activeFail when the user closes the screen
     * before passing.
     */
    private static final String RECOGNIZE_FAIL = "-1";
    /**
     * Preview size and format; the 1280x960 values set in onCreate are replaced in setupCamera by
     * the size the camera actually accepted, and mFormat is applied as the preview format.
     */
    private int mWidth, mHeight, mFormat;
    private CameraGLSurfaceView mGLSurfaceView;
    private CameraSurfaceView mSurfaceView;
    private Camera mCamera;
    private String authCategory;
    /**
     * Starts as the front camera, but initData overwrites it with the camera ID held by
     * RouteSingleton before any camera is opened.
     */
    private Integer mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Read by the presenter through canPlayLoopVoice(); cleared once a pass or a failure is
     * reported so the looping prompt stops.
     */
    private boolean canPlayLoopVoice = true;
    private boolean hasPass = false;
    private int operationType;
    /**
     * Second condition in onAfterRender that turns on face rectangles; nothing in this class sets
     * it to true.
     */
    private boolean showFaceRect = false;

    /**
     * Holds a copy of only the first preview frame; once set, later frames leave it unchanged.
     */
    byte[] mImageNV21 = null;
    Handler mHandler;

    private RecognizeStrategy recognizeConfig;
    private AgentMember agentMember;
    private boolean isRelative;
    private int authType;
    private long userId;
    private boolean isQuery;
    private boolean isOnlineBidRecognize;

    /**
     * Created with the field so it exists before onCreate; setMPresenter can replace it.
     */
    private RecognizeActPresenter mPresenter = new RecognizeActPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Sound playback is prepared here because the end of onCreate plays the line-up prompt.
        SoundManager.getInstance().init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Hides the navigation bar; with the sticky immersive flag it only reappears briefly
            // after a swipe from the edge.
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(lp);
        }
        // Runs before the rotation choice below so that mCameraID already holds the routed camera
        // ID.
        initData();
        mWidth = 1280;
        mHeight = 960;
        mFormat = ImageFormat.NV21;

        mHandler = new Handler();
        setContentView(R.layout.activity_detector);

        // Consumes every touch while the countdown overlay is showing, so taps do not reach the
        // preview or buttons beneath it.
        findViewById(R.id.detector_counter_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Close button: if the check has not passed, the external recognize interface (when
        // registered) gets the fail code and an empty map; the screen finishes either way.
        findViewById(R.id.detector_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPass) {
                    if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null)
                        RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(RECOGNIZE_FAIL, new ArrayMap<String, Object>());
                }
                finish();
            }
        });
        mGLSurfaceView = findViewById(R.id.glsurfaceView);
        mGLSurfaceView.setOnTouchListener(this);
        mSurfaceView = findViewById(R.id.surfaceView);
        // Camera switch: toggles the ID, recomputes rotation and mirroring with the same mapping
        // used at startup, stops GL rendering and releases the current camera, then rebinds and
        // restarts the preview on a timer.
        findViewById(R.id.detector_check_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                    } else {
                        mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                    if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraRotation = 270;
                        isFrontCamera = true;
                    } else {
                        cameraRotation = 90;
                        isFrontCamera = false;
                    }
                    mGLSurfaceView.onPause();
                    mSurfaceView.releaseCamera();
                    // The reopen runs 300 ms after the release rather than in the same click
                    // handler.
                    RxTimerUtil.INSTANCE.timer(300, new RxTimerUtil.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            // If the GL view is gone when the timer fires, only a failure toast is
                            // shown and nothing is reopened.
                            if (null == mGLSurfaceView) {
                                Toast.makeText(DetectorActivity.this, "相机打开失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                mSurfaceView.setupGLSurafceView(mGLSurfaceView, true, isFrontCamera, cameraRotation);
                                mGLSurfaceView.onResume();
                                mSurfaceView.startPreview();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(DetectorActivity.this, "相机打开失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(DetectorActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSurfaceView.setOnCameraListener(this);
        // Same mapping as the switch button: front gives 270 and mirrored output, back gives 90.
        if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraRotation = 270;
            isFrontCamera = true;
        } else {
            cameraRotation = 90;
            isFrontCamera = false;
        }
        // Binds the camera surface to the GL view with the chosen mirroring and rotation; the
        // preview itself starts in onResume.
        mSurfaceView.setupGLSurafceView(mGLSurfaceView, true, isFrontCamera, cameraRotation);
        mSurfaceView.debug_print_fps(true, false);

        // Capture flow: take a photo, save and post-process it on an IO thread, then upload on the
        // main thread or show an error and restart the preview.
        findViewById(R.id.action_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    mSurfaceView.takePhoto(new Camera.PictureCallback() {

                        @SuppressLint("CheckResult")
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {

                            // The emitter yields at most one path; work runs on Schedulers.io()
                            // and both consumers run on the main thread because of observeOn.
                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) throws Exception {


                                    try {
                                        // Each shot gets its own file under the app's private
                                        // files directory, named with the current time in
                                        // milliseconds.
                                        String savePhotoPath = getFilesDir() + "/social/Token_Pic_" + System.currentTimeMillis() + ".jpg";
                                        File originFile = new File(savePhotoPath);
                                        // Creates the "social" folder on first use so the
                                        // FileOutputStream below can open the file.
                                        if (!originFile.getParentFile().exists()) {
                                            originFile.getParentFile().mkdirs();
                                        }
                                        if (!originFile.exists()) {
                                            originFile.createNewFile();
                                        }
                                        L.i("originFile -> " + originFile.getPath());
                                        BufferedOutputStream bos = null;
                                        try {
                                            // Writes the camera's JPEG bytes unchanged; rotation
                                            // is applied only after compression.
                                            bos = new BufferedOutputStream(new FileOutputStream(originFile));
                                            bos.write(data);
                                            bos.flush();
                                            bos.close();
                                            // Compression starts only when bytes were written. An
                                            // empty file emits neither a value nor an error, so
                                            // neither consumer runs.
                                            if (originFile.length() > 0) {
                                                // Luban compresses the saved file; ignoreBy(200) is
                                                // Luban's size threshold in KB, below which a file
                                                // is not compressed.
                                                Luban
                                                        .with(DetectorActivity.this)
                                                        .load(originFile)
                                                        .ignoreBy(200)
                                                        .setCompressListener(new OnCompressListener() {
                                                            @Override
                                                            public void onStart() {
                                                                L.d("compress start .. ");
                                                            }

                                                            @Override
                                                            public void onSuccess(File file) {
                                                                // Decodes the compressed result so it can be rotated
                                                                // to match the lens: 270 degrees for the front
                                                                // camera, 90 for the back, the same angles as
                                                                // cameraRotation.
                                                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                                                Matrix matrix = new Matrix();
                                                                matrix.reset();
                                                                if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                                                    matrix.postRotate(270);
                                                                } else {
                                                                    matrix.postRotate(90);
                                                                }
                                                                // A 90 or 270 degree turn swaps the sides, so a
                                                                // 1280x960 image becomes 960x1280; the true flag
                                                                // filters while transforming.
                                                                Bitmap finalBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                                                L.d(file.getPath() + "--> bitmap -> width: " + bitmap.getWidth() + " , height: " + bitmap.getHeight() + " /// finalBmp -> width: " + finalBmp.getWidth() + " , height: " + finalBmp.getHeight());
                                                                BufferedOutputStream bos = null;
                                                                try {
                                                                    // Overwrites Luban's output file in place with the
                                                                    // rotated JPEG at quality 100, and that same path is
                                                                    // emitted for upload.
                                                                    bos = new BufferedOutputStream(new FileOutputStream(file));
                                                                    finalBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                                                    emitter.onNext(file.getPath());
                                                                } catch (FileNotFoundException e) {
                                                                    emitter.onError(e);
                                                                } catch (Exception e) {
                                                                    // Chinese exception messages are passed on as they
                                                                    // are; any other message is replaced by a fixed
                                                                    // Chinese retry text so the toast is always readable
                                                                    // to the user.
                                                                    if (IsChineseOrNot.isChinese(e.getMessage())) {
                                                                        emitter.onError(e);
                                                                    } else {
                                                                        emitter.onError(new Throwable("拍照失败，请稍后重试"));
                                                                    }
                                                                } finally {
                                                                    // Closes the stream and recycles both bitmaps on
                                                                    // every path, including failures after decoding.
                                                                    if (null != bos) {
                                                                        try {
                                                                            bos.flush();
                                                                            bos.close();
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                    if (null != bitmap && !bitmap.isRecycled()) {
                                                                        bitmap.recycle();
                                                                    }
                                                                    if (null != finalBmp) {
                                                                        if (!finalBmp.isRecycled()) {
                                                                            finalBmp.recycle();
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                // Compression errors go straight to the error
                                                                // consumer without message mapping.
                                                                emitter.onError(e);
                                                            }
                                                        }).launch();
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            if (null != bos) {
                                                try {
                                                    bos.close();
                                                } catch (IOException closeEx) {
                                                    closeEx.printStackTrace();
                                                }
                                            }
                                            // Rethrown so the outer catch turns it into a
                                            // user-facing message through the same mapping rule.
                                            throw e;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Same rule as in the compress callback: keep Chinese
                                        // messages, otherwise use the generic retry text.
                                        if (IsChineseOrNot.isChinese(e.getMessage())) {
                                            emitter.onError(e);
                                        } else {
                                            emitter.onError(new Throwable("拍照失败，请稍后重试"));
                                        }
                                    }


                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                                   @Override
                                                   public void accept(String s) throws Exception {
                                                       // On success the presenter is set to send mode 2
                                                       // first, then uploads the saved path together with
                                                       // authCategory, userId and authType.
                                                       mPresenter.setFirstSendRoom(2);
                                                       mPresenter.uploadAuthResult("0", s, 0, authCategory,
                                                               0, userId, authType, 0, true, 0, "S");
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    // On failure: shows the message (or a fallback when
                                                    // it is null), hides both views and rebinds them,
                                                    // then after 200 ms shows them again and restarts
                                                    // the preview so another shot can be taken.
                                                    Toast.makeText(DetectorActivity.this, throwable.getMessage() == null ? "未知错误" : throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                                    mSurfaceView.setVisibility(View.GONE);
                                                    mGLSurfaceView.setVisibility(View.GONE);
                                                    mSurfaceView.setupGLSurafceView(mGLSurfaceView, true, isFrontCamera, cameraRotation);
                                                    RxTimerUtil.INSTANCE.timer(200, new RxTimerUtil.IRxNext() {
                                                        @Override
                                                        public void doNext(long number) {
                                                            mSurfaceView.setVisibility(View.VISIBLE);
                                                            mGLSurfaceView.setVisibility(View.VISIBLE);
                                                            mSurfaceView.setupGLSurafceView(mGLSurfaceView, true, isFrontCamera, cameraRotation);
                                                            mGLSurfaceView.onResume();
                                                            mSurfaceView.startPreview();
                                                        }
                                                    });
                                                }
                                            }
                                    );
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while starting takePhoto reach this point; the
                    // message rule applies and the screen then finishes.
                    e.printStackTrace();
                    if (IsChineseOrNot.isChinese(e.getMessage())) {
                        Toast.makeText(DetectorActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DetectorActivity.this, "拍照失败，请返回重试", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }
        });

        // Shows the face guide and capture button and plays the line-up prompt as the initial
        // state.
        findViewById(R.id.face_line).setVisibility(View.VISIBLE);
        findViewById(R.id.action_capture).setVisibility(View.VISIBLE);

        mPresenter.playSound(R.raw.padding_line);
    }

    /**
     * Reads the route extras: missing values default to COLLECT_RECOGNIZE for operationType, -1
     * for userId and false for the flags; authType always starts as SERVER_RECOGNIZE.
     */
    private void initData() {
        authCategory = getIntent().getStringExtra("businessType");
        mCameraID = RouteSingleton.Companion.getINSTANCE().getCameraID();
        recognizeConfig = (RecognizeStrategy) getIntent().getSerializableExtra("authStrategy");
        authType = RecognizeConfig.Companion.getSERVER_RECOGNIZE();
        operationType = getIntent().getIntExtra("operationType", RecognizeConfig.Companion.getCOLLECT_RECOGNIZE());
        agentMember = (AgentMember) getIntent().getSerializableExtra("agentMember");
        userId = getIntent().getLongExtra("userId", -1);
        isRelative = getIntent().getBooleanExtra("isRelative", false);
        isQuery = getIntent().getBooleanExtra("isQuery", false);
        isOnlineBidRecognize = getIntent().getBooleanExtra("isOnlineBidRecognize", false);

    }



    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        mSurfaceView.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destroySound();
        mGLSurfaceView.onPause();
        mSurfaceView.releaseCamera();

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            L.d("Focus success!");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (null != mCamera) {
                CameraHelper.touchFocus(mCamera, event, v, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Camera callback from the surface view: releases any open camera, opens mCameraID, picks the
     * supported preview size best suited to the screen and sets NV21, then returns the configured
     * camera or null.
     */
    @Override
    public Camera setupCamera() {
        if (null != mCamera) {
            mSurfaceView.releaseCamera();
        }
        try {
            mCamera = Camera.open(mCameraID);
        } catch (Exception e) {
            // When opening fails and no camera is held, a permission toast is shown and null is
            // returned.
            if (mCamera == null) {
                Toast.makeText(DetectorActivity.this, "您没有开启相机权限", Toast.LENGTH_SHORT).show();
                return mCamera;
            }
            e.printStackTrace();
        }

        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                List<Camera.Size> list = params.getSupportedPreviewSizes();
                Camera.Size option = CameraUtil.getBestSupportedSize(list, dm);
                params.setPreviewSize(option.width, option.height);
                params.setPreviewFormat(mFormat);
                mCamera.setParameters(params);
                // Reads the size back from the parameters so mWidth and mHeight hold the value
                // actually chosen from the supported list.
                mWidth = params.getPreviewSize().width;
                mHeight = params.getPreviewSize().height;
            } catch (Exception ex) {
                ex.printStackTrace();
                // If configuration fails, the camera is released and null is returned.
                mSurfaceView.releaseCamera();
                mCamera.release();
                mCamera = null;
            }
        }
        return mCamera;
    }

    @Override
    public void setupChanged(int format, int width, int height) {

    }

    @Override
    public boolean startPreviewLater() {
        return false;
    }

    @Override
    public Object onPreview(byte[] data, int width, int height, int format, long timestamp) {
        if (mImageNV21 == null) {
            mImageNV21 = data.clone();
        }

        return null;
    }

    @Override
    public void onBeforeRender(CameraFrameData data) {

    }

    @Override
    public void onAfterRender(CameraFrameData data) {
        try {
            if (((operationType == RecognizeConfig.Companion.getOPERATION_AUTHENTICATE() && authType == RecognizeConfig.Companion.getCLIENT_RECOGNIZE())
                    ||
                    showFaceRect) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                mGLSurfaceView.getGLES2Render().draw_rect((Rect[]) data.getParams(), 0xffffff00, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long loadCurrentUserId() {
        return agentMember != null ? agentMember.getUserId() : (RecognizeDelegate.Companion.getINSTANCE().getCurrentUser() != null ?
                RecognizeDelegate.Companion.getINSTANCE().getCurrentUser().getUserId()
                : -1);
    }

    @Override
    public void updateCountDown(long count) {
        findViewById(R.id.face_line).setVisibility(View.GONE);
        findViewById(R.id.tip_container).setVisibility(View.GONE);
        findViewById(R.id.detector_counter_container).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.counter)).setText(String.valueOf(count));
    }

    @Override
    public boolean canPlayLoopVoice() {
        return canPlayLoopVoice;
    }

    private boolean receiveData = false;

    @Override
    public void showAuthPass(@NotNull String message, @Nullable Long userId, @NotNull String
            errorMsg, @NotNull ArrayMap<String, Object> reserve) {
        canPlayLoopVoice = false;
        RxTimerUtil.INSTANCE.cancelAll();

        if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
            RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail(errorMsg, reserve);
            finish();
        } else {
            // Matched without regard to case; the result screen gets status 2 for collect or
            // server recognition and 0 otherwise, so with the default SERVER_RECOGNIZE from
            // initData it gets 2.
            if ("relatives".equalsIgnoreCase(authCategory)) {
                int recognizeStatus = authType == RecognizeConfig.Companion.getCOLLECT_RECOGNIZE() || authType == RecognizeConfig.Companion.getSERVER_RECOGNIZE()? 2 : 0;
                ARouter
                        .getInstance()
                        .build("/rela/view/recognizeResult")
                        .withSerializable("userId", this.userId)
                        .withInt("recognizeStatus", recognizeStatus)
                        .navigation();
                finish();
            } else if ("updatePhone".equals(authCategory)) {
                // Navigates to phone replacement without finishing this screen.
                ARouter.getInstance().build("/app/view/replaceNewPhone").navigation();
            } else {
                // For other categories a dialog shows a "submitted, please wait" text after
                // collect or server recognition and an "authenticated" text after any other type.
                String tip = "认证已通过";
                if (authType == RecognizeConfig.Companion.getCOLLECT_RECOGNIZE()
                        || authType == RecognizeConfig.Companion.getSERVER_RECOGNIZE()) {
                    tip = "已提交，请耐心等待结果。";
                }
                dialogTips(tip);
            }
        }
    }

    /**
     * Single-button dialog whose button dismisses it, and the dismiss listener finishes the
     * screen, so any dismissal closes the activity; it is only shown while the activity is not
     * finishing.
     */
    private void dialogTips(String tips) {
        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(
                DetectorActivity.this, tips, "知道了",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(@NotNull DialogInterface dialog,
                                                      @NotNull View view) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {

                    }
                });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        });
        if (!this.isFinishing()) {
            alertDialog.show();
        }

    }

    @Override
    public void recognizeFailed() {
        if (!hasPass) {
            mPresenter.playSound(R.raw.unpass);
            canPlayLoopVoice = false;
        }
    }

    @Override
    public void showUploadFailed(@NotNull String message, @NotNull ArrayMap<String, Object> reserve) {
        AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(
                DetectorActivity.this, "数据上传失败，请返回重试", "知道了",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(@NotNull DialogInterface dialog,
                                                      @NotNull View view) {
                        dialog.dismiss();
                        new CollectDaoUtil(DetectorActivity.this).deleteByUserId(loadCurrentUserId());
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {

                    }
                });
        if (!this.isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public void beginRecognize() {
        hasPass = false;
        if (RecognizeDelegate.Companion.getINSTANCE().getCanUseArcSdk() && RecognizeDelegate.Companion.getINSTANCE().isUseLocalRecon()) {
            findViewById(R.id.detector_counter_container).setVisibility(View.GONE);
            findViewById(R.id.tip_container).setVisibility(View.VISIBLE);
            receiveData = true;
            RecognizeDelegate.Companion.getINSTANCE().setUseLocalSdk(true);
        } else {
            startServerAuthenticate();
        }
    }

    /**
     * Returns to manual capture: shows the guide and capture button, plays the prompt, and sets
     * server recognition and authentication mode, which also turns off face rectangles in
     * onAfterRender.
     */
    private void startServerAuthenticate() {
        findViewById(R.id.tip_container).setVisibility(View.GONE);
        findViewById(R.id.face_line).setVisibility(View.VISIBLE);
        findViewById(R.id.action_capture).setVisibility(View.VISIBLE);
        mPresenter.playSound(R.raw.padding_line);
        authType = RecognizeConfig.Companion.getSERVER_RECOGNIZE();
        operationType = RecognizeConfig.Companion.getOPERATION_AUTHENTICATE();
        RecognizeDelegate.Companion.getINSTANCE().setUseLocalSdk(false);
    }

    @NotNull
    @Override
    public RecognizeActPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    public void setMPresenter(@NotNull RecognizeActPresenter _presenter) {
        this.mPresenter = _presenter;
    }

    @NotNull
    @Override
    public String getBusinessType() {
        return this.authCategory;
    }

    @Override
    public void handleAuthType(int type) {

    }
}
