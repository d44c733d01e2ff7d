/*
 * Requests for the IM token and account id, and for video upload auth and the upload itself. The
 * two auth calls take a prebuilt OkHttp RequestBody, so the caller builds that body itself.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UploadAuthBean;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;

import io.reactivex.Observer;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface IEmploymentMainBiz {
    /**
     * getIMToken and getIMAccid both take a type, and getIMAccid also takes an accid. All three IM
     * calls deliver an IMInfoBean inside ResponseEntity.
     */
    void getIMToken(String type, Observer<ResponseEntity<IMInfoBean>> observer);

    void getIMAccid(String type, String accid, Observer<ResponseEntity<IMInfoBean>> observer);

    void refreshIMToken(Observer<ResponseEntity<IMInfoBean>> observer);

    // 刷新阿里云视频鉴权信息
    void refreshUploadAuth(RequestBody authRequest, Observer<ResponseEntity<UploadAuthBean>> observer);

    // 获取阿里云视频鉴权信息
    void getUploadAuth(RequestBody authRequest, Observer<ResponseEntity<UploadAuthBean>> observer);

    // 上传视频到阿里云视频上
    void uploadVideo(File contentBody, FileUploadObserver<ResponseBody> observer);
}
