package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileUploadObserver;

import io.reactivex.Observer;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * This does not extend IBaseBiz, so there is no cancelRequests here. The upload delivers the raw
 * ResponseBody through FileUploadObserver, while submitAuth gets a ResponseEntity.
 */
public interface IAuthBiz {

    /**
     * 拉取认证周期
     *
     * @param tag      请求标记
     * @param params   请求参数
     * @param callback 拉取认证周期的回调
     */
    void queryAuthCycle(String tag, ArrayMap<String, Object> params, Observer<AuthCycle> callback);

    /**
     * 上传认证文件
     *
     * @param tag      请求标记
     * @param filePath 要上传的文件
     * @param callback 上传文件的回调
     */
    void uploadAuthFile(String tag, File filePath, FileUploadObserver<ResponseBody> callback);

    /**
     * 提交认证
     *
     * @param tag      请求标记
     * @param params   请求参数
     * @param callback 提交认证的回调
     */
    void submitAuth(String tag, ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> callback);
}
