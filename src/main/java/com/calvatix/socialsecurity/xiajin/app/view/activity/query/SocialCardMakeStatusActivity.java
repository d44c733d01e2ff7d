/*
 * Hosts a web page and two buttons that start a card status check, either for the user or for
 * another person's ID number. Both buttons call SocialCardMakeStatusPresenter, which reports back
 * through the ISocialCardMakeStatusView callbacks. A passing check arrives in checkUserOrder,
 * which opens SocialCardMakeStatusDetailActivity. The id to query is carried from the click to
 * that callback in mIdNumber: the self path resets it to null, and the other-person path sets it
 * only after the input passes validation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.ProgressWebView;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.module_onlinebid.utils.ValidateUtil;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.SocialCardMakeStatusPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.ISocialCardMakeStatusView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SocialCardMakeStatusActivity extends UiBaseActivity implements View.OnClickListener,ISocialCardMakeStatusView {
    /**
     * Created with this activity as its view when the object is constructed, so each presenter
     * result comes back to this instance's callbacks.
     */
    private SocialCardMakeStatusPresenter presenter = new SocialCardMakeStatusPresenter(this);

    private TextView querySelf;
    private TextView queryOther;
    private ProgressWebView makeCardWeb;
    /**
     * Id handed to the detail screen when the check passes; null selects a self query there.
     */
    private String mIdNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_make_status);
        initTitle("社保卡制卡状态查询", true, false);
        setHomeAction(v -> finish());

        makeCardWeb = findViewById(R.id.make_card_web);
        querySelf = findViewById(R.id.query_self);
        queryOther = findViewById(R.id.query_other);

        initData();
    }

    private void initData() {
        // The template id comes from the "target" intent extra. If that extra is missing, string
        // concatenation puts the text "null" into the query parameter.
        String url = "https://static-app.example:35242/files/html/online/PublicityPage/universal.html?template_id=" + getIntent().getStringExtra("target");
        makeCardWeb.loadUrl(url);
        querySelf.setOnClickListener(this);
        queryOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //本人查询
        if (v.getId() == R.id.query_self) {
            canQueryMakeCardForSelf();
        }//他人查询
        else if (v.getId() == R.id.query_other) {
            othersQueryBack();
        }
    }

    private void intentDetail(String idNumber) {
        Intent intent = new Intent(this, SocialCardMakeStatusDetailActivity.class);
        intent.putExtra("idNumber", idNumber);
        startActivity(intent);
    }

    /**
     * The dialog is dismissed only once ValidateUtil accepts the text. Invalid input shows a toast
     * and leaves the dialog open for correction, and cancel simply dismisses it.
     */
    private void othersQueryBack() {
        AppDialog.INSTANCE.inputDialog(
                this, "请输入身份证号码", "帮人查询", "确定",
                "取消", false
                , null,
                new AppDialog.InputActionListener() {
                    @Override
                    public void onInputComplete(@NotNull DialogInterface d, @NotNull EditText inputTextView, @NotNull View inputView) {
                        if (inputTextView.getText() != null) {
                            // Validation runs on the raw text, while the id stored below is
                            // trimmed.
                            if (!ValidateUtil.INSTANCE.isIdNumber(inputTextView.getText().toString())) {
                                Toast.makeText(com.calvatix.socialsecurity.xiajin.app.view.activity.query.SocialCardMakeStatusActivity.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                            } else {
                                d.dismiss();
                                // Stored before the presenter call, because checkUserOrder reads
                                // it later to decide whose status the detail screen queries.
                                mIdNumber = inputTextView.getText().toString().trim();
                                canQueryMakeCard(mIdNumber);
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface d, @NotNull View inputView) {
                        d.dismiss();
                    }
                }
        ).show();
    }

    private void canQueryMakeCard(String idNumber) {
        presenter.canQueryMakeCardStatus("505", idNumber);
    }

    private void canQueryMakeCardForSelf() {
        // Reset first so that an id from an earlier other-person query cannot carry into the self
        // path when checkUserOrder fires.
        mIdNumber = null;
        presenter.canQueryMakeCardStatusForSelf("505");
    }

    @Override
    public Context loadContext() {
        return this;
    }

    /**
     * This screen only decides whether to open the detail screen. Card details are shown by
     * SocialCardMakeStatusDetailActivity, so this callback does nothing here.
     */
    @Override
    public void showCardInfo(MakeCardStatusBean cardBean) {}

    /**
     * Runs once the presenter's check passes. For a self query mIdNumber is null, and the detail
     * screen treats a missing id as a self query.
     */
    @Override
    public void checkUserOrder(PayBackBean backBean) {
        intentDetail(mIdNumber);
    }

    @Override
    public void showErrorMsg(String errorText) {
        // Skipped once the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing()) {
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
