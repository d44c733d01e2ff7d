/*
 * Shows one submitted question with its replies and lets the user rate the answer. onCreate reads
 * the QuestionWithUser passed in the launching Intent under "questionWithUser". loadQuestionDetail
 * then fetches the full detail by that question's id and the signed-in user name, and on success
 * showQuestionDetail fills in the text, up to three images and the reply list, and decides whether
 * the rating controls appear. A like or dislike tap goes through evaluation to submitEvaluation,
 * which posts the rating and then swaps the controls for the rated label. Both requests read their
 * id from questionWithUser and report through an HttpObserver tied to this activity.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.FeedbackReplyListAdapter;
import com.calvatix.energy_drink.template_social_android.bean.QuestionDetail;
import com.calvatix.energy_drink.template_social_android.bean.QuestionWithUser;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.squareup.picasso.Picasso;
import com.vatsal.imagezoomer.ImageZoomButton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FeedbackUserDetailActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; Nullable lets binding leave a field null when the
     * layout has no view with that id.
     */
    @Nullable
    @BindView(R.id.question_content_text)
    TextView questionContent;
    @Nullable
    @BindView(R.id.feedback_first_image)
    ImageZoomButton firstImage;
    @Nullable
    @BindView(R.id.feedback_second_image)
    ImageZoomButton secondImage;
    @Nullable
    @BindView(R.id.feedback_third_image)
    ImageZoomButton thirdImage;
    @Nullable
    @BindView(R.id.reply_list)
    RecyclerView replyList;
    @Nullable
    @BindView(R.id.evaluation_container)
    LinearLayout evaluationContainer;
    @Nullable
    @BindView(R.id.evaluated_text)
    TextView evaluatedText;

    /**
     * Question handed over by the launching screen; its id keys both the detail request and the
     * rating request.
     */
    private QuestionWithUser questionWithUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_user_detail);
        // Must follow setContentView so the ids resolve against the inflated layout, and must
        // precede any use of the bound fields.
        ButterKnife.bind(this);

        initActionBar("提问详情", true, false);
        // The home button in the action bar only closes this screen.
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read before loadQuestionDetail because that request needs this object's id.
        questionWithUser = (QuestionWithUser) getIntent().getSerializableExtra("questionWithUser");
        loadQuestionDetail();
    }

    /**
     * The like button and its container share one outcome, so a tap on either sends the same
     * rating.
     */
    @OnClick({R.id.like_button, R.id.like_container, R.id.dislike_container})
    void evaluation(View view) {
        switch (view.getId()) {
            case R.id.like_button:
            case R.id.like_container:
                // The rating is sent as a string: "1" for like here, "0" for dislike below.
                submitEvaluation("1");
                break;
            case R.id.dislike_container:
                submitEvaluation("0");
                break;
        }
    }

    /**
     * Builds a two-entry body of question id and rating and posts it for the current user; the
     * screen changes only once the server reports success.
     */
    private void submitEvaluation(String status) {
        ArrayMap<String, Object> evaluationCriteria = new ArrayMap<>();
        evaluationCriteria.put("id", questionWithUser.getId());
        evaluationCriteria.put("evaluationStatus", status);
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
                .questionEvaluation(AppSingleton.getInstance().getUserName(), evaluationCriteria)
                .map(new HttpResultFunc<>()), new HttpObserver(this, new HttpDataListener() {
            // Called only on a successful result; failures are left to HttpObserver.
            @Override
            public void onData(Object data) {
                /* 评价成功后，延迟 1 秒再显示反馈评价完成的提示 */
                Observable.just("1").delay(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            // Runs on the main thread after the one-second delay; hiding the
                            // container removes the way to rate again from this screen.
                            @Override
                            public void accept(Object o) throws Exception {
                                evaluationContainer.setVisibility(View.GONE);
                                evaluatedText.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }));
    }

    /**
     * The result reaches onData already passed through HttpResultFunc and is cast straight to
     * QuestionDetail.
     */
    private void loadQuestionDetail() {
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
                .loadMyQuestionDetail(AppSingleton.getInstance().getUserName(),
                        questionWithUser.getId())
                .map(new HttpResultFunc<>()), new HttpObserver(this, new HttpDataListener() {
            @Override
            public void onData(Object data) {
                showQuestionDetail((QuestionDetail) data);
            }
        }));
    }

    private void showQuestionDetail(QuestionDetail questionDetail) {
        // Any non-null status, whatever its value, counts as already rated, so the controls start
        // hidden and the rated label shows.
        if (questionDetail.getEvaluationStatus() != null) {
            evaluationContainer.setVisibility(View.GONE);
            evaluatedText.setVisibility(View.VISIBLE);
        }

        // The question code is appended in full-width parentheses after the content.
        questionContent.setText(questionDetail.getQuestionContent() + "（问题编号："
                + questionDetail.getQuestionCode() + "）");
        // A null or empty list leaves all three image buttons in whatever visibility the layout
        // gives them.
        if (questionDetail.getQuestionImageUrls() != null
                && !questionDetail.getQuestionImageUrls().isEmpty()) {
            // Slots fill in order from index 0: with two URLs, the first and second buttons load
            // items 0 and 1 and the third is untouched. A size above three matches no case, so no
            // image is loaded.
            switch (questionDetail.getQuestionImageUrls().size()) {
                case 3:
                    firstImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(questionDetail.getQuestionImageUrls().get(0))
                            .into(firstImage);
                    secondImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(questionDetail.getQuestionImageUrls().get(1))
                            .into(secondImage);
                    thirdImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(questionDetail.getQuestionImageUrls().get(2))
                            .into(thirdImage);
                    break;
                case 2:
                    firstImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(questionDetail.getQuestionImageUrls().get(0))
                            .into(firstImage);
                    secondImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(questionDetail.getQuestionImageUrls().get(1))
                            .into(secondImage);
                    break;
                case 1:
                    firstImage.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(questionDetail.getQuestionImageUrls().get(0))
                            .into(firstImage);
                    break;
            }
        }

        // The list is configured every time, even when it is hidden just below.
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setItemAnimator(new DefaultItemAnimator());
        replyList.setHasFixedSize(false);
        // Only a null list hides the reply view; an empty but non-null list still gets an adapter
        // with no rows.
        if (questionDetail.getQuestionComments() != null) {
            FeedbackReplyListAdapter replyAdapter =
                    new FeedbackReplyListAdapter(questionDetail.getQuestionComments());
            replyList.setAdapter(replyAdapter);
        } else {
            replyList.setVisibility(View.GONE);
        }
        /* 如果没有回复，则不显示评价入口 */
        if (questionDetail.getQuestionComments() == null
                || questionDetail.getQuestionComments().isEmpty()) {
            // This check runs after the status check, so either one alone hides the controls, but
            // only the status check also shows the rated label.
            evaluationContainer.setVisibility(View.GONE);
        }
    }
}
