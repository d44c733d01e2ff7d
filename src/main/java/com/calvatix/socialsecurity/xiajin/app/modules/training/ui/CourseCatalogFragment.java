/*
 * Shows one course's chapters as a sectioned list. The course id from the fragment arguments goes
 * to the presenter, and its showCourseCatalog callback flattens each chapter into a header row
 * followed by its resource rows. The flattening runs on an io thread and the result is bound on
 * the main thread. Pull-to-refresh repeats the same request, and a resource id passed to
 * selectToPosition, before or after loading, picks the row to highlight and scroll to. The
 * fragment also posts to RxBus, registering in onViewCreated and unregistering in onDestroyView.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.CourseCatalogAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogSection;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.CourseCatalogPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseCatalogView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * @description: 课程目录
 */
public class CourseCatalogFragment extends BaseFragment implements CourseCatalogView, OnRefreshListener {

    private MultipleStatusView courseCatalogStatusView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView courseCatalogRv;


    public static CourseCatalogFragment newInstance(Bundle bundle) {
        CourseCatalogFragment fragment = new CourseCatalogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Time of the last accepted item click in milliseconds; it starts at 0, so the first click
     * always passes the two-second check.
     */
    private long oldTime;
    private LinearLayoutManager mLayoutManager;
    private CourseCatalogAdapter mCourseCatalogAdapter;
    /**
     * Built at field initialisation with this fragment as its view, so presenter callbacks land on
     * the methods below.
     */
    private CourseCatalogPresenter presenter = new CourseCatalogPresenter(this);
    /**
     * Resource id to select; set by selectToPosition and read by the background build in
     * showCourseCatalog.
     */
    private String mResourceId;
    /**
     * Last list bound to the adapter; null until a load with at least one chapter has been bound.
     */
    private ArrayList<CourseCatalogSection> mSectionList;
    /**
     * Index of the selected row in the section list, with -1 meaning none; it is written by the
     * background search and by selectToPosition and is never reset to -1.
     */
    private int position = -1;
    /**
     * Volatile because it is written on the io thread and read on the main thread in
     * selectToPosition; once true, selectToPosition ignores every further id.
     */
    private volatile boolean isLoadSuccess;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_catalog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RxBus.get().register(this);
        courseCatalogStatusView = view.findViewById(R.id.course_catalog_status_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        courseCatalogRv = view.findViewById(R.id.course_catalog_rv);
        mRefreshLayout.setEnableLoadMore(false);//禁用加载更多
        mRefreshLayout.setOnRefreshListener(this);//刷新监听
        // Without arguments there is no course id, so the error view is shown and no request is
        // sent.
        if (getArguments() != null) {
            courseCatalogStatusView.showLoading();
            //获取课程目录列表
            getCourseCatalog();
        } else {
            courseCatalogStatusView.showError();
        }
    }

    /**
     * 获取课程目录列表
     */
    private void getCourseCatalog() {
        // Reads the key courseId from the arguments; if the key is absent, null is passed to the
        // presenter unchanged.
        String courseId = getArguments().getString("courseId");
        presenter.getCourseCatalog(courseId);
    }

    @Override
    public Context loadContext() {
        return null;
    }

    /**
     * 展示课程目录
     */
    @Override
    public void showCourseCatalog(PageBean<CourseCatalogBean> data) {
        final ArrayList<CourseCatalogBean> finalList = data.content;
        // A null or empty content list skips the background work and shows the empty view.
        if (!ValidatesUtil.isEmpty(finalList)) {
            //耗时操作放到线程里
            Observable.create((ObservableEmitter<ArrayList<CourseCatalogSection>> e) -> {
                // Ends up as the first resource of the first chapter that has any; later chapters
                // cannot replace it because of the null check.
                CourseCatalogBean.ResourceBean firstVideoSource = null;
                // Running number shared by all chapters. Chapters with 2 and 1 resources give
                // rows: header, 1, 2, header, 3.
                int index = 0;
                int size = finalList.size();
                ArrayList<CourseCatalogSection> sectionList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    CourseCatalogBean bean = finalList.get(i);
                    CourseCatalogSection header = new CourseCatalogSection(true, "", bean);
                    sectionList.add(header);
                    if (!ValidatesUtil.isEmpty(bean.resource)) {
                        int videoNum = bean.resource.size();
                        for (int j = 0; j < videoNum; j++) {
                            if (j == 0 && ValidatesUtil.isNull(firstVideoSource))
                                firstVideoSource = bean.resource.get(j);
                            index++;
                            CourseCatalogSection source = new CourseCatalogSection(bean.resource.get(j), index);
                            sectionList.add(source);
                        }
                    } else {
                        // A chapter without resources still gets one row, with a new ResourceBean
                        // and number 0; clicking it shows the no-video toast when its id is empty.
                        CourseCatalogSection source = new CourseCatalogSection(new CourseCatalogBean.ResourceBean(), 0);
                        sectionList.add(source);
                    }
                }
                // The search only runs when an id arrived before the data. isLoadSuccess is set
                // even if no row matches, and in that case position keeps its earlier value.
                if (!ValidatesUtil.isEmpty(mResourceId)) {
                    isLoadSuccess = true;
                    int sectionLength = sectionList.size();
                    for (int i = 0; i < sectionLength; i++) {
                        CourseCatalogSection section = sectionList.get(i);
                        CourseCatalogBean.ResourceBean resourceBean = section.t;
                        // Rows whose t is null or has an empty id are skipped, so only resource
                        // rows with a real id can match.
                        if (!ValidatesUtil.isNull(resourceBean) && !ValidatesUtil.isEmpty(resourceBean.id) && resourceBean.id.equals(mResourceId)) {
                            position = i;
                            break;
                        }
                    }
                }
                // Posted from the io thread before the list is emitted; the subscriber receives
                // the first resource even when no row is selected.
                if (!ValidatesUtil.isNull(firstVideoSource))
                    RxBus.get().post("set_first_video_source", firstVideoSource);
                // Only onNext is emitted, never onComplete, so the observer's onComplete stays
                // unused.
                e.onNext(sectionList);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<CourseCatalogSection>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final ArrayList<CourseCatalogSection> sectionList) {
                            // The adapter and layout manager are rebuilt on every load, including
                            // a refresh, so the highlight depends only on position.
                            courseCatalogStatusView.showContent();
                            mSectionList = sectionList;
                            //设置课程目录适配器
                            mCourseCatalogAdapter = new CourseCatalogAdapter(R.layout.adapter_course_catalog,
                                    R.layout.item_course_catalog_section, sectionList);
                            courseCatalogRv.setAdapter(mCourseCatalogAdapter);
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            courseCatalogRv.setLayoutManager(mLayoutManager);
                            // position can come from the background search or from an earlier
                            // selectToPosition call, and it survives refreshes.
                            if (position != -1) {
                                mCourseCatalogAdapter.setSelectedPosition(position);
                                scrollToPosition(position);
                            }
                            // The lambda's position parameter hides the field; it indexes the
                            // sectionList captured for this load.
                            mCourseCatalogAdapter.setOnItemClickListener((adapter, view, position) -> {
                                long newTime = System.currentTimeMillis();
                                //防止防连续点击
                                if (newTime - oldTime > 2000) {
                                    CourseCatalogSection item = sectionList.get(position);
                                    if (!item.isHeader) {
                                        String id = item.t.id;
                                        if (!ValidatesUtil.isEmpty(id)) {
                                            // The resource is posted first, then the row is
                                            // highlighted and the whole list redrawn.
                                            RxBus.get().post("update_video_source", item.t);
                                            mCourseCatalogAdapter.setSelectedPosition(position);
                                            mCourseCatalogAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(getActivity(), "暂无视频", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    oldTime = newTime;
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors thrown while building the list show the error view and log
                            // the message.
                            courseCatalogStatusView.showError();
                            L.e(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            courseCatalogStatusView.showEmpty();
        }
        // Runs right after the background work is started, so the refresh spinner stops before the
        // list is rebound.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showError(String msg) {
        courseCatalogStatusView.showError();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Sends the same request again; showCourseCatalog or showError will end the refresh.
        getCourseCatalog();
    }

    /**
     * Stores the id so a later showCourseCatalog can select it. If sections already exist, it
     * scrolls to the first row whose id matches. When nothing matches, position keeps its
     * previous value.
     */
    public void selectToPosition(String resourceId) {
        // Empty ids are ignored, and so are all calls after showCourseCatalog has used an id.
        if (!ValidatesUtil.isEmpty(resourceId) && !isLoadSuccess) {
            this.mResourceId = resourceId;
            if (!ValidatesUtil.isEmpty(mSectionList)) {
                int size = mSectionList.size();
                for (int i = 0; i < size; i++) {
                    CourseCatalogSection courseCatalogSection = mSectionList.get(i);
                    CourseCatalogBean.ResourceBean item = courseCatalogSection.t;
                    if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(mResourceId)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    // Only scrolls; the adapter's highlighted row is not changed here.
                    scrollToPosition(position);
                }
            }
        }
    }

    private void scrollToPosition(final int position) {
        // Posted to the view's queue so the scroll starts after the pending layout. The activity
        // check skips it if the fragment is detached by then.
        courseCatalogRv.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            // SNAP_TO_START brings the target row to the top of the list instead
                            // of just into view.
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    smoothScroller.setTargetPosition(position);
                    mLayoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so each view lifetime registers only
        // once.
        RxBus.get().unregister(this);
    }
}
