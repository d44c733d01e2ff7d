/*
 * Main screen contract: supplies a Context and shows either the newest warning message or an
 * error.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;

public interface IMainView {

    Context loadContext();

    void showError(String errorMsg);

    void showNewestMessage(WarningMessage message);
}
