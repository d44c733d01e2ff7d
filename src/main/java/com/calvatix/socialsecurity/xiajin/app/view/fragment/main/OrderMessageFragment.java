/*
 * Shows a paged list of messages fetched with getSysMessage, adding one page each time the user
 * pulls up to load more. onViewCreated wires the status view, the list and the refresh layout,
 * then calls loadData for page 0. Each successful response that leaves the list non-empty appends
 * its results to mNoticeMsgList, passes the list to the adapter and advances curPage for the next
 * request. The end of the list is found by comparing the number of loaded items with the total the
 * server reports. Pull-to-refresh is disabled, so the list only grows while the fragment lives.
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
import com.calvatix.socialsecurity.xiajin.app.adapter.SystemMessageAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.NoticeMsgBean;
import com.calvatix.socialsecurity.xiajin.app.bean.NoticeMsgDetailBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

public class OrderMessageFragment extends BaseFragment implements OnLoadMoreListener {
    private MultipleStatusView mStatusView;
    private RecyclerView mOrderMessageRv;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Zero-based page index for the next request. It is incremented only after a response that
     * leaves the list non-empty, so a failed or empty first page is requested again on retry.
     */
    private int curPage = 0;
    private int pageSize = 10;
    /**
     * Accumulates the results of every loaded page and is passed to the adapter; a page-0 response
     * replaces it with a new list.
     */
    private ArrayList<NoticeMsgDetailBean> mNoticeMsgList = new ArrayList<>();
    private SystemMessageAdapter mNoticeMsgAdapter;

    public static OrderMessageFragment newInstance() {
        return new OrderMessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStatusView = view.findViewById(R.id.order_status_view);
        mStatusView.showLoading();
        // Retry reloads the page curPage points to, without resetting it.
        mStatusView.setOnRetryClickListener(v -> {
            mStatusView.showLoading();
            loadData();
        });
        mOrderMessageRv = view.findViewById(R.id.order_message_list);
        mOrderMessageRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNoticeMsgAdapter = new SystemMessageAdapter(getActivity(), mNoticeMsgList);
        mOrderMessageRv.setAdapter(mNoticeMsgAdapter);
        mRefreshLayout = view.findViewById(R.id.order_refreshLayout);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Refresh is disabled and load-more stays enabled, so the user can only extend the list
        // downward.
        mRefreshLayout.setEnableRefresh(false);
        //加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The query is built from pageSize and the current curPage on every call.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("size", pageSize);
        params.put("page", curPage);
        // Without a local-app-server host nothing is requested, so the loading view or load-more
        // spinner keeps its current state.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The service is created per call from the host and a fixed path, and the request
            // carries the user agent header and the token from CommonSingleton.
            ApiService commApiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/notice/v1.0/mobile/", ApiService.class);
            ApiManager.INSTANCE.toSubscribe(commApiService.getSysMessage(params, UserAgentInterceptor.Companion.getUserAgentHeaderValue(),CommonSingleton.INSTANCE.getToken()),
                    new HttpObserverNew<>(getActivity(), false, new HttpDataListenerNew<ResponseEntity<NoticeMsgBean>>() {
                        @Override
                        public void onSuccess(ResponseEntity<NoticeMsgBean> result) {
                            if (result.getResultCode() == 0) {
                                NoticeMsgBean data = result.getData();
                                // A null results array counts as an empty page: nothing is added,
                                // and it stops load-more if items already exist.
                                ArrayList<NoticeMsgDetailBean> list = data.results;
                                // A page-0 response discards the previously held items; the
                                // adapter receives the new list only in the non-empty branch
                                // below.
                                if (curPage == 0) {
                                    mNoticeMsgList = new ArrayList<>();
                                }
                                if (list != null) mNoticeMsgList.addAll(list);
                                if (mNoticeMsgList == null || mNoticeMsgList.size() == 0) {
                                    mStatusView.showEmpty();
                                } else {
                                    // Load-more stops once a page is empty or the loaded count
                                    // reaches the server's total. With a total of 23 and pageSize
                                    // 10, the counts after pages 0, 1 and 2 are 10, 20 and 23, so
                                    // the third page disables it.
                                    if (list == null || list.size() == 0 || mNoticeMsgList.size() >= data.total) {
                                        mRefreshLayout.setEnableLoadMore(false);
                                    }
                                    mStatusView.showContent();
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                    mNoticeMsgAdapter.setData(mNoticeMsgList);
                                    // The next load-more asks for the page after the one just
                                    // added.
                                    curPage++;
                                }
                                mRefreshLayout.finishLoadMore();
                            } else {
                                // A non-zero result code replaces the screen with the error view
                                // only when no items are loaded yet; existing items remain
                                // visible.
                                if (mNoticeMsgList.isEmpty()) {
                                    mStatusView.showError();
                                }
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                        @Override
                        public void onError(String errorMsg) {
                            // With no items loaded, the no-network view replaces the error view
                            // only for that exact message text. Every error is also shown as a
                            // toast.
                            if (mNoticeMsgList.isEmpty()) {
                                mStatusView.showError();
                                if ("网络错误，请检查您的网络哦".equals(errorMsg)) {
                                    mStatusView.showNoNetwork();
                                } else {
                                    mStatusView.showError();
                                }
                            }
                            // Ending the load-more animation on failure allows another pull-up
                            // attempt, which requests the same curPage again.
                            mRefreshLayout.finishLoadMore();
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }));
        }
    }

    /**
     * Called by the refresh layout on pull-up. It loads curPage, which already points past the
     * last page added.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }
}
