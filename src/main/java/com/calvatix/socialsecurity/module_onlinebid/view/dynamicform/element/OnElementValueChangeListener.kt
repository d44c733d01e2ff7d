/*
 * Callback an element uses to report its changed value as text.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

/**
 * 属性值通知变更接口
 */
interface OnElementValueChangeListener {

    fun onValueChanged(value: String)

}
