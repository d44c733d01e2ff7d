package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationHintBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationTypeBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * 功能描述：个人中心需要处理的请求方法接口
 */
public interface AccountCancellationBiz {

    // 注销账号验证提示
    void getCancellationHint(Observer<ResponseEntity<AccountCancellationHintBean>> observer);

    // 获取账户验证类型
    void getValidationType(Observer<ResponseEntity<AccountCancellationTypeBean>> observer);

    // 用户账号注销
    void accountCancellation(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);

}
