/*
 * Callback asking the host to switch to another node's fragment.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform

interface ChangeNextFragmentListener {
    fun changeFragment(nodeId: Int, businessId: String?, templateId: Long?)
}
