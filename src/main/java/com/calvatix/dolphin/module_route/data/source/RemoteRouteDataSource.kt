/*
 * Fetches area lists and place-name search results from the "local-app-server" host. Each method
 * builds a RouteService on that host's "/foundation/v2.0/mobile/" path, unwraps the response
 * through HttpResultFunc, and hands the stream to ApiManager.toSubscribe with the caller's
 * observer. If serverHosts has no "local-app-server" entry, nothing is subscribed and the observer
 * gets no callback at all.
 */
package com.calvatix.dolphin.module_route.data.source

import com.calvatix.dolphin.module_route.data.RouteDataSource
import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.bean.SearchLocation
import com.calvatix.dolphin.module_route.data.service.RouteService
import com.calvatix.socialsecurity.module_common.serverHosts
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpResultFunc
import io.reactivex.Observer

/**
 * @Description 远程仓库 数据管理
 *
 */
class RemoteRouteDataSource : RouteDataSource {

    /**
     * Passes the id to the service unchanged, even when it is null.
     */
    override fun queryArea(id: Long?, observer: Observer<ArrayList<AreaBean>>) {
        if (serverHosts["local-app-server"] != null) {
            // The map step runs HttpResultFunc on every emitted response, so the observer receives
            // the unwrapped ArrayList rather than the raw reply.
            val prepare = ApiManager.createService(
                (serverHosts["local-app-server"] as String) + "/foundation/v2.0/mobile/",
                RouteService::class.java
            )
                    .queryArea(id)
                    .map { HttpResultFunc<ArrayList<AreaBean>>().apply(it) }

            // The request is only started here, when the prepared stream and the observer are
            // handed to ApiManager.
            ApiManager.toSubscribe(prepare, observer)
        }
    }

    /**
     * 根据名称搜索地点
     * @param name String
     * @param observer Observer<List<SearchLocation>>
     */
    override fun searchByName(name: String, observer: Observer<List<SearchLocation>>) {
        // Uses the same host check and base path as queryArea, so a missing host leaves the
        // observer waiting in the same way.
        if (serverHosts["local-app-server"] != null) {
            val prepare = ApiManager.createService(
                (serverHosts["local-app-server"] as String) + "/foundation/v2.0/mobile/",
                RouteService::class.java
            )
                    .searchLocationByName(name)
                    .map { HttpResultFunc<List<SearchLocation>>().apply(it) }

            ApiManager.toSubscribe(prepare, observer)
        }
    }

}
