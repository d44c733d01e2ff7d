/*
 * Mutable area record read by Jackson, which builds it through the no-argument constructor and
 * skips unknown JSON properties; every field defaults to null.
 */
package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AreaBean {
    var id: Long? = null
    var name: String? = null
    var groupName: String? = null
    var groupType: String? = null
    var parentId: Long? = null
    var isDelete: Long? = null
    var groupClass: String? = null
    var groupCode: String? = null
    var sortId: String? = null

    constructor()

    /**
     * Sets only these four fields; name and the remaining fields stay null.
     */
    constructor(id: Long?, groupName: String, groupType: String, parentId: Long?) {
        this.id = id
        this.groupName = groupName
        this.groupType = groupType
        this.parentId = parentId
    }
}
