/*
 * Shows a two-level expandable list of help questions that the server returns for the page id
 * passed in the "enterPage" extra. onCreate reads that id, starts the request and then builds the
 * list. The adapter is given the same two lists that the request callback later fills, so
 * notifyDataSetChanged is enough to show the results. The first entry of the response map supplies
 * the group rows, and each later entry supplies one list of child rows. Taps are routed by each
 * row's type string to a web page, the submit form or a notice dialog.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.QuestionAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe: 客服与帮助
 * 根据进入页面 enterPage 获取对应问题列表
 */

@Route(path = "/app/feedback/main")
public class CustomerServiceActivity extends UiBaseActivity{

    private ExpandableListView mExpandableListView = null;
    /**
     * Group rows, filled from the first entry of the response map.
     */
    private List<Question> mGroupNameList = new ArrayList<> ();
    /**
     * Child lists: element i comes from map entry i + 1, one list appended per entry after the
     * first.
     */
    private List<List<Question>> mItemNameList = new ArrayList<> ();
    private QuestionAdapter questionAdapter = null;

    /**
     * Page id from the intent, or -1 when the extra is missing; it is sent to loadQuestionsByPage
     * and forwarded to every screen opened from here.
     */
    private long enterPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initTitle("客服与帮助", true, false);
        setHomeAction(view -> finish());

        // The id must be read before loadQuestionData, which sends it as the request parameter.
        enterPage = getIntent().getLongExtra("enterPage", -1);
        loadQuestionData();

        initChatView();
    }

    private void initChatView() {

        // The list and adapter must be created here because the request callback calls
        // notifyDataSetChanged on questionAdapter.
        mExpandableListView = findViewById(R.id.question_chat_list);
        //不设置则点击时会展示系统默认的分组指示图标
        mExpandableListView.setGroupIndicator(null);


        // 初始化问题列表
        questionAdapter = new QuestionAdapter(this, mGroupNameList, mItemNameList);
        // The adapter wraps mGroupNameList and mItemNameList directly, so later additions to those
        // lists show up after notifyDataSetChanged.
        mExpandableListView.setAdapter(questionAdapter);

        // 一级列表展开监听，只保留当前展开的分组
        mExpandableListView.setOnGroupExpandListener(
                new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapsing every group but the one just opened keeps at most one group
                        // expanded; e.g. opening group 2 of 4 collapses 0, 1 and 3.
                        int count = questionAdapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            if (i != groupPosition) {
                                mExpandableListView.collapseGroup(i);
                            }
                        }

                    }
                });

        // 一级列表点击监听
        mExpandableListView.setOnGroupClickListener(
                new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, final int groupPosition, long id) {

                        // A group whose type is "others" (compared case-insensitively) opens the
                        // submit form directly, passing the group row id as "sourceId".
                        String type = questionAdapter.getGroup(groupPosition).getType();

                        if ("others".equalsIgnoreCase(type)) {
                            startActivity(new Intent(CustomerServiceActivity.this, FeedbackSubmitActivity.class)
                                    .putExtra("sourceId", id)
                                    .putExtra("enterPage", enterPage));
                        }
                        // Returning false leaves the click unhandled, so the list still expands or
                        // collapses the group as usual.
                        return false;
                    }
                });

        // Item 点击监听
        mExpandableListView.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int g_pos, int c_pos, long listId) {
                        // The type selects the target screen; the path is only used by the web
                        // screen.
                        String type = questionAdapter.getChild(g_pos, c_pos).getType();
                        String path = questionAdapter.getChild(g_pos, c_pos).getPath();

                        // A null or empty type shows a "cannot view" dialog and stops here, which
                        // also keeps the string switch below from receiving null.
                        if (TextUtils.isEmpty(type)) {
                            AppDialog.INSTANCE.dialogWithSingleButton(CustomerServiceActivity.this,
                                    "暂无法查看", "知道了",
                                    new AppDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(DialogInterface dialog, View view) {

                                        }
                                    }).show();

                            return false;
                        }

                        // Case matching is exact, unlike the group check; "node" and any unlisted
                        // type do nothing.
                        switch (type) {
                            case "browse":
                            case "interaction":
                                // The child row id is passed as "listId" together with the path
                                // and the page id.
                                startActivity(new Intent(CustomerServiceActivity.this, FeedbackWebActivity.class).putExtra("path", path)
                                        .putExtra("enterPage", enterPage).putExtra("listId", listId));
                                break;
                            case "others":
                                // Here the child row id is sent as "sourceId", the same extra the
                                // group "others" branch uses.
                                startActivity(new Intent(CustomerServiceActivity.this, FeedbackSubmitActivity.class)
                                        .putExtra("sourceId", listId)
                                        .putExtra("enterPage", enterPage));
                                break;
                            case "node":
                                break;
                        }

                        return false;
                    }
                });
    }

    /**
     * Without a configured "society-app-server" host no request is made, and the list stays empty
     * with no message.
     */
    private void loadQuestionData() {
        if (ExtensionsKt.getServerHosts().get("society-app-server") != null){

           // The service base URL is the host plus the fixed mobile API prefix; HttpResultFunc
           // maps each response before it reaches the observer.
           ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class)
                   .loadQuestionsByPage(enterPage)
                   .map(new HttpResultFunc<>()),
                   new HttpObserverNew<>(this, false,
                           new HttpDataListenerNew<Map<String,ArrayList<Question>>>() {
                               @Override
                               public void onSuccess(Map<String,ArrayList<Question>> questionList) {

                                   // A null or empty map leaves both lists untouched and skips the
                                   // refresh.
                                   if (questionList != null && questionList.size() > 0) {
                                       try {
                                           // Which key becomes the groups depends on the iteration
                                           // order of the returned map. For example, keys A, B and
                                           // C give groups from A, then child lists from B and C,
                                           // so mItemNameList grows by 2.
                                           for (int i = 0; i < questionList.size(); i++) {
                                               if (i == 0) {
                                                   // addAll is used for the groups, while each later
                                                   // entry is added as a single child list.
                                                   mGroupNameList.addAll(questionList.get(questionList.keySet().toArray()[0]));
                                               } else {
                                                   mItemNameList.add(questionList.get(questionList.keySet().toArray()[i]));
                                               }
                                           }
                                       }catch (Exception e){
                                           // An exception stops the loop but keeps whatever was
                                           // already added, and the refresh below still runs.
                                           L.e(e.toString());
                                       }


                                       questionAdapter.notifyDataSetChanged();
                                   }
                               }

                               @Override
                               public void onError(String errorMsg) {
                                   // The server or network message is shown as a long toast, and
                                   // the list stays as it was.
                                   Toast.makeText(CustomerServiceActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                               }
                           }));
        }
    }

}
