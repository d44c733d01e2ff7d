package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * 功能描述：个人中心需要处理的请求方法接口
 */
public interface ICategoryMenuBiz {

    // 获取常用业务办理数据
    void getCommonCardMenu(String id, ArrayMap<String, Object> params,
                           Observer<ResponseEntity<CategoryCardMenuBean>> observer);


    // 获取事项业务区域
    void getBusinessArea(Observer<ResponseEntity<ArrayList<CategoryBizAreaBean>>> observer);

    //获取当前用户的业务办理列表
    void getUserBusinessList(String id, Observer<ResponseEntity<ArrayList<UserBusinessBean>>> observer);
}
