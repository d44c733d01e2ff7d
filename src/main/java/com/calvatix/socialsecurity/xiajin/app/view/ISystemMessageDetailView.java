/*
 * Message detail contract: supplies a Context and receives the mark-as-read result.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

public interface ISystemMessageDetailView {
    void markMsgReadResult(Boolean result);
    Context loadThisContext();
}
