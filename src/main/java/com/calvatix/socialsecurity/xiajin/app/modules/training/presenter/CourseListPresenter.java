/*
 * Presenter for the training course list screen, driving four separate requests through
 * CourseListModelImpl: course categories, sign info, dictionary data and banners. Each request
 * builds its own observer with the view's context and shares no state with the others, so they can
 * be issued in any order. Only the category request reports failures to the view. The other three
 * update the view on result code 0 and otherwise stay silent.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseListModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.CourseListModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseListView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

import java.util.ArrayList;

/**
 * 培训课程课程列表Presenter
 */
public class CourseListPresenter {

    private CourseListModel courseListModel;
    private CourseListView courseListView;


    public CourseListPresenter(CourseListView courseListView) {
        this.courseListView = courseListView;
        this.courseListModel = new CourseListModelImpl();
    }

    /**
     * Loads course categories and puts an extra "All" entry in front of them before showing them.
     */
    public void getCourseCategory(){
        //1-专业，2-课程
        courseListModel.getCourseCategory(2, new HttpObserverNew<>(courseListView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<ArrayList<CourseCategoryBean>>>() {

            @Override
            public void onSuccess(ResponseEntity<ArrayList<CourseCategoryBean>> data) {
                if (null != courseListView) {
                    if (data.getResultCode() == 0){
                        // The extra entry has an empty id and the name 全部 (All); for example, a
                        // server list [A, B] reaches the view as [All, A, B].
                        CourseCategoryBean bean = new CourseCategoryBean();
                        bean.setId("");
                        bean.setName("全部");
                        // Inserting at index 0 keeps the server's order for the real categories
                        // that follow.
                        data.getData().add(0,bean);
                        courseListView.showCourseCategory(data.getData());
                    }else{
                        courseListView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (null != courseListView) {
                    courseListView.showError(errorMessage);
                }
            }
        }));
    }

    public void getCourseSignInfo(){
        courseListModel.getCourseSignInfo(new HttpObserverNew<>(courseListView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<CourseSignBean>>() {

            @Override
            public void onSuccess(ResponseEntity<CourseSignBean> data) {
                // Both checks are combined. A non-zero code is ignored rather than shown, so the
                // view is not called at all.
                if (null != courseListView && data.getResultCode() == 0) {
                    courseListView.showCourseSignInfo(data.getData());
                }
            }

            // Failures are swallowed, and the screen simply gets no sign info.
            @Override
            public void onError(String errorMessage) {
            }
        }));
    }

    public void getDicInfo() {//获取字典表信息
        courseListModel.getDicInfo(new HttpObserverNew<>(courseListView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<JobDicBean>>() {

            @Override
            public void onSuccess(ResponseEntity<JobDicBean> data) {
                // As with sign info, dictionary data is shown only on code 0; failures and other
                // codes leave the view untouched.
                if (null != courseListView && data.getResultCode() == 0) {
                    courseListView.showDicInfo(data.getData());
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        }));
    }

    /**
     * Banners are requested with the caller's query map and shown only on result code 0; errors
     * are ignored.
     */
    public void getBannerList(ArrayMap<String, Object> dataMap){
        courseListModel.getBannerList(dataMap, new HttpObserverNew<>(courseListView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<ArrayList<BannerBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<ArrayList<BannerBean>> data) {
                if (null != courseListView && data.getResultCode() == 0) {
                    courseListView.showBannerList(data.getData());
                }
            }
            @Override
            public void onError(String errorMessage) {
            }
        }));
    }
}
