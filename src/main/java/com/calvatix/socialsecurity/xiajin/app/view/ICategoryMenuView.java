/*
 * Contract for a category menu screen that supplies a Context and receives business areas, the
 * card menu, the user's businesses or an error message.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;

import java.util.ArrayList;

public interface ICategoryMenuView {

    Context loadContext();

    void showError(String errorMessage);

    void showBusinessArea(ArrayList<CategoryBizAreaBean> bizAreaBean);

    void showCardMenu(CategoryCardMenuBean cardMenuBean);

    void showUserBusiness(ArrayList<UserBusinessBean> userBusinessBeens);
}
