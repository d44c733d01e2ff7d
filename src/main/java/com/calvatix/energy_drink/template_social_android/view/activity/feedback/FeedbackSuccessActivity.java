/*
 * Lets the user attach a photo after feedback has been sent. The user either takes a picture with
 * the camera or picks one from the gallery, and each choice starts an activity for a result.
 * onActivityResult turns either result into a File and hands it to Luban with a listener. When
 * compression succeeds, the listener sets photoPath and shows the file in the zoomable image view.
 * submitPhoto checks photoPath before uploading. Only the camera target file, photoFile, is saved
 * across recreation, in onSaveInstanceState, and onCreate restores it. The intro text shows the id
 * of the CommentBean passed in the "commentBean" intent extra.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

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

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.CommentBean;
import com.calvatix.energy_drink.template_social_android.util.ImageUtil;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackSuccessActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.suc_tip)
    TextView sucTip;

    @Nullable
    @BindView(R.id.feedback_image)
    ImageZoomButton feedbackImageView;

    /**
     * File the camera writes into. It is set just before the capture intent starts, and
     * onActivityResult reads it back, so it has to survive the activity being recreated while the
     * camera is open.
     */
    @Nullable
    private File photoFile;

    /**
     * Path of the compressed image. Only a compression listener's onSuccess assigns it, so it
     * stays empty until one of them has reported a result.
     */
    private String photoPath;

    @OnClick(R.id.take_feedback_photo)
    void selectPhoto() {
        // The positive button starts the camera and the negative button opens the gallery. Both
        // flows come back through onActivityResult with their own request codes.
        new AlertDialog.Builder(FeedbackSuccessActivity.this)
                .setTitle("提示")
                .setMessage("请拍摄或选取一张图片")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        capturePhoto();
                    }
                })
                .setNegativeButton("选取照片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickPhoto();
                    }
                })
                .show();
    }

    @OnClick(R.id.submit_feedback_photo)
    void submitPhoto() {
        // Stops here with an alert when no compressed image is ready yet. Tapping submit before
        // onSuccess has run ends at this check.
        if(TextUtils.isEmpty(photoPath)) {
            DialogUtility.alert(FeedbackSuccessActivity.this, "请先拍摄照片");
            return;
        }
        uploadPhoto();
    }

    void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // ImageUtil.createImageFile returns null when it cannot create the file. In that case the
        // camera never starts and the user is told to check the storage card.
        photoFile = ImageUtil.createImageFile();
        if (photoFile == null) {
            //Failed
            DialogUtility.alert(this, "请检查您的SD卡是否正常!");
            return;
        } else {
            // The camera writes the full image to this URI, not into the result intent. That is
            // why the 4894 branch reads photoFile and ignores data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtil.getUriForFile(this, photoFile));
            startActivityForResult(intent, 4894);
        }
    }

    void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, 32132);
    }


    private void uploadPhoto() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture matches neither branch and is ignored. A null photoFile,
        // for example when nothing was restored, also skips the compression step.
        if (requestCode == 4894 && resultCode == RESULT_OK) {
            // 判断文件是否存在再去创建压缩
            if (photoFile != null) {
                try {
                    // Builds a Luban job for the captured file with 1024 as its ignore-size
                    // threshold. Success and error reach the user through the listener, and an
                    // exception thrown while building it through the catch below.
                    Luban.with(this)
                            .load(photoFile)
                            .ignoreBy(1024)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Saving the path here is what makes a later submitPhoto go
                                    // ahead.
                                    photoPath = file.getPath();
                                    feedbackImageView.setImageURI(Uri.fromFile(file));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == 32132) {
            // A cancelled pick falls through silently. A result with a null URI is ignored too.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // Asks the content resolver for the image's file-system path through the
                        // DATA column.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

                        String path = null;
                        if (cursor == null) {
                            // so we access the file directly
                            path = uri.getPath();
                        } else {
                            try {
                                // access method as usual
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        }
                        // An empty or null path means no file could be found, so the user gets a
                        // "file missing" toast and nothing is compressed.
                        if(!TextUtils.isEmpty(path)) {
                            Luban.with(this)
                                    .load(new File(path))
                                    .ignoreBy(1024)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            // Same as the camera branch: the compressed file
                                            // becomes photoPath and is shown in the image view.
                                            photoPath = file.getPath();
                                            feedbackImageView.setImageURI(Uri.fromFile(file));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            Toast.makeText(FeedbackSuccessActivity.this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            Toast.makeText(FeedbackSuccessActivity.this, "选取文件不存在，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(FeedbackSuccessActivity.this, "选取失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "photoFile" must match the one read in onCreate. Nothing is stored when no
        // capture is in progress.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore happens before any result is delivered, so a camera result that arrives
        // after recreation still finds its target file.
        if (savedInstanceState != null) {
            String savedPhotoPath = savedInstanceState.getString("photoFile");
            if (savedPhotoPath != null) {
                photoFile = new File(savedPhotoPath);
            }
        }
        setContentView(R.layout.activity_feedback_success);
        // Binding has to follow setContentView, because FeedbackSuccessActivity_ViewBinding looks
        // the views up in the inflated layout.
        ButterKnife.bind(this);

        initActionBar("反馈成功", true, false);
        setHomeClickListener(view -> {
            finish();
        });

        // The intro sentence puts the id of the CommentBean from the "commentBean" extra between
        // two fixed pieces of text.
        CommentBean commentBean = (CommentBean) getIntent().getSerializableExtra("commentBean");
        sucTip.setText("您的问题已提交，问题编号：" + commentBean.getId() +
                "。工作人员将尽快答复您的问题。您还可以在下方提交图片进一步补充说明，或者返回查看已提交的问题。");
    }
}
