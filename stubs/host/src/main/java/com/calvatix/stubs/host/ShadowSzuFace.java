// Stand-in for the native face engine libSzuFace-lib behind com.auth.sdk.SzuFace (no such library exists here): a
// Robolectric shadow of SzuFace's static initialiser (which would load the library) and of the native methods the
// app calls. They work on the frames and pictures they are given, through FaceEngine (stubs/server): the engine's
// NV21-to-RGB with rotation, face boxes in detection coordinates (detect_w x detect_h of the model settings), clips,
// resizes and the comparison of two face clips. The RGB liveness model (TFLite) is not part of this: with its asset
// absent the app scores liveness -1.
package com.calvatix.stubs.host;

import android.graphics.Rect;

import com.auth.sdk.ModelConfig;
import com.auth.sdk.SzuFace;
import com.auth.sdk.bean.FaceInfo;
import com.calvatix.stubs.server.FaceEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = SzuFace.class, isInAndroidSdk = false)
public class ShadowSzuFace {
    private int detectW = 240;
    private int detectH = 320;
    private int minFaceSize = 40;

    @Implementation
    protected static void __staticInitializer__() {
        // the engine's library is not loaded: these methods stand in for it
    }

    @Implementation
    protected boolean FaceModelInit(ModelConfig config, String rootPath) {
        if (config == null || config.detect_w <= 0 || config.detect_h <= 0) {
            return false;
        }
        detectW = config.detect_w;
        detectH = config.detect_h;
        minFaceSize = config.minFaceSize;
        return true;
    }

    @Implementation
    protected byte[] GetRGBFromNv21(byte[] nv21, int width, int height, int ori) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return new byte[0];
        }
        return FaceEngine.nv21ToRgb(nv21, width, height, ori);
    }

    /** Up to as many faces as the list holds entries: their boxes, in detection coordinates, go into those entries. */
    @Implementation
    protected int DetectFromRGB(byte[] rgb, int width, int high, List<FaceInfo> szuInfoList, int[] ret) {
        if (rgb == null || szuInfoList == null || ret == null) {
            return 2;
        }
        if (width <= 0 || high <= 0 || rgb.length < width * high * 3) {
            return 3;
        }
        List<int[]> faces = FaceEngine.detect(rgb, width, high, szuInfoList.size(), minFaceSize * width / detectW);
        for (int i = 0; i < faces.size(); i++) {
            int[] box = faces.get(i);
            Rect rect = szuInfoList.get(i).getRect();
            rect.set(box[0] * detectW / width, box[1] * detectH / high, box[2] * detectW / width, box[3] * detectH / high);
        }
        ret[0] = faces.size();
        return faces.isEmpty() ? 1 : 0;
    }

    @Implementation
    protected byte[] SzuFaceRGBClip(byte[] rgb, int width, int high, int left, int top, int right, int bottom) {
        if (rgb == null || rgb.length < width * high * 3) {
            return new byte[0];
        }
        return FaceEngine.clip(rgb, width, high, left, top, right, bottom);
    }

    @Implementation
    protected byte[] ResizeFromRGB(byte[] rgb, int pictureW, int pictureH, int modelW, int modelH) {
        if (rgb == null || pictureW <= 0 || pictureH <= 0 || rgb.length < pictureW * pictureH * 3) {
            return new byte[0];
        }
        return FaceEngine.resize(rgb, pictureW, pictureH, modelW, modelH);
    }

    /** 0 with the similarity (0..1) of the two face clips in score[0]; 2 when a clip is missing. */
    @Implementation
    protected int compareFaceFeature(byte[] photoFeature, byte[] idFeature, int photoWidth, int photoHeight,
                                     int idWidth, int idHeight, double[] score) {
        if (photoFeature == null || idFeature == null || score == null || score.length == 0) {
            return 2;
        }
        score[0] = FaceEngine.similarity(photoFeature, photoWidth, photoHeight, idFeature, idWidth, idHeight);
        return 0;
    }
}
