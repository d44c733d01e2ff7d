/*
 * Keeps a process-wide face library in memory and matches probe features against it, using an
 * SzuFace engine that is either injected or created here. activeEngine or setFaceEngine must
 * supply the engine first. Until then, registerNv21 and registerFaceList return false and
 * getTopOfFaceLib returns null. Registration extracts a feature from an image and appends it, with
 * a name, to the shared static list. Matching scans that list for the highest score. List and
 * engine access is serialised on the instance monitor, and unInit and clearAllFaces empty the
 * list.
 */
package com.calvatix.socialsecurity_recognize.faceserver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.auth.sdk.SzuFace;
import com.auth.sdk.bean.FaceFeature;
import com.auth.sdk.bean.FaceInfo;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity_recognize.data.bean.FaceRegisterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Face库
 */
public class FaceServer {

    private static final String TAG = "FaceServer";

    /**
     * Lazily created single instance; getInstance uses double-checked locking on the class, so
     * only the first call constructs it.
     */
    private static FaceServer faceServer = null;

    public static FaceServer getInstance() {
        if (faceServer == null) {
            synchronized (FaceServer.class) {
                if (faceServer == null) {
                    faceServer = new FaceServer();
                }
            }
        }
        return faceServer;
    }

    /**
     * Base directory for the register folders; clearAllFaces fills it from the app's internal
     * files directory while it is still null.
     */
    public static String ROOT_PATH;
    public static final String SAVE_IMG_DIR = "register" + File.separator + "imgs";
    private static final String SAVE_FEATURE_DIR = "register" + File.separator + "features";
    public static final String IMG_SUFFIX = ".jpg";
    private SzuFace faceEngine = null;
    /**
     * Set and cleared under processingLock, so a second concurrent getTopOfFaceLib call returns
     * null at once instead of queueing behind the first.
     */
    private boolean isProcessing = false;
    private final Object processingLock = new Object();
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Registered name and feature pairs, created on the first successful registration. It is null
     * until then and again after unInit, which getTopOfFaceLib treats as an empty library.
     */
    private static List<FaceRegisterInfo> faceRegisterInfoList;

    public void setFaceEngine(SzuFace szuFace) {
        this.faceEngine = szuFace;
    }

    public SzuFace getFaceEngine() {
        return this.faceEngine;
    }

    /**
     * 激活人脸（人脸识别Engine）
     *
     * @param context context
     * @param szuFace 人脸引擎，为 null 时新建
     */
    public void activeEngine(final Activity context, SzuFace szuFace) {
        if (szuFace == null) {
            szuFace = new SzuFace();
        }
        this.faceEngine = szuFace;
        // If the camera or storage permission is missing, the request is raised with code 18 and
        // initSDK is not called. The engine stays uninitialised until this method runs again after
        // the grant.
        if (!checkPermissions(context, NEEDED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(context, NEEDED_PERMISSIONS, 18);
            Toast.makeText(context, "没有开启权限", Toast.LENGTH_LONG).show();
        } else {
            this.faceEngine.initSDK(context);
        }
    }

    /**
     * 释放已注册人脸和引擎
     */
    public void unInit() {
        // Dropping the engine makes the register and compare methods return false or null until a
        // new engine is set.
        synchronized (this) {
            if (faceRegisterInfoList != null) {
                faceRegisterInfoList.clear();
                faceRegisterInfoList = null;
            }
            if (faceEngine != null) {
                faceEngine = null;
            }
        }
    }

    /**
     * 清除所有人脸
     *
     * @return 删除成功的人脸个数
     */
    public int clearAllFaces(Context context) {
        synchronized (this) {
            if (context == null) {
                return 0;
            }
            // ROOT_PATH is only initialised here, so the first call needs a context to resolve the
            // directories below.
            if (ROOT_PATH == null) {
                ROOT_PATH = context.getFilesDir().getAbsolutePath();
            }

            // The in-memory library is emptied even when no files end up being deleted.
            if (faceRegisterInfoList != null) {
                faceRegisterInfoList.clear();
            }
            int deleteCount = 0;
            File featureDir = new File(ROOT_PATH + File.separator + SAVE_FEATURE_DIR);
            if (featureDir.exists() && featureDir.isDirectory()) {
                File[] files = featureDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        boolean delete = file.delete();
                        if (delete) {
                            deleteCount++;
                        }
                    }
                }
            }
            File imgDir = new File(ROOT_PATH + File.separator + SAVE_IMG_DIR);
            if (imgDir.exists() && imgDir.isDirectory()) {
                File[] files = imgDir.listFiles();
                //全部清除
                int imgDeleteCount = 0;
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        boolean delete = file.delete();
                        if (delete) {
                            imgDeleteCount++;
                        }
                    }
                }
                // Returns the smaller of the two delete counts: for example, 3 feature files and 2
                // images deleted gives 2. When the image directory is absent, the result is 0 even
                // if feature files were removed.
                return deleteCount <= imgDeleteCount ? deleteCount : imgDeleteCount;
            }
            return 0;
        }
    }

    /**
     * 对人脸进行注册
     *
     * @param context    上下文对象
     * @param nv21       图像数据，nv21格式
     * @param width      图像宽度，必须为4的倍数
     * @param height     图像高度
     * @param faceInfo   人脸框信息
     * @param name       需要注册的人的用户名
     * @param colllectId 人脸id
     * @return 参数是否有效
     */
    public boolean registerNv21(Context context, byte[] nv21, int width, int height, FaceInfo faceInfo, String name, Integer colllectId) {
        synchronized (this) {
            // NV21 holds a full-size luma plane plus a half-size chroma plane, so a 640x480 frame
            // must be exactly 640*480*3/2 = 460800 bytes, and its width must be a multiple of 4.
            if (faceEngine != null && context != null && nv21 != null && width % 4 == 0 && nv21.length == width * height * 3 / 2) {
                if (name == null)
                    name = String.valueOf(System.currentTimeMillis());
                // Converts the frame, using the face's orientation, into the buffer that
                // extractFaceFeature reads.
                byte[] bgr24 = faceEngine.GetRGBFromNv21(nv21, width, height, faceInfo.getOrient());
                FaceFeature faceFeature = new FaceFeature();
                int code = faceEngine.extractFaceFeature(bgr24, width, height, faceInfo, faceFeature);
                // Only a zero return code adds the feature to the library, yet the method still
                // returns true below. The result therefore reports valid input rather than a
                // stored face.
                if (code == 0) {
                    if (faceRegisterInfoList == null) {
                        faceRegisterInfoList = new ArrayList<>();
                    }
                    faceRegisterInfoList.add(new FaceRegisterInfo(faceFeature, name));

                }
                return true;
            }
            return false;
        }
    }

    /**
     * 对人脸进行注册
     *
     * @return 人脸特征提取是否成功
     */
    public boolean registerFaceList(Bitmap bitmap, String name) {

        if (faceEngine == null || bitmap == null) {
            L.e(" faceEngine == null " + " "
                    + (faceEngine == null) + " " + " bitmap == null " + (bitmap == null));
            return false;
        }

        // One-element array used as an out parameter: DetectFromRGB writes the number of faces
        // found into faceNum[0].
        int[] faceNum = new int[1];
        synchronized (this) {
            FaceFeature feature = new FaceFeature();
            feature.setFeatureData(null);
            byte[] bgrRgb = SzuFace.bitmap2RGB(bitmap);

            // A list holding one blank FaceInfo is passed to the detector. Extraction below reads
            // only entry 0, so with several faces in the bitmap only that entry is registered.
            List<FaceInfo> faceInfoList = new ArrayList<>();
            faceInfoList.clear();
            FaceInfo face = new FaceInfo();
            faceInfoList.add(face);
            faceNum[0] = 0;
            if (name == null)
                name = String.valueOf(System.currentTimeMillis());

            int ret = faceEngine.DetectFromRGB(bgrRgb, bitmap.getWidth(), bitmap.getHeight(), faceInfoList, faceNum);
            if (ret == 0 && faceNum[0] > 0) {
                int r = faceEngine.extractFaceFeature(bgrRgb, bitmap.getWidth(), bitmap.getHeight(), faceInfoList.get(0), feature);

                // Registration needs both a zero extraction code and non-empty feature data. The
                // feature object is stored under the given name, or under a millisecond timestamp
                // when the name is null.
                if (r == 0 && feature.getFeatureData().length > 0) {
                    if (faceRegisterInfoList == null) {
                        faceRegisterInfoList = new ArrayList<>();
                    }
                    FaceRegisterInfo faceRegisterInfo = new FaceRegisterInfo(feature, name);
                    faceRegisterInfoList.add(faceRegisterInfo);

                    L.d("FaceServer--register 2 userName-" + name);
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }

    }

    /**
     * 人脸识别比对（匹配）
     */
    public CompareResult getTopOfFaceLib(FaceFeature faceFeature) {
        // Non-blocking re-entry guard: if another call is already matching, this one returns null
        // immediately. The finally block below always resets the flag.
        synchronized (processingLock) {
            if (isProcessing) {
                return null;
            }
            isProcessing = true;
        }
        try {
            synchronized (this) {
                if (faceEngine == null || faceFeature == null || faceRegisterInfoList == null || faceRegisterInfoList.size() == 0) {
                    return null;
                }
                L.d("FaceServer--getTopOfFaceLib 1-" + faceRegisterInfoList.size());
                FaceFeature copy = new FaceFeature();
                double[] score = new double[1];
                // Starting at 0 means only positive scores can win. A library where every
                // comparison fails or scores 0 or less yields null.
                float max = 0.0f;

                int maxIndex = -1;
                for (int i = 0; i < faceRegisterInfoList.size(); i++) {
                    FaceFeature registeredFeature = faceRegisterInfoList.get(i).getFaceFeature();

                    long nowCompare = System.currentTimeMillis();
                    int ret = faceEngine.compareFaceFeature(faceFeature.getFeatureData(), registeredFeature.getFeatureData(), faceFeature.getFeatureData_w(), faceFeature.getFeatureData_h(), registeredFeature.getFeatureData_w(), registeredFeature.getFeatureData_h(), score);
                    L.d("FaceServer- 耗时ss 对比 = " + (System.currentTimeMillis() - nowCompare));

                    if (ret == 0) {
                        // Strictly greater keeps the earliest entry on ties; for example, scores
                        // 0.6, 0.8, 0.8 select index 1 with max 0.8.
                        if (score.length > 0 && score[0] > max) {
                            max = (float) score[0];
                            maxIndex = i;
                        }
                    }
                }

                if (maxIndex != -1) {
                    L.d("FaceServer--getTopOfFaceLib 3-" + faceRegisterInfoList.get(maxIndex).getName());
                    // The result carries the winner's name, its stored feature bytes and the score
                    // narrowed to float; no threshold is applied here.
                    return new CompareResult(faceRegisterInfoList.get(maxIndex).getName(), faceRegisterInfoList.get(maxIndex).getFaceFeature().getFeatureData(), max);
                }
                return null;
            }
        } finally {
            synchronized (processingLock) {
                isProcessing = false;
            }
        }
    }

    /**
     * Fits a face box inside a width x height image. A box that sticks out is shrunk on all sides
     * by its largest overflow. Otherwise it grows by half its height per side if that stays
     * inside, or else by the largest margin every side allows.
     */
    private static Rect getBestRect(int width, int height, Rect src) {
        if (src == null) {
            return null;
        }
        Rect rect = new Rect(src);
        int biggest = 0;
        if (rect.left < 0) {
            biggest = -rect.left;
        }
        if (rect.top < 0) {
            biggest = -rect.top > biggest ? -rect.top : biggest;
        }
        if (rect.right > width) {
            biggest = rect.right - width > biggest ? rect.right - width : biggest;
        }
        if (rect.bottom > height) {
            biggest = rect.bottom - height > biggest ? rect.bottom - height : biggest;
        }

        // For example, a 100x100 image and src (-10,5,50,60): the largest overflow is 10 on the
        // left, so the box becomes (0,15,40,50).
        if (biggest != 0) {
            rect.left += biggest;
            rect.top += biggest;
            rect.right -= biggest;
            rect.bottom -= biggest;
        } else {
            // For example, a 100x100 image and src (40,40,60,60): height 20 gives 10, all four
            // checks pass, and the box grows to (30,30,70,70).
            int widthAdd = rect.height() / 2;
            //扩展后四边都不越界
            if (rect.left - widthAdd > 0 && rect.right + widthAdd < width && rect.top - widthAdd > 0 && rect.bottom + widthAdd < height) {
                rect.left -= widthAdd;
                rect.top -= widthAdd;
                rect.right += widthAdd;
                rect.bottom += widthAdd;
            } else {
                // For example, a 100x100 image and src (5,40,25,60): growing by 10 would cross the
                // left edge, so the margin is min(5,75,40,40)=5 and the box becomes (0,35,30,65).
                int finalBiggest = rect.left;
                finalBiggest = Math.min(finalBiggest, width - rect.right);
                finalBiggest = Math.min(finalBiggest, height - rect.bottom);
                finalBiggest = Math.min(finalBiggest, rect.top);
                rect.left -= finalBiggest;
                rect.top -= finalBiggest;
                rect.right += finalBiggest;
                rect.bottom += finalBiggest;
            }
        }

        return rect;
    }

    /**
     * 检查所需的权限是否都被授予
     *
     * @return 只要有一个权限没有被授予, 则直接返回 false
     */
    private boolean checkPermissions(Context context, String[] neededPermissions) {
        // A null context or permission list counts as granted, which sends activeEngine straight
        // to initSDK.
        if (context == null || neededPermissions == null) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            // Every permission is checked even after one fails; the &= keeps the result true only
            // when all are granted.
            allGranted &= ContextCompat.checkSelfPermission(context, neededPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }
}
