/*
 * Shows one question the user submitted as feedback, and lets the user rate the replies to it.
 * onCreate reads a QuestionWithUser from the intent extra "questionWithUser". loadDetail fetches
 * the QuestionDetail for that question's id, and initViews fills in the text, up to three images
 * and the reply list. The like and dislike handlers post an evaluation of "1" or "0" for the same
 * id; a second after the request succeeds, the buttons are replaced by the evaluated text. Both
 * requests are sent only when a "society-app-server" host is known and a token is stored.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.FeedbackReplyListAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionDetail;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.squareup.picasso.Picasso;
import com.vatsal.imagezoomer.ImageZoomButton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FeedbackUserDetailActivity extends UiBaseActivity {
    
    @BindView(R.id.question_content_text)
    @Nullable
    TextView questionContent;
    @BindView(R.id.feedback_first_image)
    @Nullable
    ImageZoomButton firstImage;
    @BindView(R.id.feedback_second_image)
    @Nullable
    ImageZoomButton secondImage;
    @BindView(R.id.feedback_third_image)
    @Nullable
    ImageZoomButton thirdImage;
    @BindView(R.id.reply_list)
    @Nullable
    RecyclerView replyList;
    @BindView(R.id.evaluation_container)
    @Nullable
    LinearLayout evaluationContainer;
    @BindView(R.id.evaluated_text)
    @Nullable
    TextView evaluatedText;
    
    /**
     * Set once in onCreate; like and loadDetail both read its id, so it must be non-null before
     * either runs.
     */
    private QuestionWithUser questionWithUser;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_user_detail);
        // Binding must come after setContentView, or the lookups find no views.
        ButterKnife.bind(this);
        initTitle("提问详情", true, false);
        setHomeAction(view -> {
            finish();
        });
        // The caller must put a serializable QuestionWithUser under this key; any other type fails
        // the cast.
        questionWithUser = (QuestionWithUser) getIntent().getSerializableExtra("questionWithUser");
        loadDetail();
    }
    
    @OnClick(R.id.like_button)
    void evaluationLike() {
        // like_button and like_container both send "1", so a tap on either counts as the same
        // like.
        like("1");
    }
    
    @OnClick(R.id.like_container)
    void evaluationLikeContainer() {
        like("1");
    }
    
    @OnClick(R.id.dislike_container)
    void evaluationDislike() {
        // "0" marks the replies as unhelpful; the server receives it as evaluationStatus next to
        // the question id.
        like("0");
    }
    
    private void like(String evaluationStatus) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("id", questionWithUser.getId());
        map.put("evaluationStatus", evaluationStatus);
        // Without the host entry or with an empty token, the tap does nothing at all. The base URL
        // is the host followed by "/foundation/v1.1/mobile/".
        if(ExtensionsKt.getServerHosts().get("society-app-server") != null && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // The response goes through HttpResultFunc before HttpObserver hands the result to the
            // lambda.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class).questionEvaluation(AppSingleton.getInstance().getToken(), map).map(
                    new HttpResultFunc<>()), new HttpObserver<>(this, true, result -> {
                // hide the evaluation buttons shortly after the evaluation was accepted
                Observable.just("1").delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aString -> {
                    // observeOn(mainThread) brings the delayed emission back to the UI thread,
                    // which is required for the visibility changes.
                    evaluationContainer.setVisibility(View.GONE);
                    evaluatedText.setVisibility(View.VISIBLE);
                });
            }));
        }
    }
    
    private void loadDetail() {
        // The same guard as in like applies: if it fails, no detail is loaded and every view keeps
        // its layout defaults.
        if(ExtensionsKt.getServerHosts().get("society-app-server") != null && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class).loadMyQuestionDetail(AppSingleton.getInstance()
                    .getToken(), questionWithUser.getId()).map(new HttpResultFunc<>()), new HttpObserver<>(this, true, values -> {
                initViews(values);
            }));
        }
    }
    
    private void initViews(QuestionDetail questionDetail) {
        // Any non-null status means the user has already rated this question, so the page starts
        // in the state that a successful like leads to.
        if(questionDetail.getEvaluationStatus() != null) {
            evaluationContainer.setVisibility(View.GONE);
            evaluatedText.setVisibility(View.VISIBLE);
        }
        // The content is followed by the question code in full-width brackets; for example,
        // content "abc" and code "12" show "abc（问题编号：12）".
        questionContent.setText(questionDetail.getQuestionContent() + "（问题编号：" + questionDetail.getQuestionCode() + "）");
        if(questionDetail.getQuestionImageUrls() != null && !questionDetail.getQuestionImageUrls().isEmpty()) {
            // Each case fills the image slots in list order. A list of more than three URLs falls
            // to default and shows no image, and slots left unfilled keep their layout visibility.
            switch (questionDetail.getQuestionImageUrls().size()) {
                case 3:
                    firstImage.setVisibility(View.VISIBLE);
                    Picasso.with(FeedbackUserDetailActivity.this).load(questionDetail.getQuestionImageUrls().get(0)).into(firstImage);
                    secondImage.setVisibility(View.VISIBLE);
                    Picasso.with(FeedbackUserDetailActivity.this).load(questionDetail.getQuestionImageUrls().get(1)).into(secondImage);
                    thirdImage.setVisibility(View.VISIBLE);
                    Picasso.with(FeedbackUserDetailActivity.this).load(questionDetail.getQuestionImageUrls().get(2)).into(thirdImage);
                    break;
                case 2:
                    firstImage.setVisibility(View.VISIBLE);
                    Picasso.with(FeedbackUserDetailActivity.this).load(questionDetail.getQuestionImageUrls().get(0)).into(firstImage);
                    secondImage.setVisibility(View.VISIBLE);
                    Picasso.with(FeedbackUserDetailActivity.this).load(questionDetail.getQuestionImageUrls().get(1)).into(secondImage);
                    break;
                case 1:
                    firstImage.setVisibility(View.VISIBLE);
                    Picasso.with(FeedbackUserDetailActivity.this).load(questionDetail.getQuestionImageUrls().get(0)).into(firstImage);
                    break;
                default:
                    break;
            }
            
        }
        // The layout manager is set even when the reply list is about to be hidden.
        replyList.setLayoutManager(new LinearLayoutManager(FeedbackUserDetailActivity.this));
        replyList.setItemAnimator(new DefaultItemAnimator());
        replyList.setHasFixedSize(false);
        // Only a null comment list hides the list; an empty list still gets an adapter and stays
        // visible.
        if(questionDetail.getQuestionComments() != null) {
            FeedbackReplyListAdapter adapter = new FeedbackReplyListAdapter(questionDetail.getQuestionComments());
            replyList.setAdapter(adapter);
        } else {
            replyList.setVisibility(View.GONE);
        }
        // With no replies, whether null or empty, rating is hidden, so only answered questions can
        // be evaluated.
        if(questionDetail.getQuestionComments() == null || questionDetail.getQuestionComments().isEmpty()) {
            evaluationContainer.setVisibility(View.GONE);
        }
    }
}
