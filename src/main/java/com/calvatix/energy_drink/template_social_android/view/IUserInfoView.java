/*
 * Declares a user-info screen that displays a UserInfo and a list of RouteEntity routes, shows
 * toasts and supplies its Context through getContext4.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import com.calvatix.energy_drink.template_social_android.bean.UserInfo;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;

import java.util.ArrayList;

public interface IUserInfoView {
    void showUserInfo(UserInfo userInfo);

    void showToast(String text);

    Context getContext4();

    void showRoutes(ArrayList<RouteEntity> results);
}
