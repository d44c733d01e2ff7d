/*
 * Contract for a screen that supplies an ID number and receives a list of month maps to colour,
 * one month's image data, or an error.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.UserImageBean;

import java.util.ArrayList;
import java.util.Map;

public interface IIdentifyView {

    Context loadThisContext();

    String gainIdNumber();

    void renderColorForMonth(ArrayList<Map<String, String>> monthList);

    void showError(String message);

    void showMonthImage(UserImageBean userImageBean);
}
