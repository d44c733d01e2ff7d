/*
 * Declares one query that fetches a list of LawsBean items for the given parameters and passes the
 * list to an Observer.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import io.reactivex.Observer;

import java.util.List;

public interface ILawsBiz extends IBaseBiz {

    void queryLaws(ArrayMap<String, Object> params, Observer<List<LawsBean>> callback);

}
