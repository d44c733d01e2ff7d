/*
 * Wraps a native face library, loaded once when the class initializes, and adds a TensorFlow Lite
 * liveness model. initSDK loads the liveness interpreter from assets and then starts the native
 * engine. If the native start fails, it copies the model files from assets into the app's external
 * documents "models/" folder and tries once more. detectFaces turns NV21 frames into rotated RGB
 * in native code and detects faces into a reused three-entry list. extractFaceFeature maps a
 * detected box back to image pixels and clips that region. The two anti-spoofing methods normalise
 * pixels to [0,1], run the static interpreter, and turn its two 8-value outputs into a score out
 * of 100.
 */
package com.auth.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.auth.sdk.bean.FaceFeature;
import com.auth.sdk.bean.FaceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;

public class SzuFace {
    private int errorCode = -1;
    private String m_SzeSzuFaceModelPath_;
    private int m_minFaceSize = 40;
    /**
     * Detection frame width and height (240x320); extractFaceFeature divides the image size by
     * these to scale boxes from detection coordinates back to image pixels.
     */
    private int m_detect_w = 240;
    private int m_detect_h = 320;
    private int m_thread_num = 4;
    private boolean m_light_mode = true;

    public static final int ASF_OC_0 =  0x1;
    public static final int ASF_OC_90 = 0x2;
    public static final int ASF_OC_270 =0x3;
    public static final int ASF_OC_180 =0x4;
    public static final String SDK_VERSION = "3.0";
    public final static int CP_PAF_NV21 = 2050;
    public final static int INPUT_IMAGE_SIZE = 256; // 模型对应输入的图片大小
    public float THRESHOLD = (float) 0.2;// 阈值
    public int numThreads = 1;// 并行处理
    /**
     * Static, so it is shared by every instance; szuAntiSpoofing sets it and both anti-spoofing
     * methods read it, together with initial_model_ok.
     */
    private static Interpreter interpreter; // 解释器
    private static boolean initial_model_ok = false; // 模型加载是否成功的标志
    private static final String MODEL_FILE = "FaceAntiSpoofing.tflite";
    /**
     * Base value from which the scaled model sum is subtracted, so a zero sum scores 100.
     */
    private float score_all  = 100;




    /**
     * Reused output buffer for DetectFromRGB. detectFaces reads entries 0 to count[0]-1, so it
     * relies on the native count never exceeding these three entries.
     */
    ArrayList<FaceInfo> faceInfoArrayList = new ArrayList<FaceInfo>(){
        {
            add(new FaceInfo());
            add(new FaceInfo());
            add(new FaceInfo());
        }
    };
    int[] code = new int[1];

 /**
  * Scales the box by a ratio picked from the face's orientation, then clips that region in native
  * code. It returns 0 on every path. For any orientation other than 0, 90, 180 or 270, the ratios
  * and w, h stay 0, so every coordinate becomes 0.
  */
 public int extractFaceFeature(byte[] nv21, int width, int height, FaceInfo faceInfo, FaceFeature faceFeature) {
        int w = 0, h = 0;
     double wh = 0, hh = 0;
     int left = faceInfo.getRect().left;
     int top = faceInfo.getRect().top;
     int right = faceInfo.getRect().right;
     int bottom = faceInfo.getRect().bottom;
        // 人脸框按检测尺寸给出，按方向换算回原图坐标
        switch (faceInfo.getOrient()) {
            case 0:
                w = width; h = height;
                wh = Double.valueOf(width) / Double.valueOf(m_detect_w); hh = Double.valueOf(height) / Double.valueOf(m_detect_h);
                break;
            case 180:
                w = width; h = height;
                wh = Double.valueOf(width) / Double.valueOf(m_detect_w); hh = Double.valueOf(height) / Double.valueOf(m_detect_h);
                break;
            // For 90 and 270 the frame was rotated, so width and height swap. Example: a 640x480
            // frame gives w=480, h=640 and both ratios 2.0, so a left of 10 becomes 20.
            case 90:
                w = height; h = width;
                wh = Double.valueOf(height) / Double.valueOf(m_detect_w); hh = Double.valueOf(width) / Double.valueOf(m_detect_h);
                break;
            case 270:
                w = height; h = width;
                wh = Double.valueOf(height) / Double.valueOf(m_detect_w); hh = Double.valueOf(width) / Double.valueOf(m_detect_h);
                break;
        }
        // The int cast truncates toward zero, so fractional pixels are dropped rather than
        // rounded.
        left = (int) ((Double.valueOf(left)) * wh);
        right = (int) (Double.valueOf(right) * wh);
        top = (int) (Double.valueOf(top) * hh);
        bottom = (int) (Double.valueOf(bottom) * hh);

        byte[] nv21_rect = SzuFaceRGBClip (nv21, w, h, left, top, right, bottom);   // 旋转过后的rgb
        // Bounds are inclusive, hence the +1. Example: left 20 and right 119 give a width of 100.
        faceFeature.setFeatureData_h (bottom - top  + 1);
        faceFeature.setFeatureData_w ( right - left + 1);
        faceFeature.setFeatureData(nv21_rect);
        return 0;
    }

    /****************************************************************
     * @Description       人脸框检测
     * @Input     nv21        图像原始数据
     * @Input     width       图像原始宽
     * @Input     height      图像原始高
     * @Input     rotation    算法检测方向(0:270°; 1:90°; 其他:0°)
     * @Output    listFaceInfo 人脸信息
     * @Warnning  None
     * @return  DetectFromRGB 的返回值; 1:未检测到人脸; 2:参数为空; 3:图像尺寸无效
     ****************************************************************/
    public int detectFaces(byte[] nv21, int width, int height, List<FaceInfo> listFaceInfo, int rotation) {
        Log.i("ContentValues", "begin  detectFaces ");
        int resultCode;
        int ori = 0;
        if(rotation == 0){
            ori = 270;
        }else if (rotation == 1){
            ori = 90;
        }else{
            ori = 0;
        }
        // Size is checked before nulls, so a null buffer with a zero width still returns 3.
        if (width <= 0 || height <= 0){
            resultCode = 3; // 图像尺寸无效
        }else if  (listFaceInfo == null || nv21 == null) {
            resultCode = 2;
        }else {
            // The caller's list is cleared only after the inputs pass the checks, so a rejected
            // call leaves it untouched.
            listFaceInfo.clear();
            byte[] nv21_new = GetRGBFromNv21(nv21, width, height, ori);
            int[] count = new int[1] ;
            // At ori 0 the dimensions are unchanged; at 90 or 270 they swap to match the rotated
            // RGB. Example: rotation 0 on 640x480 maps to ori 270, so 480x640 is passed.
            resultCode = DetectFromRGB (nv21_new, ori == 0 ? width : height, ori == 0 ? height : width, faceInfoArrayList, count);   // 人脸框检测
            Log.i("ContentValues", "after count[0] "+ count[0]);
            if(count[0] > 0){
                for(int i = 0; i < count[0]; i++){
                    // Each face gets its own clone of the full RGB frame, so entries never share
                    // one array. The copy constructor then detaches the result from the reused
                    // buffer.
                    faceInfoArrayList.get(i).setRgb_big(nv21_new.clone());
                    faceInfoArrayList.get(i).setOrient(ori);
                    listFaceInfo.add (new FaceInfo(faceInfoArrayList.get(i)));
                }
            }else{
                // With no faces, the native return value is replaced by 1; otherwise it is
                // returned as is.
                resultCode = 1;
            }
        }
        return resultCode;
    }



    // 裁剪nv21格式的图像, right/bottom 为裁剪区域的宽和高
    public static byte[] clipNV21(byte[] nv21, int width, int height, int left, int top, int right, int bottom) {
        byte[] nv21_rect = null;

        if (left > width || top > height || left + right > width || top + bottom > height) {
            return nv21_rect;
        }

        left = left / 4 * 4;
        top = top / 4 * 4;
        right = right / 4 * 4;
        bottom = bottom / 4 * 4;
        nv21_rect = new byte[right * bottom + (right * bottom) / 2];
        int dst_uv_off = right * bottom - top / 2 * right;
        int src_uv_off = width * height + left;
        // Each row copies right luma bytes; each even row also copies one interleaved chroma row
        // of the same width.
        for (int i = top; i < top + bottom; i++) {  // y
            System.arraycopy(nv21, left + i * width, nv21_rect, (i - top) * right, right);
            if (i % 2 == 0) // 偶数行才有 uv
                System.arraycopy(nv21, src_uv_off + (i >> 1) * width, nv21_rect, dst_uv_off + (i >> 1) * right, right);
        }
        return nv21_rect;
    }
    /**
     * Implemented in the native library loaded by the static block, so these signatures must keep
     * matching it.
     */
    public native int ExtractFaceFeature(byte[] nv21, int width, int height, int left, int top, int right, int bottom, byte[] szuFaceData);
    public native byte[] GetRGBFromNv21(byte[] nv21_data, int width, int height, int ori);
    public native  boolean ModelInit(String rootDir);
    public native int DetectFromRGB(byte[] rgb, int width, int high, List<FaceInfo> szuInfoList, int[] ret);
    public native byte[] SzuFaceRGBClip(byte[] rgb, int width, int high, int left, int top, int right, int bottom); // 获取指定矩形的人脸图片
    public native float AntiSpoofingFromRGB(byte[] rgb, int width, int high); // RGB活体
    public native int SzuFaceDetect(byte[] rgb, int width, int high, List<FaceInfo> szuInfoList, int[] ret);
    public native boolean FaceModelInit(ModelConfig m_SzuFaceModelConfig, String szRootPath);
    public native boolean FaceModelDeInit();
    public native float SzuFaceRecognize(byte[] photoData, byte[] idData,  int photoWidth, int photoHeight, int idWidth, int idHeight, int orientA, int orientB);
    public native int compareFaceFeature(byte[] photoData_feature, byte[] idData_feature, int photoWidth, int photoHeight, int idWidth, int idHeight, double[] score);
    public native byte[] ResizeFromRGB(byte[] rgb, int picture_w, int picture_h, int model_w, int model_h);
    /**
     * Returns the bitmap's bytes in its own pixel layout; the length equals getByteCount.
     */
    public byte[] getPixelsRGBA(Bitmap image) {
        // calculate how many bytes our image consists of
        int bytes = image.getByteCount();
        Log.i("ContentValues", "image.getByteCount "+ bytes);
        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        image.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        return buffer.array(); // Get the underlying array containing the data
    }
    /**
     * Assumes four bytes per pixel in R,G,B,A buffer order and drops alpha. Example: a 2x2 bitmap
     * gives 16 bytes in and 12 out.
     */
    public static byte[] bitmap2RGB(Bitmap bitmap) {
        int bytes = bitmap.getByteCount();  //Bitmap bitmap 输入的位图
        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        bitmap.copyPixelsToBuffer(buffer);
        // Move the byte data to the buffer
        byte[] rgba = buffer.array(); // Get the underlying array containing the
        // data.(R,G,B,A) four color channels

        byte[] reds = new byte[rgba.length / 4 * 3];

        int nPixels = rgba.length / 4;

        for (int i = 0; i < nPixels; ++i) { // Copy pixels into place
            reds[3 * i] = rgba[4 * i];      // r
            reds[3 * i + 1] = rgba[4 * i + 1];  // g
            reds[3 * i + 2] = rgba[4 * i + 2]; // b
        }
        return reds;
    }

    /**
     * Copies one asset into the external "models/" folder, overwriting any file already there. It
     * returns false if external storage is unavailable or the folder cannot be made. IOExceptions
     * reach the caller, and both streams are closed in finally blocks.
     */
    private boolean copyBigDataToSD(Context context,String strOutFileName) throws IOException {
        boolean is_success = false;
        InputStream myInput;
        OutputStream myOutput;
        File externalFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (externalFileDir != null){
            String sdCardDir  = externalFileDir.getAbsolutePath() + File.separator + "models/";

            File file = new File(sdCardDir);
            boolean is_create = true; // 是否存在的标志
            if (!file.exists()) {
                Log.i("ContentValues", "mdkir   " + file);
                is_create = file.mkdirs();
            }else {
                Log.i("ContentValues", file + "  is exists ");
            }
            if(is_create){
                sdCardDir = file + "/" + strOutFileName;
                file = new File(sdCardDir);
                myOutput = new FileOutputStream(file);
                try {
                    myInput = context.getAssets().open(strOutFileName);
                    try {
                        byte[] buffer = new byte[1024];
                        int length = myInput.read(buffer);
                        // read returns -1 at end of stream, which also ends this loop.
                        while (length > 0) {
                            myOutput.write(buffer, 0, length);
                            length = myInput.read(buffer);
                        }
                        myOutput.flush();
                    } finally {
                        myInput.close();
                    }
                } finally {
                    myOutput.close();
                }
                Log.i("ContentValues", "end copy file " + strOutFileName);
                is_success = true;
            }
        }
        return is_success;
    }

    /**
     * The liveness model loads first whatever happens next. If native start fails, the assets are
     * copied and start is retried. The retry runs even when copying failed, and its result is
     * returned.
     */
    public boolean initSDK(Context context){
        File externalFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (externalFileDir == null) {
            return false;
        }
        // This must be the same folder copyBigDataToSD writes to, or the retry finds no copied
        // files.
        String root_path = externalFileDir.getAbsolutePath() + File.separator + "models/";
        ModelConfig m_SzuFaceModelConfig = new ModelConfig();
        m_SzuFaceModelConfig.minFaceSize = 40;
        m_SzuFaceModelConfig.detect_h = 320;
        m_SzuFaceModelConfig.detect_w = 240;
        m_SzuFaceModelConfig.light_mode = true;
        m_SzuFaceModelConfig.thread_num = 4;
        // The settings repeat the instance field defaults: 40, 240x320, light mode and 4 threads.
        m_SzuFaceModelConfig.modelPath = root_path;
        // 加载模型
        szuAntiSpoofing(context.getAssets()); // 活体加载模型
        // 初始化失败时从 assets 拷贝模型后重试
        if (!FaceModelInit(m_SzuFaceModelConfig, root_path)) {
            initModel(context);
        }
        return FaceModelInit(m_SzuFaceModelConfig, root_path);
    }
    /**
     * Files are copied in order, and an IOException skips the rest. The returned flag is the
     * result of the last copy that finished, and other Throwables are ignored.
     */
    public boolean initModel(Context context){
        boolean is_success = false;
        try {
            is_success = copyBigDataToSD(context,"mofaceDe1.bin");
            is_success = copyBigDataToSD(context,"mofaceDe2.bin");
            is_success = copyBigDataToSD(context,"mofaceDe3.bin");
            is_success = copyBigDataToSD(context,"mofaceDe1.param");
            is_success = copyBigDataToSD(context,"mofaceDe2.param");
            is_success = copyBigDataToSD(context,"mofaceDe3.param");
            is_success = copyBigDataToSD(context,"moRecface.bin");
            is_success = copyBigDataToSD(context,"moRecface.param");
            is_success = copyBigDataToSD(context,"SzuAntiSpoofing.bin");  // 活体模型
            is_success = copyBigDataToSD(context,"SzuAntiSpoofing.param"); // 活体模型
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return is_success;
    }

    /**
     * Only an IOException is caught; on success the static flag lets inference run.
     */
    public void szuAntiSpoofing(AssetManager assetManager){
        Interpreter.Options options = new Interpreter.Options(); // 设置线程数、是否使用NnApi、GPU运算等
        options.setNumThreads(numThreads);
        try {
            interpreter = new Interpreter(Utils.loadModelFile(assetManager, MODEL_FILE), options);
            initial_model_ok = true;
        } catch (IOException e) {
            e.printStackTrace();
            initial_model_ok = false;
        }
    }

    /**
     * Returns -1 when the model is not loaded or the buffer is empty. The buffer must hold
     * width*high*3 bytes. Unlike antiSpoofing, nothing here resizes the image.
     */
    public float antiSpoofingFromRGB(byte[] rgb, int width, int high){
        float score = -1;
        if (!initial_model_ok || rgb.length == 0) {
            Log.i("ContentValues", "initial_model not ok");
        }else{
            // Batch of one, shaped [1][high][width][3].
            float[][][][] inp = new float[1][][][];
            inp[0] = normalizeImageFromRGB(rgb, width, high);
            float[][] outputReconstruct = new float[1][8];
            float[][] outputCla = new float[1][8];

            Map<Integer, Object> output = new HashMap<>();
            // Outputs are keyed by the indices of the tensors named Identity and Identity_1.
            output.put(interpreter.getOutputIndex("Identity"), outputReconstruct);
            output.put(interpreter.getOutputIndex("Identity_1"), outputCla);
            Object[] input = {inp};
            interpreter.runForMultipleInputsOutputs(input, output); // 模型推导
            float score_sum = 0f;

            // Sum over the eight slots of |reconstruction| times classifier value. Example: a sum
            // of 0.15 scales to 15, and 100 - 15 gives 85.00.
            for (int i = 0; i < 8; i++) {
                float tmp = Math.abs(outputReconstruct[0][i]) * outputCla[0][i];
                score_sum += tmp;
            }
            score = score_sum * 100;
            // Rounds half up to two decimals, for example 84.4567 to 84.46.
            BigDecimal b = new BigDecimal(score_all - score);
            score = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return  score;
    }
    /**
     * Reads packed row-major RGB, three bytes per pixel. The & 0xff makes each byte unsigned
     * before dividing by 255. Example: width 256, row 2, column 5 reads from index 2*768+15=1551.
     */
    public static float[][][] normalizeImageFromRGB(byte[] rgb, int width, int high) {
        float[][][] img = new float[high][width][3];
        int rgb_index_h = width * 3;
        int rgb_index_w = 3;
        for(int w=0; w < high; w++){
            for(int i=0; i <  width; i++){
                int rgb_index = w * rgb_index_h + i * rgb_index_w;
                float r = ((float) (rgb[rgb_index] & 0xff)) / 255f;
                float g = ((float) (rgb[rgb_index + 1] & 0xff)) / 255f;
                float b = ((float) (rgb[rgb_index + 2] & 0xff)) / 255f;
                img[w][i] = new float[]{r, g, b};
            }
        }
        return img;
    }


    /**
     * Returns 0 when the model is not loaded, unlike the -1 from antiSpoofingFromRGB. Input of any
     * size is scaled with filtering to 256x256.
     */
    public float antiSpoofing(Bitmap bitmap) {
        float score = 0;
        if (!initial_model_ok) {
            Log.i("ContentValues", "initial_model not ok");
        }else{
            // 将传入的Bitmap变为和神经网络训练时一样的比例大小
            bitmap = Bitmap.createScaledBitmap(bitmap, INPUT_IMAGE_SIZE, INPUT_IMAGE_SIZE, true);
            float[][][][] inp = new float[1][][][]; // 原始数据
            inp[0] = normalizeImage(bitmap);
            // 预处理后的数据是给结果数组的，要根据自己神经网络的输出x自行改变
            float[][] outputReconstruct = new float[1][8];
            float[][] outputCla = new float[1][8];

            Map<Integer, Object> output = new HashMap<>();
            output.put(interpreter.getOutputIndex("Identity"), outputReconstruct);
            output.put(interpreter.getOutputIndex("Identity_1"), outputCla);
            Object[] input = {inp};
            interpreter.runForMultipleInputsOutputs(input, output); // 模型推导
            float score_sum = 0;

            for (int i = 0; i < 8; i++) {
                float tmp = Math.abs(outputReconstruct[0][i]) * outputCla[0][i];
                score_sum += tmp;
            }
            Log.d("ContentValues", " score " + score_sum);
            score = score_sum * 100;
            BigDecimal b = new BigDecimal(score_all - score);
            score = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            Log.d("ContentValues", " finally score " + score);
        }
        return  score;
    }

    // 将Bitmap变为三维数组
    public static float[][][] normalizeImage(Bitmap bitmap) {
        int pixel_h = bitmap.getHeight();
        int pixel_w = bitmap.getWidth();
        float[][][] img = new float[pixel_h][pixel_w][3];

        int[] intValues = new int[pixel_h * pixel_w];
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, pixel_w, pixel_h);
        int pixel_heightSize = pixel_w;

        for (int h = 0; h < pixel_h; ++h) {
            for (int w = 0; w < pixel_w; ++w) {
                int val = intValues[h * pixel_heightSize + w];
                img[h][w] = new float[] {((val >> 16) & 0xFF)/ (float) 255.0, ((val >> 8) & 0xFF)/(float) 255.0, (val & 0xFF)/(float) 255.0};
            }
        }
        return img;
    }




    static {
        // Runs once when the class initializes; every native method above needs this library
        // loaded.
        System.loadLibrary("SzuFace-lib");
    }
}
