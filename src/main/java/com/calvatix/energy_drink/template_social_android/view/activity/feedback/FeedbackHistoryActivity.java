/*
 * Shows the signed-in user's past questions. onCreate sets up the toolbar and calls initViews,
 * which prepares the list and requests the questions for the user name held by AppSingleton. When
 * the reply arrives, a new adapter is built from it and attached, and tapping a row opens
 * FeedbackUserDetailActivity with that row's question.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.QuestionHistoryAdapter;
import com.calvatix.energy_drink.template_social_android.bean.QuestionWithUser;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;

import java.util.ArrayList;

public class FeedbackHistoryActivity extends BaseActivity  {

    /**
     * Has no adapter until the first reply arrives, so it stays empty while the request is in
     * flight or if it fails.
     */
    RecyclerView historyList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);

        initActionBar("我的提问", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    private void initViews() {
        historyList = (RecyclerView) findViewById(R.id.question_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setHasFixedSize(false);
        historyList.setItemAnimator(new DefaultItemAnimator());

        loadHistory();
    }

    private void loadHistory() {
        // The user name is read when the request is made, so the list belongs to whoever is stored
        // in AppSingleton at the moment this screen opens.
        RetrofitEngine.subscribeWithThreads(
                RetrofitEngine.getInstance()
                .getAppService()
                .loadMyQuestionList(AppSingleton.getInstance()
                        .getUserName())
                .map(new HttpResultFunc<>()),
                new HttpObserver(FeedbackHistoryActivity.this, new HttpDataListener() {
                    @Override
                    public void onData(Object entry) {
                        ArrayList<QuestionWithUser> list = (ArrayList<QuestionWithUser>) entry;
                        // A new adapter is created for each reply rather than updating an existing
                        // one, so it replaces whatever the list showed before.
                        QuestionHistoryAdapter adapter = new QuestionHistoryAdapter(list);
                        adapter.setOnItemClickEvent(new QuestionHistoryAdapter.OnItemClickEvent() {
                            @Override
                            public void onItemClick(QuestionWithUser data) {
                                startActivity(new Intent(FeedbackHistoryActivity.this,
                                        FeedbackUserDetailActivity.class)
                                .putExtra("questionWithUser", data));
                            }
                        });

                        historyList.setAdapter(adapter);
                    }
                }));
    }
}
