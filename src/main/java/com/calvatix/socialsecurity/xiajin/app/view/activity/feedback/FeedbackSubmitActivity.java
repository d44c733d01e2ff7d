/*
 * Collects a feedback form and sends it as one multipart request. onCreate prefills the phone
 * number from the logged-in user. The photo adapter's pick event opens selectPhoto; the camera or
 * gallery result comes back in onActivityResult and goes through addPhoto, which compresses the
 * image before it joins the adapter's path list. submitFeedback validates the text fields, adds
 * the optional extras and turns every listed path into an upload part. On success it opens
 * FeedbackResultActivity and closes this page.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.ImageUtil;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PhotoListAdapter;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.util.DialogUtility;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 问题反馈：问题描述、联系电话和至多三张图片，提交后进入反馈成功页。
 * Extras (both optional): "sourceId" (long, the question list the user came from) and "enterPage" (long, the
 * page code of CustomerServiceActivity).
 */
public class FeedbackSubmitActivity extends UiBaseActivity {

    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult.
     */
    private static final int TAKE_FEEDBACK_PHOTO = 4894;
    private static final int IMAGE_SELECT = 32132;
    /**
     * The question detail shows at most three images.
     */
    private static final int MAX_PHOTOS = 3;

    @BindView(R.id.questions_content_input)
    @Nullable
    TextInputEditText contentInput;
    @BindView(R.id.contract_phone_input)
    @Nullable
    TextInputEditText phoneInput;
    @BindView(R.id.photo_select_list)
    @Nullable
    RecyclerView photoList;
    @BindView(R.id.submit_question)
    Button submitFeedback;

    private PhotoListAdapter photoListAdapter;
    /**
     * The file the camera writes into; the capture result is read from this file rather than from
     * the returned intent.
     */
    private File outPutFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_submit);
        ButterKnife.bind(this);
        initTitle("问题反馈", true, false);
        setHomeAction(view -> finish());

        UserInfo userInfo = AppSingleton.getInstance().getCurrentUserInfo();
        // Prefilled only when the stored number passes the same check that submitFeedback applies.
        if (userInfo != null && OthersUtils.isPhoneNumber(userInfo.getUserPhone())) {
            phoneInput.setText(userInfo.getUserPhone());
        }

        photoListAdapter = new PhotoListAdapter();
        photoListAdapter.setEventPickPhoto(() -> {
            // The count is checked when picking starts. With two photos a third pick is allowed,
            // and with three every further attempt gets the toast.
            if (photoListAdapter.getImagePathList().size() >= MAX_PHOTOS) {
                Toast.makeText(this, "最多上传" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                selectPhoto();
            }
        });
        // Three columns, one for each allowed photo.
        photoList.setLayoutManager(new GridLayoutManager(this, MAX_PHOTOS));
        photoList.setAdapter(photoListAdapter);
    }

    private void selectPhoto() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请拍摄或选取一张图片")
                .setPositiveButton("拍照", (dialog, which) -> takePhoto())
                .setNegativeButton("选取照片", (dialog, which) -> pickPicture())
                .show();
    }

    private void takePhoto() {
        outPutFile = ImageUtil.INSTANCE.getOutputMediaFile();
        // A null file means there is nowhere to write the photo, so the camera is not started.
        if (null == outPutFile) {
            DialogUtility.alert(this, "请检查您的SD卡是否正常!");
        } else {
            Intent dataIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image into outPutFile through this URI.
            dataIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtil.INSTANCE.getOutputImageFileUri(this, outPutFile));
            startActivityForResult(dataIntent, TAKE_FEEDBACK_PHOTO);
        }
    }

    private void pickPicture() {
        Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picIntent, IMAGE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns here without adding a photo.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_FEEDBACK_PHOTO && outPutFile != null) {
            addPhoto(outPutFile);
        } else if (requestCode == IMAGE_SELECT && data != null && data.getData() != null) {
            // The picked image's file path comes from the media DATA column, or from the URI itself.
            Uri picUri = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(picUri, filePathColumns, null, null, null);
            String selectImgPath;
            // Without a cursor the URI's own path is used; for example, a file URI ending in
            // "/DCIM/a.jpg" gives that path.
            if (cursor == null) {
                selectImgPath = picUri.getPath();
            } else {
                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                // No row, or no DATA column, yields null, which ends in the toast below.
                selectImgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
            }
            if (TextUtils.isEmpty(selectImgPath)) {
                Toast.makeText(this, "选取文件不存在，请重试", Toast.LENGTH_SHORT).show();
            } else {
                addPhoto(new File(selectImgPath));
            }
        }
    }

    /**
     * The compressed copy of the image joins the list.
     */
    private void addPhoto(File image) {
        // launch() compresses in the background. The photo appears only when onSuccess delivers
        // the compressed file, and a failure adds nothing to the list.
        Luban.with(this)
                .load(image)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file's path, not the original, is what gets uploaded.
                        photoListAdapter.addItem(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FeedbackSubmitActivity.this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    @OnClick(R.id.submit_question)
    void submitFeedback() {
        // Both fields are trimmed first, so a description of only spaces counts as empty.
        String content = contentInput.getText() == null ? "" : contentInput.getText().toString().trim();
        String phone = phoneInput.getText() == null ? "" : phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写问题描述", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!OthersUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a configured "society-app-server" host the submit silently does nothing.
        if (ExtensionsKt.getServerHosts().get("society-app-server") == null) {
            return;
        }
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("content", RequestBody.create(MediaType.parse("text/plain"), content));
        params.put("phone", RequestBody.create(MediaType.parse("text/plain"), phone));
        // Each optional extra is sent only when present, as the decimal text of the long; for
        // example, 12 becomes "12".
        if (getIntent().hasExtra("sourceId")) {
            params.put("sourceId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(getIntent().getLongExtra("sourceId", 0))));
        }
        if (getIntent().hasExtra("enterPage")) {
            params.put("enterPage", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(getIntent().getLongExtra("enterPage", 0))));
        }
        ArrayList<MultipartBody.Part> images = new ArrayList<>();
        // Every listed path becomes one part under the shared name "images", carrying the file's
        // own name. With no photos the list is empty and only the text fields are sent.
        for (String path : photoListAdapter.getImagePathList()) {
            File image = new File(path);
            images.add(MultipartBody.Part.createFormData("images", image.getName(), RequestBody.create(MediaType.parse("image/*"), image)));
        }
        // Without login the token is null and the request goes without the Authorization header.
        ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class);
        ApiManager.INSTANCE.toSubscribe(apiService.submitQuestion(AppSingleton.getInstance().getToken(), params, images).map(new HttpResultFunc<>()),
                new HttpObserver<>(this, true, result -> {
                    // The result page replaces this one, so going back does not return to the
                    // filled form.
                    startActivity(new Intent(this, FeedbackResultActivity.class));
                    finish();
                }));
    }
}
