/*
 * Declares listing and deleting agency members. Each call carries a tag string and reports
 * asynchronously to an RxJava Observer, and cancelRequests comes from IBaseBiz.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface IAgencyMemberBiz extends IBaseBiz {

    /**
     * 拉取代办人员
     */
    void queryAgencyMembers(String tag, ArrayMap<String, Object> params, Observer<ArrayList<AgencyMember>> callback);

    /**
     * 删除代办人员
     */
    void removeAgencyMember(String tag, Long id, Observer<Object> callback);
}
