/*
 * MVP contract for the relatives' social card screen, which loads two separate lists: the people
 * the user added and the people who added the user.
 */
package com.calvatix.socialsecurity.module_reletive.flow.mainrelative;

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter;
import com.calvatix.socialsecurity.module_common.base.BaseMvpView;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;

import java.util.ArrayList;

public interface RelativeSocilaContact {

    interface Presenter extends BaseMvpPresenter<View> {
        void loadMeAddWhoList();
        void loadWhoAddmeList();
    }

    /**
     * Each show method receives one list, while the view decides what to display from both.
     */
    interface View extends BaseMvpView {
        void showMeAddWhoList( ArrayList<MeAddWhoEntity> list);
        void showWhoAddMeList( ArrayList<WhoAddMeEntity> list);
    }
}
