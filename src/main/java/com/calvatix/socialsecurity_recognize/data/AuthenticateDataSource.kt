package com.calvatix.socialsecurity_recognize.data

import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity

import io.reactivex.Observer

import java.util.ArrayList

/**
 *
 * 业务数据接口
 *
 */
interface AuthenticateDataSource {

    // 认证记录
    fun loadAuthenticateRecord(year: String, observer: Observer<ResponseEntity<ArrayList<AgentMember>>>)
}
