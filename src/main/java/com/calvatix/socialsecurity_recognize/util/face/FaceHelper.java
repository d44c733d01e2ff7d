/*
 * Runs SzuFace detection on each preview frame and gives faces stable track ids by matching their
 * boxes against the previous frame's faces. On request it extracts a face's feature and liveness
 * score on a small thread pool and reports through FaceListener on the pool's thread.
 * onPreviewFrame alone updates lastFaces and currentTrackId, while requestFaceFeature shares only
 * the engine and listener with it. release shuts down the pool and clears tracking, and names
 * keyed by track id let the drawing side label boxes after comparison.
 */
package com.calvatix.socialsecurity_recognize.util.face;

import android.graphics.Rect;
import android.hardware.Camera;

import com.auth.sdk.SzuFace;
import com.auth.sdk.bean.FaceFeature;
import com.auth.sdk.bean.FaceInfo;
import com.calvatix.socialsecurity_recognize.data.bean.FacePreviewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 预览帧 → SzuFace 人脸检测（给每张脸分配跟踪 id），以及在线程池里提取人脸特征和活体分数
 */
public class FaceHelper {
    private final SzuFace faceEngine;
    private final Camera.Size previewSize;
    private final FaceListener faceListener;
    /**
     * The last id handed out; each new face gets the next value, so ids only grow until the helper
     * is rebuilt.
     */
    private int currentTrackId;
    private final LinkedBlockingQueue<Runnable> frThreadQueue;
    private final ExecutorService frExecutor;
    /**
     * 上一帧的人脸，用于在下一帧中认出同一张脸
     */
    private List<FacePreviewInfo> lastFaces = new ArrayList<>();
    /**
     * A concurrent map because names are added from result callbacks and read while drawing;
     * entries stay until release.
     */
    private final ConcurrentHashMap<Integer, String> nameMap = new ConcurrentHashMap<>();

    private FaceHelper(Builder builder) {
        faceEngine = builder.faceEngine;
        previewSize = builder.previewSize;
        faceListener = builder.faceListener;
        currentTrackId = builder.currentTrackId;
        // For example, frThreadNum 2 gives one core thread and a queue of two; zero or a negative
        // value falls back to 1.
        int frThreadNum = builder.frThreadNum > 0 ? builder.frThreadNum : 1;
        frThreadQueue = new LinkedBlockingQueue<>(frThreadNum);
        // With one core thread, a second task waits in the queue, and extra threads up to
        // frThreadNum start only once the queue is full.
        frExecutor = new ThreadPoolExecutor(1, frThreadNum, 0, TimeUnit.MILLISECONDS, frThreadQueue);
    }

    /**
     * 检测一帧中的人脸。与上一帧某张脸的框相交的脸沿用其跟踪 id，其余的分配新 id。
     *
     * @param nv21     预览帧
     * @param cameraId 相机 id，作为检测方向传给引擎（0 后置、1 前置）
     * @return 本帧的人脸，没有人脸时为空列表
     */
    public List<FacePreviewInfo> onPreviewFrame(byte[] nv21, Integer cameraId) {
        List<FacePreviewInfo> facePreviewInfoList = new ArrayList<>();
        if (faceEngine == null || previewSize == null || nv21 == null) {
            return facePreviewInfoList;
        }
        List<FaceInfo> faceInfoList = new ArrayList<>();
        int code = faceEngine.detectFaces(nv21, previewSize.width, previewSize.height, faceInfoList,
                cameraId != null ? cameraId : Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (code == 0) {
            // Each previous face can be claimed once: matched faces leave this copy, so two new
            // boxes cannot share one id.
            List<FacePreviewInfo> unmatched = new ArrayList<>(lastFaces);
            for (FaceInfo faceInfo : faceInfoList) {
                FacePreviewInfo previous = null;
                for (FacePreviewInfo last : unmatched) {
                    // The first previous box that overlaps wins; Rect.intersects needs a real
                    // overlap, so boxes that only touch at an edge do not match.
                    if (Rect.intersects(last.getFaceInfo().getRect(), faceInfo.getRect())) {
                        previous = last;
                        break;
                    }
                }
                int trackId;
                if (previous != null) {
                    unmatched.remove(previous);
                    trackId = previous.getTrackId();
                } else {
                    // For example, with currentTrackId 5, an unmatched face gets 6 and the counter
                    // stays at 6.
                    trackId = ++currentTrackId;
                }
                facePreviewInfoList.add(new FacePreviewInfo(faceInfo, trackId));
            }
        }
        // A failed detection leaves the list empty, so lastFaces is cleared and the next frame's
        // faces all get new ids.
        lastFaces = facePreviewInfoList;
        return facePreviewInfoList;
    }

    /**
     * 在线程池中提取一张人脸的特征（人脸裁剪图）和活体分数，结果交给 FaceListener。
     * 线程池已满时不提取，通过 onFail 告知。
     *
     * @param nv21     预览帧
     * @param faceInfo onPreviewFrame 检测到的人脸
     * @param width    帧宽
     * @param height   帧高
     * @param format   帧格式（NV21，{@link SzuFace#CP_PAF_NV21}）
     * @param trackId  人脸的跟踪 id，回调时原样带回
     */
    public void requestFaceFeature(final byte[] nv21, final FaceInfo faceInfo, final int width, final int height,
                                   int format, final Integer trackId) {
        if (faceListener == null) {
            return;
        }
        // Rejecting when the queue has no room keeps requests from piling up; with frThreadNum 1,
        // one task running and one waiting, a third call fails at once.
        if (faceEngine == null || frThreadQueue.remainingCapacity() == 0 || frExecutor.isShutdown()) {
            faceListener.onFail(new Exception("人脸特征提取忙，稍后重试 trackId = " + trackId));
            return;
        }
        frExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FaceFeature faceFeature = null;
                try {
                    // The frame is turned into RGB using the face's orientation before extraction.
                    byte[] rgb = faceEngine.GetRGBFromNv21(nv21, width, height, faceInfo.getOrient());
                    FaceFeature feature = new FaceFeature();
                    if (faceEngine.extractFaceFeature(rgb, width, height, faceInfo, feature) == 0
                            && feature.getFeatureData() != null && feature.getFeatureData().length > 0) {
                        // 活体模型的输入是 INPUT_IMAGE_SIZE 见方的人脸图
                        byte[] face = faceEngine.ResizeFromRGB(feature.getFeatureData(), feature.getFeatureData_w(),
                                feature.getFeatureData_h(), SzuFace.INPUT_IMAGE_SIZE, SzuFace.INPUT_IMAGE_SIZE);
                        // The score is stored on the same feature object that goes to the
                        // listener.
                        feature.setLivenessScore(faceEngine.antiSpoofingFromRGB(face, SzuFace.INPUT_IMAGE_SIZE, SzuFace.INPUT_IMAGE_SIZE));
                        faceFeature = feature;
                    }
                } catch (Exception e) {
                    // After onFail the listener still gets onFaceFeatureInfoGet with null, so
                    // every accepted request ends in a result call.
                    faceListener.onFail(e);
                }
                faceListener.onFaceFeatureInfoGet(faceFeature, nv21, trackId);
            }
        });
    }

    public int getCurrentTrackId() {
        return currentTrackId;
    }

    /**
     * 为人脸框标注名称（比对结果）
     */
    public void addName(Integer trackId, String name) {
        if (trackId != null && name != null) {
            nameMap.put(trackId, name);
        }
    }

    public String getName(Integer trackId) {
        return trackId == null ? null : nameMap.get(trackId);
    }

    /**
     * 停止特征提取，清空跟踪信息
     */
    public void release() {
        // shutdownNow interrupts a running extraction; later requests see isShutdown and fail
        // through onFail.
        frExecutor.shutdownNow();
        frThreadQueue.clear();
        nameMap.clear();
        // A fresh list is used rather than clear(), because the old list object was also returned
        // to callers of onPreviewFrame.
        lastFaces = new ArrayList<>();
    }

    public static final class Builder {
        private SzuFace faceEngine;
        private Camera.Size previewSize;
        private FaceListener faceListener;
        private int frThreadNum;
        private int currentTrackId;

        public Builder() {
        }

        public Builder faceEngine(SzuFace val) {
            faceEngine = val;
            return this;
        }

        public Builder previewSize(Camera.Size val) {
            previewSize = val;
            return this;
        }

        public Builder faceListener(FaceListener val) {
            faceListener = val;
            return this;
        }

        /**
         * 特征提取的最大并发数
         */
        public Builder frThreadNum(int val) {
            frThreadNum = val;
            return this;
        }

        /**
         * 跟踪 id 从此值之后继续编号
         */
        public Builder currentTrackId(int val) {
            currentTrackId = val;
            return this;
        }

        public FaceHelper build() {
            return new FaceHelper(this);
        }
    }
}
