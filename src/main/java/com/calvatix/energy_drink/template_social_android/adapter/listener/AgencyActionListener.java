/*
 * Callback interface taking one AgencyMember per call; implementers define the action.
 */
package com.calvatix.energy_drink.template_social_android.adapter.listener;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;

public interface AgencyActionListener {

    void onMemberAction(AgencyMember item);
}
