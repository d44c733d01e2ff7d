package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * Requests for agent members: look up insurance types by place, add a member, list the members of
 * a given type, and delete one. Each call returns nothing and hands its outcome to the Observer.
 */
public interface IAgencyMemberBiz {

    void loadInsuranceTypeByPlace(ArrayMap<String, Object> params, Observer<ArrayList<PayInsuranceCategory>> observer);

    void doAddMember(ArrayMap<String, Object> params, Observer<Object> observer);

    void loadMemberList(String type, ArrayMap<String, Object> params, Observer<ArrayList<AgentMember>> observer);

    void deleteAuthMember(String orgCode, String id, Observer<Object> observer);
}
