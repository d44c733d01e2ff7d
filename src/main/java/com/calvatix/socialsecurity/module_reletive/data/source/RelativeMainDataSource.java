/*
 * Callback-style contract for the relatives screens: each method starts a request and delivers its
 * outcome to the given Observer instead of returning it, so results arrive later and only through
 * that Observer.
 */
package com.calvatix.socialsecurity.module_reletive.data.source;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.bean.AddReturnEntity;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface RelativeMainDataSource {

    void loadCommonContactList(Observer<ResponseEntity<ArrayList<ContactInfo>>> observer);

    void loadMeAddWhoList(Observer<ResponseEntity<ArrayList<MeAddWhoEntity>>> observer);

    void loadWhoAddMeList(Observer<ResponseEntity<ArrayList<WhoAddMeEntity>>> observer);

    void unBindRelative(Long relativeId, Observer<ResponseEntity<Object>> observer);

    /**
     * The map is passed through unchanged as the request body.
     */
    void addRelative(ArrayMap<String,Object> map, Observer<ResponseEntity<AddReturnEntity>> observer);
}
