/*
 * Shows the user's notice messages as a paged list that grows each time the user pulls up to load
 * more. onViewCreated sets up the status view, the list and the refresh layout, then requests page
 * 0. Each successful response that leaves the list non-empty appends to mNoticeMsgList, hands it
 * to the adapter and advances curPage, which the next load-more request sends. The status view
 * switches between loading, content, empty, error and no-network states depending on the outcome.
 * Pull-to-refresh is off, so pages are only ever added.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.NoticeMessageAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.MessageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

public class NoticeMessageFragment extends BaseFragment implements OnLoadMoreListener {
    private RecyclerView mMessageRv;
    private MultipleStatusView msgStatusView;
    /**
     * Holds every loaded item across pages and is shared with the adapter; a page-0 response swaps
     * in a new list.
     */
    private ArrayList<MessageBean> mNoticeMsgList = new ArrayList<>();
    private NoticeMessageAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Zero-based page index sent with each request. It advances only after a response that leaves
     * the list non-empty, so after an error or an empty first page the next request asks for the
     * same page again.
     */
    private int curPage = 0;
    private int pageSize = 10;

    public static NoticeMessageFragment newInstance() {
        return new NoticeMessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        msgStatusView = view.findViewById(R.id.msg_status_view);
        msgStatusView.showLoading();
        // Retry requests the current page again, with curPage left unchanged.
        msgStatusView.setOnRetryClickListener(v -> {
            msgStatusView.showLoading();
            getMessageList();
        });
        mMessageRv = view.findViewById(R.id.message_list);
        mMessageRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NoticeMessageAdapter(getActivity(), mNoticeMsgList);
        mMessageRv.setAdapter(mAdapter);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Only load-more stays enabled; the refresh layout is made visible once content first
        // arrives.
        mRefreshLayout.setEnableRefresh(false);
        getMessageList();
    }

    /**
     * 获取消息列表
     */
    private void getMessageList() {
        // The query is built from the paging state at call time, so a retry or load-more always
        // carries the latest curPage.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("size", pageSize);
        params.put("page", curPage);
        // Without a local-app-server host, no request is sent and no callback runs. The loading
        // view or load-more spinner therefore stays as it was.
        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) {
            return;
        }
        // The service is built on every call from the host plus a fixed path, and the request
        // carries the user agent header and the token held in CommonSingleton.
        ApiService commApiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class);
        ApiManager.INSTANCE.toSubscribe(commApiService.getNoticeMessage(params, UserAgentInterceptor.Companion.getUserAgentHeaderValue(),CommonSingleton.INSTANCE.getToken()), new HttpObserverNew<>(getActivity(), false, new HttpDataListenerNew<ResponseEntity<PageBean<MessageBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<PageBean<MessageBean>> result) {
                if (result.getResultCode() == 0) {
                    ArrayList<MessageBean> list = result.getData().content;
                    // A page-0 response starts a new list, discarding anything held before. The
                    // adapter keeps showing its old list until setData is called below.
                    if (curPage == 0) {
                        mNoticeMsgList = new ArrayList<>();
                    }
                    if (list != null) mNoticeMsgList.addAll(list);
                    if (mNoticeMsgList == null || mNoticeMsgList.size() == 0) {
                        msgStatusView.showEmpty();
                    } else {
                        // A short page ends paging. With pageSize 10, a page of 7 items disables
                        // load-more. A full page of 10 leaves it on, and if nothing follows, the
                        // next request returns 0 items, which disables it then.
                        if (list == null || list.size() == 0 || list.size() < pageSize) {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                        msgStatusView.showContent();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mAdapter.setData(mNoticeMsgList);
                        // This also runs after an empty later page, as long as earlier items
                        // exist.
                        curPage++;
                    }
                    mRefreshLayout.finishLoadMore();
                } else {
                    // A non-zero result code shows the error view only when nothing is displayed
                    // yet; otherwise the loaded items stay and only the spinner stops.
                    if (mNoticeMsgList.isEmpty()) {
                        msgStatusView.showError();
                    }
                    mRefreshLayout.finishLoadMore();
                }
            }
            @Override
            public void onError(String errorMsg) {
                // With no items loaded, the error view is shown first and replaced by the no-network
                // view only when the message equals that exact text. The toast shows the message
                // in every case.
                if (mNoticeMsgList.isEmpty()) {
                    msgStatusView.showError();
                    if("网络错误，请检查您的网络哦".equals(errorMsg)){
                        msgStatusView.showNoNetwork();
                    }else{
                        msgStatusView.showError();
                    }
                }
                // Stopping the load-more animation in every outcome lets the user pull again after
                // a failure.
                mRefreshLayout.finishLoadMore();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view was created.
        if (msgStatusView != null) {
            msgStatusView.cancelAnimation();
        }
    }
}
