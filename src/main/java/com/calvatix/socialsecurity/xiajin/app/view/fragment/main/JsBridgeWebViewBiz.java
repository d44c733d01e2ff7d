/*
 * Static helpers that let a JS-bridge web page get, send and save images. Picking starts either
 * the custom camera or the system gallery, and the activity result is passed to onPicResult.
 * onPicResult resolves a file path, shrinks the file with Luban and hands the page a JSON string
 * holding the Base64 bytes through the CallBackFunction. A second route compresses a file, uploads
 * it to the host registered as media-hr-file-server and returns the stored file's URL. Saving goes
 * the other way: a Base64 string or a downloaded bitmap is written as a PNG under DCIM/Camera and
 * announced to the media scanner.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.customcamera.CameraActivity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.BaseApiService;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.UniversalFile;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class JsBridgeWebViewBiz {
    /**
     * Value of isTakePhoto that opens the camera at once; IS_PHOTO opens the gallery at once, and
     * any other value shows a chooser sheet instead.
     */
    private static int IS_CAMERA = 0;//拍照标识
    private static int IS_PHOTO = 1; //相册标识
    /**
     * The only request code onPicResult accepts for both the gallery branch and the camera branch,
     * so a result reaches the page only if its activity was started with this code.
     */
    private static final int PHOTO_REQUEST = 0x13;//相册选择
    // Picasso keeps targets weakly, so pending download targets are held here until they finish.
    private static final Set<Target> PENDING_TARGETS = new HashSet<>();

    /**
     * Example: isTakePhoto 0 calls takePhoto, 1 calls openPic, and 2 builds the sheet, where each
     * choice dismisses the sheet before starting its activity.
     */
    public static void pickPhotoDialog(Activity activity, int isTakePhoto, int takePhotoRequest, int pickRequest) {
        if(IS_CAMERA == isTakePhoto) {
            takePhoto(activity,takePhotoRequest);
            return;
        }

        if (IS_PHOTO == isTakePhoto) {
            openPic(activity,pickRequest);
            return;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        // The log-out sheet layout is reused: its two rows are relabelled as the camera and
        // gallery choices, and device_v and the camera row are made visible.
        dialog.setContentView(R.layout.log_out_sheet);
        dialog.findViewById(R.id.device_v).setVisibility(View.VISIBLE);
        TextView takePhoto = dialog.findViewById(R.id.checkout_account);
        takePhoto.setText("相机");
        takePhoto.setVisibility(View.VISIBLE);
        TextView pickPhoto = dialog.findViewById(R.id.logout_current);
        pickPhoto.setText("从相册选择");
        takePhoto.setOnClickListener(v -> {
            dialog.dismiss();
            takePhoto(activity,takePhotoRequest);
        });
        pickPhoto.setOnClickListener(v -> {
            dialog.dismiss();
            openPic(activity,pickRequest);
        });
        dialog.findViewById(R.id.cancel_logout).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // Showing a dialog on a finishing activity can fail with a window error, so the sheet is
        // skipped in that case.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private static void openPic(Activity activity, int request) {
        // ACTION_PICK on the external images collection makes the gallery return a content URI in
        // data, which onPicResult then resolves to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        //调用android的图库
        activity.startActivityForResult(intent, request);
    }

    private static void takePhoto(Activity activity, int request) {
        CameraActivity.openCertificateCamera(activity, request);
    }

    /**
     * A gallery result carries a content URI, while the custom camera result has no data string
     * and holds the saved file path in the extra maximgPath. A result with another request code, a
     * cancel, no data or a null callback is ignored. A camera result without that extra produces
     * no callback at all.
     */
    public static void onPicResult(Activity activity, int requestCode, int resultCode, Intent data, CallBackFunction callBackFunction) {
        //此处的用于判断接收的Activity是不是你想要的那个
        if (requestCode == PHOTO_REQUEST && callBackFunction != null && resultCode == Activity.RESULT_OK && null != data) {
            if (data.getDataString() != null) {
                try {
                    //获取选择照片的数据视图
                    Uri selectedImage = data.getData();
                    // Reads the MediaStore DATA column, the file-system path, because Luban is
                    // given a File rather than a URI.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    //从数据视图中获取已选择图片的路径
                    Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imagePath = cursor.getString(columnIndex);
                        compressImage(activity, imagePath, callBackFunction);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // No cursor, no row or no file path: the page gets the same "{}" as an unreadable file.
                    callBackFunction.onCallBack(new JSONObject().toString());
                }
            } else {
                Bundle extras = data.getExtras();
                if (null != extras) {
                    String absolutePath = extras.getString("maximgPath");
                    if (absolutePath != null) {
                        compressImage(activity, absolutePath, callBackFunction);
                    }
                }
            }

        }
    }

    /**
     * ignoreBy(200) sets Luban's size limit in KB, below which the file is left unshrunk. The page
     * always gets an answer: the compressed file on success, or the original file if Luban returns
     * null or reports an error.
     */
    private static void compressImage(Activity activity, String absolutePath, CallBackFunction callBackFunction) {
        File originFile = new File(absolutePath);
        L.d("origin file exist -> " + originFile.exists() + " file length -> " + originFile.length());
        Luban.with(activity).load(originFile).ignoreBy(200).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    callBackFunction.onCallBack(fileToBase64(file));
                } else {
                    callBackFunction.onCallBack(fileToBase64(originFile));
                }
            }

            @Override
            public void onError(Throwable e) {
                callBackFunction.onCallBack(fileToBase64(originFile));
            }
        }).launch();
    }

    /**
     * Uploads the file through onlineUploadFile and sends the page only the url of the server's
     * JSON, parsed as UniversalFile. If the body can't be read or parsed, or the upload fails, the
     * error is only logged and the callback is not called.
     */
    private static void updateTakePhoto(Activity context, String absolutePath, CallBackFunction callBackFunction) {
        //远程上传图片
        onlineUploadFile(absolutePath, context, new FileUploadObserver<ResponseBody>() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onUpLoadSuccess(ResponseBody responseBody) {
                try {
                    String res = responseBody.string();
                    ObjectMapper mapper = new ObjectMapper();
                    UniversalFile universalFile = mapper.readValue(res, new TypeReference<UniversalFile>() {
                    });
                    callBackFunction.onCallBack(universalFile.getUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpLoadFail(@NotNull Throwable throwable) {
                L.d(throwable.toString());
            }

        });
    }

    /**
     * 远程文件上传
     */
    private static void onlineUploadFile(String absolutePath, Context context, FileUploadObserver<ResponseBody> observer) {
        // The file is compressed first and then posted. Whether Luban errors, returns null or
        // finds no media-hr-file-server host, the observer gets the same RuntimeException with a
        // user-facing message.
        File file = new File(absolutePath);
        L.d("origin file exist -> " + file.exists() + " file length -> " + file.length());

        Luban.with(context).load(file).ignoreBy(200).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    String baseUrl = ExtensionsKt.getServerHosts().get("media-hr-file-server");
                    if (baseUrl != null) {

                        // The service is built from the full upload URL with 15L as its timeout
                        // argument, and the same URL is passed again as the request target; for
                        // example, base X gives X/file/v1.0/upload.
                        BaseApiService apiService = ApiManager.INSTANCE.createTimeoutService(baseUrl + "/file/v1.0/upload", 15L, BaseApiService.class);
                        String targetUrl = baseUrl + "/file/v1.0/upload";
                        ApiManager.INSTANCE.universalFileUpload(apiService, targetUrl, file, observer);
                    } else {
                        observer.onError(new RuntimeException("上传失败，请返回重试"));
                    }
                } else {
                    observer.onError(new RuntimeException("上传失败，请返回重试"));
                }
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(new RuntimeException("上传失败，请返回重试"));
            }
        }).launch();
    }

    /**
     * PNG is lossless, so compress ignores the quality of 100; Base64.DEFAULT inserts line breaks
     * into the output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 读取文件内容并转为Base64，封装成JSON字符串
     */
    private static String fileToBase64(File file) {
        // base64 stays null when the file can't be opened or read, and org.json drops a key put
        // with a null value, so the result is then {} instead of an object with a base64 key.
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized by available(), and only the count returned by read is encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("base64", base64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();//返回包含Base64字符串的JSON
    }

    /**
     * 保存Base64为图片
     */
    public static void savePicture(String base64, Context mContext) {
        // The target folder is DCIM/Camera on external storage, and the file name is the current
        // time in milliseconds plus .png.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        File imageFile = new File(filePath, +System.currentTimeMillis() + ".png");
        filePath = imageFile.toString();

        //将字符串转换为byte数组
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }

        //生成png文件
        OutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            os.write(bytes);
            os.flush();
            os.close();
            // The scanner broadcast makes the gallery index the new file. It and the toast run
            // only after a successful write, so a failed save is only logged.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imageFile);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            Toast.makeText(mContext, "图片已保存在相册中", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载图片并保存到相册
     */
    public static void downloadImage(String url, Context context) {
        // The progress dialog appears when Picasso calls onPrepareLoad and is dismissed on success
        // or failure.
        ProgressDialog progressDialog = new ProgressDialog(context);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                String mediaName = System.currentTimeMillis() + ".png";
                String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                        + File.separator + "Camera" + File.separator;
                //创建文件
                File file = new File(filePath, mediaName);
                L.i("bitmap=" + bitmap);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    //通过io流的方式来压缩保存图片(保存到手机中相册)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    Toast.makeText(context, "图片已保存在相册中", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The target is released from the set once it is handled. This also runs when
                // saving threw, and in that case no toast appears.
                PENDING_TARGETS.remove(this);
                progressDialog.dismiss();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                PENDING_TARGETS.remove(this);
                progressDialog.dismiss();
                Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                progressDialog.show();
            }
        };
        // The target is added before into() so that it is held for the whole request.
        PENDING_TARGETS.add(target);
        Picasso.with(context).load(url).into(target);
    }
}
