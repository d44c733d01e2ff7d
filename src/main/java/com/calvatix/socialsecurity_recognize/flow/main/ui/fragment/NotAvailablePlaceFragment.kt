/*
 * Static page with no behaviour of its own; onCreateView only inflates its layout.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvatix.socialsecurity_recognize.R

/**
 * 当前地区没有认证时段（暂未开通认证）时显示的页面
 */
class NotAvailablePlaceFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recognize_not_available_place, container, false)
    }
}
