/*
 * Declares loading the user's identity info, fetching route entities and exporting user info. The
 * first two wrap their results in ResponseEntity, while the export delivers a raw OkHttp
 * ResponseBody that the observer must read and close.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public interface IUserInfoBiz extends IBaseBiz {

    /**
     * 查询用户身份信息
     *
     * @param callback 响应结果
     */
    void queryUserInfo(Observer<ResponseEntity<Object>> callback);

    /**
     * 拉取路线信息
     */
    void queryRoutes(Observer<ResponseEntity<ArrayList<RouteEntity>>> callback);

    /**
     * 导出用户信息
     */
    void exportUserInfo(ArrayMap<String, Object> params, Observer<ResponseBody> callback);

}
