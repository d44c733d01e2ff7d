/*
 * Shows a major's course schedule as a sectioned list. onViewCreated reads "majorId" from the
 * arguments, shows the loading state and asks the presenter for the schedule, which answers
 * through showCourseScheduling or showError. showCourseScheduling flattens the courses into header
 * rows and child rows on an I/O thread, then on the main thread builds the adapter and wires
 * clicks so that child rows open the video player activity. The MultipleStatusView moves between
 * loading, content, empty and error along this path.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.employment.ui.AliyunPlayerActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.CourseSchedulingAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.MySection;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.CourseSchedulingPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseSchedulingView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CourseSchedulingFragment extends BaseFragment implements CourseSchedulingView {
    private RecyclerView courseSchedulingRv;
    private CourseSchedulingAdapter mAdapter;
    private MultipleStatusView schedulingStatusView;

    /**
     * Built when the field is initialised, with this fragment as its view, so it exists before
     * onViewCreated sends the first request.
     */
    private CourseSchedulingPresenter presenter = new CourseSchedulingPresenter(this);

    /**
     * The bundle passed here is what onViewCreated reads; a null bundle leads straight to the
     * error state and no request is made.
     */
    public static CourseSchedulingFragment newInstance(@Nullable Bundle args) {
        CourseSchedulingFragment fragment = new CourseSchedulingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_scheduling, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Looked up before the request, because the branches below and the presenter callbacks all
        // switch this view's state.
        schedulingStatusView = view.findViewById(R.id.scheduling_status_view);
        if (getArguments() != null) {
            schedulingStatusView.showLoading();
            String majorId = getArguments().getString("majorId");
            // getString returns null when the key is absent, and that value is passed to the
            // presenter unchanged.
            presenter.getCourseScheduling(majorId);
        } else {
            schedulingStatusView.showError();
        }
    }

    /**
     * 初始化视图
     *
     * @param view parameter
     */
    private void initView(View view) {
        courseSchedulingRv = view.findViewById(R.id.course_scheduling_rv);
    }

    @Override
    public Context loadContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showCourseScheduling(ArrayList<CourseSchedulingBean> courseList) {
        // A null or empty result skips the flattening and shows the empty state.
        if (!ValidatesUtil.isEmpty(courseList)) {
            // Flattens the courses off the main thread. For course A with children A1 and A2, and
            // course B with no children, the list becomes [header A, A1, A2]. B is dropped because
            // a header is added only for a course that has children.
            Observable.create((ObservableOnSubscribe<ArrayList<MySection>>) e -> {
                final int size = courseList.size();
                final ArrayList<MySection> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    CourseSchedulingBean courseSchedulingBean = courseList.get(i);
                    if (!ValidatesUtil.isEmpty(courseSchedulingBean.children)) {
                        list.add(new MySection(true, courseSchedulingBean.courseName));
                        int sonSize = courseSchedulingBean.children.size();
                        for (int j = 0; j < sonSize; j++) {
                            list.add(new MySection(courseSchedulingBean.children.get(j)));
                        }
                    }
                }
                // The whole flattened list is emitted once, and the observer acts only in onNext.
                e.onNext(list);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<MySection>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ArrayList<MySection> mySections) {
                            // Each call creates a new adapter, which replaces the previous adapter
                            // together with its click listener.
                            schedulingStatusView.showContent();
                            mAdapter = new CourseSchedulingAdapter(
                                    R.layout.adapter_course_scheduling,
                                    R.layout.item_course_scheduling_section,
                                    mySections);
                            courseSchedulingRv.setAdapter(mAdapter);
                            courseSchedulingRv.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Position indexes the same mySections list the adapter was
                                    // built from, so rows and entries line up.
                                    MySection mySection = mySections.get(position);
                                    // Header rows carry only a course name, so taps on them do
                                    // nothing.
                                    if (!mySection.isHeader) {
                                        Intent intent = new Intent(getActivity(), AliyunPlayerActivity.class);
                                        // Non-header rows hold a child CourseSchedulingBean in t.
                                        intent.putExtra("courseId", mySection.t.courseId);
                                        intent.putExtra("majorId", mySection.t.majorId);
                                        intent.putExtra("courseImg", mySection.t.courseImage);
                                        startActivity(intent);
                                    }
                                }
                            });
                            courseSchedulingRv.setHasFixedSize(true);
                            courseSchedulingRv.setNestedScrollingEnabled(false);  //嵌套滑动
                            // The cache size comes from the number of top-level courses.
                            courseSchedulingRv.setItemViewCacheSize(courseList.size());  //设置缓存大小
                            RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool();
                            // A fresh pool on each call keeps these recycled views out of any
                            // other RecyclerView's pool.
                            courseSchedulingRv.setRecycledViewPool(mRecycledViewPool);

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            schedulingStatusView.showEmpty();
        }
    }

    @Override
    public void showError(String error) {
        // Any presenter failure switches to the error state; the message text is not shown.
        schedulingStatusView.showError();

    }

}
