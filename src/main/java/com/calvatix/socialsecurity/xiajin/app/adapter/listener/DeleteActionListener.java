/*
 * Callback that hands the AgencyProcessBean chosen for deletion to its handler.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter.listener;

import com.calvatix.socialsecurity.xiajin.app.bean.AgencyProcessBean;

public interface DeleteActionListener {

    void onDeleteAction(AgencyProcessBean agencyProcess);

}
