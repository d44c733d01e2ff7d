/*
 * Callback that passes one AgentMember, the subject of an action, to its handler.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter.listener;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;

public interface AgencyActionListener {

    void onAgencyAction(AgentMember agentMember);

}
