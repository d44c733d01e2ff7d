/*
 * Shows the result of a card status query. It reads an optional idNumber extra and asks
 * SocialCardMakeStatusPresenter for either the user's own status or that id's status. A
 * MultipleStatusView moves between loading, content, empty and error states as callbacks arrive.
 * showCardInfo fills three text fields, and showErrorMsg switches to the error state, whose retry
 * runs the same query again.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.SocialCardMakeStatusPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.ISocialCardMakeStatusView;

import org.jetbrains.annotations.Nullable;

public class SocialCardMakeStatusDetailActivity extends UiBaseActivity implements ISocialCardMakeStatusView {
    private SocialCardMakeStatusPresenter presenter = new SocialCardMakeStatusPresenter(this);

    private MultipleStatusView statusView;
    private TextView nameTv;
    private TextView cardStatusTv;
    private TextView cardBankTv;
    private LinearLayout cardTipsLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_make_status_detail);
        initTitle("查询结果", true, false);
        setHomeAction(v -> finish());

        nameTv = findViewById(R.id.name_tv);
        cardStatusTv = findViewById(R.id.card_status_tv);
        cardBankTv = findViewById(R.id.card_bank_tv);
        cardTipsLayout = findViewById(R.id.card_tips);
        statusView = findViewById(R.id.status_view);
        // Loading is shown before the first request only; a retry calls loadData directly without
        // switching back to loading.
        statusView.showLoading();
        statusView.setOnRetryClickListener(v -> loadData());

        loadData();
    }

    private void loadData() {
        // Read again on each call, so a retry repeats the same query. A missing or empty extra
        // selects the self query.
        String mIdNumber = getIntent().getStringExtra("idNumber");
        if (TextUtils.isEmpty(mIdNumber)) {
            presenter.queryMakeCardStatusForSelf();
        } else {
            presenter.queryMakeCardStatus(mIdNumber);
        }
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showCardInfo(MakeCardStatusBean cardBean) {
        if (cardBean != null) {
            // A bean with all three fields empty counts as no result. For example, userName "",
            // cardStatus null and cardBank "" shows the empty state. If any one field is set, the
            // content is shown and the empty fields stay blank.
            if (TextUtils.isEmpty(cardBean.userName) && TextUtils.isEmpty(cardBean.cardStatus)
                    && TextUtils.isEmpty(cardBean.cardBank)) {
                statusView.showEmpty();
            } else {
                statusView.showContent();
                nameTv.setText(cardBean.userName);
                cardStatusTv.setText(cardBean.cardStatus);
                cardBankTv.setText(cardBean.cardBank);
                // The tips block appears only when cardStatus exactly equals the literal "已出卡".
                // Any other value, null included, hides it.
                cardTipsLayout.setVisibility("已出卡".equals(cardBean.cardStatus) ? View.VISIBLE : View.GONE);
            }
        } else {
            statusView.showEmpty();
        }
    }

    @Override
    public void checkUserOrder(PayBackBean backBean) {}

    @Override
    public void showErrorMsg(String errorText) {
        if (!isFinishing()) {
            // The error state is set before the dialog opens, so its retry option is already in
            // place when the dialog is dismissed.
            statusView.showError();
            AppDialog.INSTANCE.dialogWithSingleButton(this, errorText, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface d, View v) {
                    d.dismiss();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface d, View v) {
                    d.dismiss();
                }
            }).show();
        }
    }
}
