/*
 * Shows the user's system messages in a vertical list, loaded once from the server when the screen
 * is created. The request carries the app version; on a zero result code every message is retitled
 * and displayed, and the release time of the greatest message by SystemMessage's own ordering is
 * saved to preferences. Any other result code shows the server's error text in a dialog whose
 * buttons only dismiss it.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.SystemMessageAdapter;
import com.calvatix.energy_drink.template_social_android.bean.SystemMessage;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {

    /**
     * Bound optionally, so it is null if the layout has no message_list view.
     */
    @Nullable
    @BindView(R.id.message_list)
    RecyclerView messageList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        // Must come after setContentView so the binding can find message_list.
        ButterKnife.bind(this);

        initActionBar("我的消息", true, false);
        // The home button simply closes the screen.
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initMessageList();
    }

    /**
     * 初始化消息列表控件
     */
    private void initMessageList() {
        messageList.setLayoutManager(new LinearLayoutManager(this));
        // The list's own size may change with its content.
        messageList.setHasFixedSize(false);
        messageList.setItemAnimator(new DefaultItemAnimator());

        loadSystemMessages();
    }

    /**
     * 加载系统消息
     */
    private void loadSystemMessages() {
        ArrayMap<String, String> map = new ArrayMap<>();
        try {
            // Sent as appVersion with a "Sample-" prefix; if the package lookup fails, the request
            // goes out with an empty map.
            String versionName = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
            map.put("appVersion", "Sample-"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
                .loadSysMessage(map),
                new HttpObserver<>(SystemMessageActivity.this, new HttpDataListener() {
            @Override
            public void onData(Object data) {
                // Unchecked cast: the listener delivers Object and the code assumes this response
                // shape.
                ResponseEntity<List<SystemMessage>> entity = (ResponseEntity<List<SystemMessage>>) data;

                // 服务器没有错误
                if (entity.getResultCode() == 0) {
                    // A null list becomes an empty one so the loop, the adapter and the isEmpty
                    // check below all handle an empty result.
                    if (entity.getData() == null) entity.setData(new ArrayList<SystemMessage>());
                    for (SystemMessage msg : entity.getData()) {
                        // Every message gets the same fixed title, replacing whatever the server
                        // sent.
                        msg.setTitle("系统消息");
                    }
                    // A new adapter per response replaces the whole list.
                    SystemMessageAdapter adapter = new SystemMessageAdapter(entity.getData());
                    messageList.setAdapter(adapter);

                    // 保存数据
                    if (!entity.getData().isEmpty()) {
                        // Collections.max uses SystemMessage's natural ordering and its release
                        // time is stored under systemMessageLastModifyTimeValue; the isEmpty guard
                        // matters because max throws NoSuchElementException on an empty list.
                        SystemMessage msg = Collections.max(entity.getData());
                        SharedPreferences.Editor editor = getSharedPreferences("systemMessageLastModifyTime", MODE_PRIVATE).edit();
                        editor.putString("systemMessageLastModifyTimeValue", msg.getReleaseTime());
                        editor.apply();
                    }
                } else {
                    // Both buttons only dismiss the dialog; the list is left as it was.
                    AppDialog.createMessageDialog(SystemMessageActivity.this, ApiException.getApiExceptionMessage(entity),
                            "知道了", new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }));
    }
}
