/*
 * Implements the relatives data source by calling RelativeService directly. Each method looks up
 * the "local-app-server" host and builds a Retrofit service for that host plus
 * "/resident/v2.0/mobile/". It then calls the matching endpoint with the token currently held in
 * RelativeSigleton and hands the Observable and the caller's Observer to ApiManager.toSubscribe.
 * The token is read at call time, so it must already be set, for example by AddRelaActivity from
 * its launch Intent. When the host is absent nothing is sent and the Observer is never called.
 */
package com.calvatix.socialsecurity.module_reletive.data.source;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_reletive.bean.AddReturnEntity;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.data.service.RelativeService;

import io.reactivex.Observer;

import java.util.ArrayList;

public class RelativeMainRouteDataSource implements RelativeMainDataSource {


    @Override
    public void loadCommonContactList(Observer<ResponseEntity<ArrayList<ContactInfo>>> observer) {
        // The brace-less if guards the whole following statement. With host H, this request goes
        // to H/resident/v2.0/mobile/api/contacts/frequency.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null)
        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                RelativeService.class).loadCommonContactList(RelativeSigleton.getInstance().getToken()), observer);
    }

    @Override
    public void loadMeAddWhoList(Observer<ResponseEntity<ArrayList<MeAddWhoEntity>>> observer) {
        // A new service object is built on every call, so a changed host entry takes effect on the
        // next request.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null)
        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                RelativeService.class).loadMeAddWhoList(RelativeSigleton.getInstance().getToken()), observer);
    }

    @Override
    public void loadWhoAddMeList(Observer<ResponseEntity<ArrayList<WhoAddMeEntity>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null)
        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                RelativeService.class).loadWhoAddMeList(RelativeSigleton.getInstance().getToken()), observer);
    }

    @Override
    public void unBindRelative(Long relativeId, Observer<ResponseEntity<Object>> observer) {
        // relativeId fills the {relativesId} segment of a PUT to api/relatives/unbind.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null)
        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                RelativeService.class).unBindRelative(RelativeSigleton.getInstance().getToken(), relativeId), observer);
    }

    @Override
    public void addRelative(ArrayMap<String, Object> map, Observer<ResponseEntity<AddReturnEntity>> observer) {

        // Same guard, written with braces; the map is forwarded unchanged as the POST body.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                    RelativeService.class).addRelative(RelativeSigleton.getInstance().getToken(), map), observer);
        }
    }
}
