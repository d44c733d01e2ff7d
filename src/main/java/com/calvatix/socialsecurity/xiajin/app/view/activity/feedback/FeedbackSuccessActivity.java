/*
 * Confirms a submitted question using the id from the "commentBean" extra, and lets the user add a
 * photo taken with the camera or picked from the gallery. Both result paths compress the image
 * with Luban, then store the compressed file's path in imgPath and preview it. submitPhoto checks
 * imgPath before calling uploadTokenFile. The camera target file is saved with the instance state
 * and restored in onCreate, so the camera result can still find it after the activity is
 * recreated.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.ImageUtil;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentBean;
import com.calvatix.socialsecurity.xiajin.app.util.DialogUtility;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 反馈成功界面，可补充上传图片
 */

public class FeedbackSuccessActivity extends UiBaseActivity {

    /**
     * Request code that onActivityResult uses to recognise the camera result.
     */
    private static final int TAKE_FEEDBACK_PHOTO = 4894;

    /**
     * Request code that onActivityResult uses to recognise the gallery result.
     */
    private static final int IMAGE_SELECT = 32132;
    /**
     * Path of the compressed image; it is set only in the compression success callbacks, so an
     * empty value means no photo is ready.
     */
    private String imgPath;

    @Nullable
    @BindView(R.id.feedback_image)
    ImageZoomButton feedbackImageView;
    @Nullable
    @BindView(R.id.suc_tip)
    TextView sucTip;
    /**
     * File the camera writes to; it is kept here because the camera result intent is not read for
     * the image.
     */
    @Nullable
    private File outPutFile;

    @OnClick(R.id.take_feedback_photo)
    void selectPhoto() {

        // Positive button takes a photo, negative button opens the gallery; both return through
        // onActivityResult.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请拍摄或选取一张图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto();
                    }
                })
                .setNegativeButton("选取照片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickPicture();
                    }
                })
                .show();


    }

    @OnClick(R.id.submit_feedback_photo)
    void submitPhoto() {
        // Uploading is blocked until a compressed image path exists.
        if (TextUtils.isEmpty(imgPath)) {
            DialogUtility.alert(FeedbackSuccessActivity.this, "请先拍摄照片");
        } else {
            uploadTokenFile();
        }


    }

    void takePhoto() {
        final Intent dataIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null file means no output location could be created, and the alert is shown instead of
        // starting the camera.
        outPutFile = ImageUtil.INSTANCE.getOutputMediaFile();
        if (null == outPutFile) {
            DialogUtility.alert(FeedbackSuccessActivity.this, "请检查您的SD卡是否正常!");
        } else {
            // EXTRA_OUTPUT makes the camera app write the full image to outPutFile through the URI
            // built for it.
            dataIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtil.INSTANCE.getOutputImageFileUri(this, outPutFile));
            startActivityForResult(dataIntent, TAKE_FEEDBACK_PHOTO);
        }

    }

    void pickPicture() {
        Intent picIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picIntent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(picIntent, IMAGE_SELECT);
    }

    private void uploadTokenFile() {
    }


    private void uploadUrl2Server(String path) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes are handled; cancelled results and other codes are ignored.
        if (requestCode == TAKE_FEEDBACK_PHOTO) {
            if (resultCode == RESULT_OK) {
                // If the target file was lost, the camera result is dropped without a message.
                if (null != outPutFile) {
                    try {

                        // ignoreBy(1024) tells Luban to leave files under 1024 KB uncompressed;
                        // the result arrives through the listener after launch.
                        Luban.with(this)
                                .load(outPutFile)
                                .ignoreBy(1024)
                                .setCompressListener(new OnCompressListener() { //设置回调

                                    @Override
                                    public void onStart() {
                                        // 压缩开始前调用
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 压缩成功后调用，返回压缩后的图片文件
                                        imgPath = file.getPath();
                                        // imgPath is set before the preview, so submitPhoto
                                        // accepts the image from this point on.
                                        feedbackImageView.setImageURI(Uri.fromFile(file));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        // A compression failure leaves imgPath as it was.
                                        Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }).launch(); //启动压缩

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == IMAGE_SELECT) {
            if (resultCode == RESULT_OK) {
                // The picked image arrives as a content URI in the result intent.
                Uri picUri = data.getData();
                if (picUri != null) {
                    try {
                        // Querying the DATA column maps the content URI to a file path, which
                        // Luban needs as a File.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor cursor = this.getContentResolver().query(
                                picUri, filePathColumns, null, null, null);
                        String selectImgPath;
                        if (cursor == null) {
                            // With no cursor from the resolver, the URI's own path is used as the
                            // file path.
                            selectImgPath = picUri.getPath();
                        } else {
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                                selectImgPath = cursor.getString(columnIndex);
                            } finally {
                                // The cursor is closed even if reading the path throws.
                                cursor.close();
                            }
                        }

                        // A null or empty path means the file location is unknown, so nothing is
                        // compressed.
                        if (!TextUtils.isEmpty(selectImgPath)) {
                            Luban.with(this)
                                    .load(new File(selectImgPath))
                                    .ignoreBy(1024)
                                    .setCompressListener(new OnCompressListener() { //设置回调

                                        @Override
                                        public void onStart() {
                                            // 压缩开始前调用
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // 压缩成功后调用，返回压缩后的图片文件
                                            imgPath = file.getPath();
                                            // Same handling as the camera path, so whichever image
                                            // finishes compressing last sets imgPath.
                                            feedbackImageView.setImageURI(Uri.fromFile(file));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }).launch(); //启动压缩
                        } else {
                            Toast.makeText(FeedbackSuccessActivity.this, "选取文件不存在，请重试", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while resolving the path or starting compression ends up
                        // here.
                        Toast.makeText(FeedbackSuccessActivity.this, "选取失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the path; onCreate rebuilds the File from it.
        if (outPutFile != null) {
            outState.putString("outPutFile", outPutFile.getPath());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring before the rest of setup lets a camera result delivered after recreation find
        // the same file.
        if (savedInstanceState != null && savedInstanceState.getString("outPutFile") != null) {
            outPutFile = new File(savedInstanceState.getString("outPutFile"));
        }
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_feedback_success);
        // Binding must follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);
        initTitle("反馈成功", true, false);
        setHomeAction(view -> finish());

        // The screen expects this extra; its id is shown in the confirmation text.
        CommentBean commentBean = (CommentBean) getIntent().getSerializableExtra("commentBean");

        // The tip text includes the question id so the user can refer to it later.
        sucTip.setText("您的问题已提交，问题编号：" + commentBean.getId() + "。工作人员将尽快答复您的问题。您还可以在下方提交图片进一步补充说明，或者返回查看已提交的问题。");

    }

}
