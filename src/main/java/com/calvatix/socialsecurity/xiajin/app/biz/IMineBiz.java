/*
 * Loads the agent's recognize and pay lists from an ArrayMap of values. Both observers get a bare
 * ArrayList with no ResponseEntity wrapper.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AgentPayInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentRecognizeInfo;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface IMineBiz {
    void loadAgentRecognizeInfo(ArrayMap<String, Object> params, Observer<ArrayList<AgentRecognizeInfo>> observer);

    void loadAgentPayInfo(ArrayMap<String, Object> params, Observer<ArrayList<AgentPayInfo>> observer);
}
