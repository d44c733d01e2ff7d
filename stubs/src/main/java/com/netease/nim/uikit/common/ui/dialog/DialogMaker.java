// Stand-in for the NetEase IM uikit (a source module of the NIM demo, never published): an IM host that can't run here.
package com.netease.nim.uikit.common.ui.dialog;

/** The stand-in shows no progress dialog, so there is none to dismiss. */
public class DialogMaker {
    public static void dismissProgressDialog() {
    }
}
