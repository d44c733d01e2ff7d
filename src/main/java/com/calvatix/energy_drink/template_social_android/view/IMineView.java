/*
 * Declares a profile screen that displays an AgentInfo and supplies its Context.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import com.calvatix.energy_drink.template_social_android.bean.AgentInfo;

public interface IMineView {
    void showAgentInfo(AgentInfo data);

    Context getContext();
}
