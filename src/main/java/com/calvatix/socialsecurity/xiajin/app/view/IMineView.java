/*
 * Contract for a personal screen that supplies query parameters and a Context. It shows agent
 * recognition info and agent payment info, and each of the two has its own error callback.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AgentPayInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentRecognizeInfo;

import java.util.ArrayList;

public interface IMineView {
    ArrayMap<String, Object> loadQueryParams();

    void showAgentRecognizeInfo(ArrayList<AgentRecognizeInfo> recognizeInfos);

    void showRecognizeError(String errorMsg);

    void showAgentPayInfo(ArrayList<AgentPayInfo> familyPayStatus);

    void showPayError(String errorMsg);

    Context loadContext();
}
