/*
 * Lists the personal messages held by AppSingleton as numbered text rows in a vertical container,
 * built once in onCreate. Nothing is added when the list is null.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

/**
 * 我的消息
 */
public class MyMessageActivity extends UiBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initTitle("我的消息", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout mineMsgLayout = findViewById(R.id.mine_msg_container);
        if (AppSingleton.getInstance().getPersonInfoData() != null) {
            // Each item becomes its own TextView, added to the container in list order.
            for (int i = 0; i < AppSingleton.getInstance().getPersonInfoData().size(); i++) {
                TextView personMsgTv = new TextView(this);
                // Numbering starts at 1, so the first item reads "1.<message>".
                personMsgTv.setText((i + 1) + "." + AppSingleton.getInstance().getPersonInfoData().get(i));
                personMsgTv.setBackgroundResource(R.drawable.bottom_line);
                // setTextSize with a bare number uses scaled pixels, so the text follows the
                // user's font size setting.
                personMsgTv.setTextSize(16);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //left,top,right,bottom
                params.setMargins(8, 8, 8, 8);
                personMsgTv.setLayoutParams(params);
                mineMsgLayout.addView(personMsgTv);
            }
        }
    }
}
