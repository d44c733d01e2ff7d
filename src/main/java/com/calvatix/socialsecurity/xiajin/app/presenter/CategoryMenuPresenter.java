/*
 * Loads three kinds of category-menu data through ICategoryMenuBizImpl and forwards each result to
 * an ICategoryMenuView. These are a user's business list, the business areas, and the card menu
 * for a route and optional page id. Each request wraps its callbacks in an HttpObserverNew built
 * with the view's context. Each callback checks the view for null before using it. The three
 * methods are independent and can be called in any order.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;
import com.calvatix.socialsecurity.xiajin.app.biz.ICategoryMenuBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.ICategoryMenuBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.ICategoryMenuView;

import java.util.ArrayList;

public class CategoryMenuPresenter {

    private ICategoryMenuBiz categoryMenuBiz;
    /**
     * May be null; each public method then does nothing, and callbacks recheck it before use.
     */
    private ICategoryMenuView categoryMenuView;

    public CategoryMenuPresenter(ICategoryMenuView categoryMenuView) {
        this.categoryMenuView = categoryMenuView;
        this.categoryMenuBiz = new ICategoryMenuBizImpl();
    }

    /**
     * Result code 0 shows the list; other codes show the server message, and transport errors show
     * the listener's error text.
     */
    public void getUserBusinessList(String userId) {
        if (categoryMenuView != null) {
            // This request and getBusinessArea pass false as the observer flag, while
            // getCommonCardMenu passes true.
            categoryMenuBiz.getUserBusinessList(userId, new HttpObserverNew<ResponseEntity<ArrayList<UserBusinessBean>>>(categoryMenuView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<ArrayList<UserBusinessBean>>>() {

                @Override
                public void onSuccess(ResponseEntity<ArrayList<UserBusinessBean>> arrayListResponseEntity) {
                    if (categoryMenuView != null) {
                        if (arrayListResponseEntity.getResultCode() == 0) {
                            categoryMenuView.showUserBusiness(arrayListResponseEntity.getData());
                        } else {
                            categoryMenuView.showError(arrayListResponseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (categoryMenuView != null) {
                        categoryMenuView.showError(errorMsg);
                    }
                }
            }));
        }
    }

    /**
     * Unlike the other two requests, the result code is not checked, so the data is shown whatever
     * code the server returns. Failures are only logged at debug level and never reach the view.
     */
    public void getBusinessArea() {
        if (categoryMenuView != null) {
            categoryMenuBiz.getBusinessArea(new HttpObserverNew<ResponseEntity<ArrayList<CategoryBizAreaBean>>>(categoryMenuView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<ArrayList<CategoryBizAreaBean>>>() {

                @Override
                public void onSuccess(ResponseEntity<ArrayList<CategoryBizAreaBean>> arrayListResponseEntity) {
                    if (categoryMenuView != null) {
                        categoryMenuView.showBusinessArea(arrayListResponseEntity.getData());
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    L.d("getBusinessArea = =  " + errorMsg);
                }
            }));
        }
    }

    public void getCommonCardMenu(String routeUrl, String pageId) {
        if (categoryMenuView != null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            // A null or empty pageId leaves the map empty rather than sending a blank value.
            if (!TextUtils.isEmpty(pageId)) {
                paramsMap.put("pageId", pageId);
            }

            categoryMenuBiz.getCommonCardMenu(routeUrl, paramsMap, new HttpObserverNew<ResponseEntity<CategoryCardMenuBean>>(categoryMenuView.loadContext(), true, new HttpDataListenerNew<ResponseEntity<CategoryCardMenuBean>>() {

                @Override
                public void onSuccess(ResponseEntity<CategoryCardMenuBean> categoryCardMenuBeanResponseEntity) {
                    if (categoryMenuView != null) {
                        // Same code handling as getUserBusinessList: 0 shows the card menu,
                        // anything else shows its message.
                        if (categoryCardMenuBeanResponseEntity.getResultCode() == 0) {
                            categoryMenuView.showCardMenu(categoryCardMenuBeanResponseEntity.getData());
                        } else {
                            categoryMenuView.showError(categoryCardMenuBeanResponseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (categoryMenuView != null) {
                        categoryMenuView.showError(errorMsg);
                    }
                }
            }));
        }
    }

}
