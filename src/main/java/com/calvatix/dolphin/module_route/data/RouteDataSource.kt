/*
 * Asynchronous query contract: each method delivers its results to a supplied RxJava Observer
 * instead of returning them.
 */
package com.calvatix.dolphin.module_route.data

import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.bean.SearchLocation

import io.reactivex.Observer

interface RouteDataSource {

    fun queryArea(id: Long?, observer: Observer<ArrayList<AreaBean>>)

    fun searchByName(name: String, observer: Observer<List<SearchLocation>>)

}
