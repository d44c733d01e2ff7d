/*
 * Contract for a screen listing laws, which supplies a Context and shows either the loaded list or
 * an error message.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import java.util.List;

public interface ILawsView {
    void showError(String errorMessage);

    Context loadContext();

    void showLaws(List<LawsBean> lawsBeanList);
}
