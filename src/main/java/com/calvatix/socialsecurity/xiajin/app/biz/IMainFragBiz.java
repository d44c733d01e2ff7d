/*
 * Home screen requests: the main list, a badge check, a user query, the IM app key and token, and
 * the unread count. Each returns nothing and wraps its result in ResponseEntity for the Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface IMainFragBiz {

    //获取首页列表
    void getMainList(Observer<ResponseEntity<ArrayList<MainListBean>>> observer);

    //检测app badge
    void checkLog(Observer<ResponseEntity<Boolean>> observer);

    void sendQueryRequest(String number, Observer<ResponseEntity<QueryUserBean>> observer);

    // 获取IMAppKey
    void getIMAppKey(Observer<ResponseEntity<IMKeyBean>> observer);
    /**
     * Takes an accid here, unlike the type argument that getIMToken has in ILoginBiz and
     * IEmploymentMainBiz.
     */
    void getIMToken(String accid, Observer<ResponseEntity<IMInfoBean>> observer);
    void refreshIMToken(Observer<ResponseEntity<IMInfoBean>> observer);

    /**
     * The unread count arrives as an Integer inside ResponseEntity.
     */
    void getUnReadNum(ArrayMap<String, Object> params, Observer<ResponseEntity<Integer>> observer);
}
