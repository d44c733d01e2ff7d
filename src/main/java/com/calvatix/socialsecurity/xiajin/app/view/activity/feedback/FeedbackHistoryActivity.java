/*
 * Lists the questions the logged-in user has submitted and switches a status view between loading,
 * content, empty and error states. The request goes out only with a configured host and a login
 * token, and the retry button shows loading again and repeats it. Tapping a row opens the detail
 * screen for that question. The action button opens the help screen with the personal-info page
 * id.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.QuestionHistoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import java.util.ArrayList;

/**
 * Class Note:我的问题列表界面
 */

public class FeedbackHistoryActivity extends UiBaseActivity {

    /**
     * Hidden when the result is empty and shown again when rows arrive.
     */
    private RecyclerView questionHistory;
    /**
     * Shows loading, content, empty or error in place of the list, and provides the retry button.
     */
    private MultipleStatusView mStatusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        initTitle("我的提问", true, false);
        setHomeAction(view -> finish());
        // The action button in the layout opens the help screen.
        findViewById(R.id.action_feedback).setOnClickListener(view -> help());
        initView();
    }

    private void initView() {
        questionHistory = findViewById(R.id.question_history_list);
        questionHistory.setLayoutManager(new LinearLayoutManager(this));
        // False because the rows come from server data of unknown length.
        questionHistory.setHasFixedSize(false);
        questionHistory.setItemAnimator(new DefaultItemAnimator());

        mStatusView = findViewById(R.id.feedback_status_view);
        // Loading is shown before the request. If loadFeedbackHistory sends nothing, the view
        // switches to the error state.
        mStatusView.showLoading();

        loadFeedbackHistory();
        // Retry shows loading again and repeats the same request.
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatusView.showLoading();
                loadFeedbackHistory();
            }
        });
    }

    /**
     * Sends the personal-info page value as "enterPage", so the help screen loads the questions
     * for that page.
     */
    void help() {
        startActivity(new Intent(this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConfig.APP_PAGE.MINE_PERSONAL_INFO.getValue()));
    }

    private void loadFeedbackHistory() {

        // The request needs both the server host and a non-empty login token. Otherwise nothing is
        // sent and the error state is shown.
        if (ExtensionsKt.getServerHosts().get("society-app-server") != null && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {

            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class)
                                              .loadMyQuestionList(AppSingleton.getInstance().getToken())
                                              .map(new HttpResultFunc<>()),
                                              new HttpObserverNew<>(this, false,
                                                      new HttpDataListenerNew<ArrayList<QuestionWithUser>>() {
                                                          @Override
                                                          public void onSuccess(ArrayList<QuestionWithUser> questionApps) {

                                                              // A null or empty list shows the empty state and
                                                              // hides the list.
                                                              if (questionApps != null && questionApps.size() > 0) {

                                                                  questionHistory.setVisibility(View.VISIBLE);

                                                                  if (null != mStatusView) {
                                                                      mStatusView.showContent();
                                                                  }
                                                                  // Each successful load creates a new adapter, so a
                                                                  // retry replaces the rows instead of appending to
                                                                  // them.
                                                                  QuestionHistoryAdapter questionHistoryAdapter = new QuestionHistoryAdapter(questionApps);
                                                                  questionHistoryAdapter.setOnItemClickEvent( user-> {
                                                                      // The tapped row's QuestionWithUser is passed under
                                                                      // the "questionWithUser" extra.
                                                                      startActivity(new Intent(FeedbackHistoryActivity.this, FeedbackUserDetailActivity.class).putExtra("questionWithUser",user));
                                                                  });
                                                                  questionHistory.setAdapter(questionHistoryAdapter);
                                                              } else {

                                                                  if (null != mStatusView) {
                                                                      mStatusView.showEmpty();
                                                                  }
                                                                  questionHistory.setVisibility(View.GONE);
                                                              }
                                                          }

                                                          @Override
                                                          public void onError(String errorMsg) {

                                                              // The error message itself is not shown; only the
                                                              // error state with its retry button appears.
                                                              mStatusView.showError();

                                                          }
                                                      }));

        } else {
            mStatusView.showError();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放状态视图的动画
        if (mStatusView != null) {
            // Stops any animation the status view is running once the screen is destroyed.
            mStatusView.cancelAnimation();
        }
    }
}
