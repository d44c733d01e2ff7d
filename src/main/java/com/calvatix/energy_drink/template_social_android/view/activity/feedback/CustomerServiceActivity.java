/*
 * Runs the customer-service help screen as a growing, chat-like list: each server response is
 * appended as one block of questions and the list scrolls to it. At startup it requests the
 * featured questions and the keyword tags for the entry page given by the "enterPage" extra. Tags
 * become items of a floating action menu, and tapping one appends the questions tied to that
 * keyword. Tapping a question drills into its child questions, opens a web page or opens the
 * feedback form, depending on the event type sent with it. The keywords field is filled by the tag
 * loader and read by onClick, which matches menu labels against it.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.QuestionRecyclerAdapter;
import com.calvatix.energy_drink.template_social_android.bean.Keyword;
import com.calvatix.energy_drink.template_social_android.bean.QuestionItem;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;
import com.tiancaicc.springfloatingactionmenu.MenuItemView;
import com.tiancaicc.springfloatingactionmenu.OnMenuActionListener;
import com.tiancaicc.springfloatingactionmenu.SpringFloatingActionMenu;

import java.util.ArrayList;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    //客服总界面，用于定义问题标签，或精选问题
    private FloatingActionButton fab;
    /**
     * Holds every appended block; blocks are never removed, so the list only grows while the
     * screen is open.
     */
    QuestionRecyclerAdapter questionAdapter;
    SpringFloatingActionMenu.Builder menuBuilder;
    /**
     * Entry-page id from the launching intent, -1 when the extra is absent; it selects which
     * questions and tags the server returns and is passed on to every screen opened from here.
     */
    long enterPage;
    SpringFloatingActionMenu menu;
    RecyclerView chatList;
    /**
     * Null until the tag request succeeds; it is assigned in the same callback that registers this
     * activity as the click listener of the menu items, so onClick never sees it unset.
     */
    ArrayList<Keyword> keywords;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        initActionBar("客服与帮助", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        enterPage = getIntent().getLongExtra("enterPage", -1);

        initChatList();
        initFloatingMenu();
    }

    private void initChatList() {
        chatList = (RecyclerView) findViewById(R.id.question_chat_list);
        chatList.setHasFixedSize(false);
        chatList.setItemAnimator(new DefaultItemAnimator());
        chatList.setLayoutManager(new LinearLayoutManager(this));
        questionAdapter = new QuestionRecyclerAdapter();
        chatList.setAdapter(questionAdapter);
        // The request is asynchronous, so attaching the click action on the next line still
        // happens before any row can be shown.
        loadQuestions();
        questionAdapter.setOnItemClickAction(new QuestionRecyclerAdapter.OnItemClickAction() {
            @Override
            public void onQuestionSelected(Long questionId, String questionName, String eventType, String eventValue) {
                // TextUtils.isEmpty also treats null as empty, which keeps the switch below from
                // receiving a null string.
                if (TextUtils.isEmpty(eventType)) {
                    AppDialog.createNoticeDialog(CustomerServiceActivity.this, "暂无法查看", "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View v) {

                        }
                    }).show();
                } else {
                    // Example: a "node" question titled "Account" appends a block titled "Account"
                    // holding its children; "browse" and "interaction" both open the web page at
                    // eventValue; any type not listed here does nothing.
                    switch (eventType) {
                        case "node":
                            loadChildQuestions(questionName, questionId);
                            break;
                        case "browse":
                        case "interaction":
                            startActivity(new Intent(CustomerServiceActivity.this, FeedbackWebActivity.class)
                                    .putExtra("path", eventValue)
                                    .putExtra("enterPage", enterPage)
                                    .putExtra("listId", questionId));
                            break;
                        case "others":
                            startActivity(new Intent(CustomerServiceActivity.this, FeedbackSubmitActivity.class)
                                    .putExtra("sourceId", questionId)
                                    .putExtra("enterPage", enterPage));
                            break;
                    }
                }
            }
        });

    }

    /**
     * questionId is unboxed, so it must not be null. The children come back as one block titled
     * with the parent question's name, appended after everything already shown.
     */
    final void loadChildQuestions(final String questionName, Long questionId) {
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance()
                .getAppService()
                .loadChildQuestion(questionId.longValue())
                .map(new HttpResultFunc<>()), new HttpObserver(CustomerServiceActivity.this, new HttpDataListener() {
            @Override
            public void onData(Object entry) {
                ArrayList list = (ArrayList) entry;
                QuestionItem questionItem = new QuestionItem();
                questionItem.setTitle(questionName);
                questionItem.setQuestionList(list);
                questionAdapter.addItem(questionItem);
                // The index is the count minus one, which is the block just added, so the newest
                // answer is brought into view.
                chatList.scrollToPosition(questionAdapter.getItemCount() - 1);
            }
        }));
    }

    /**
     * Same append-and-scroll pattern as loadChildQuestions, but the block has no title and the
     * query is keyed by enterPage.
     */
    private void loadQuestions() {
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance()
                        .getAppService()
                        .loadQuestionsByPage(enterPage)
                        .map(new HttpResultFunc<>()),
                new HttpObserver(CustomerServiceActivity.this, new HttpDataListener() {
                    @Override
                    public void onData(Object entry) {
                        ArrayList list = (ArrayList) entry;
                        QuestionItem questionItem = new QuestionItem();
                        questionItem.setQuestionList(list);
                        questionAdapter.addItem(questionItem);
                        chatList.scrollToPosition(questionAdapter.getItemCount() - 1);
                    }
                }));
    }

    /**
     * The button is created in code; the menu itself cannot be finished until the tags arrive, so
     * building completes inside loadTags.
     */
    private void initFloatingMenu() {
        fab = new FloatingActionButton(this);
        fab.setType(FloatingActionButton.TYPE_NORMAL);
        fab.setImageResource(R.drawable.ic_icon_add);
        fab.setColorPressedResId(R.color.colorPrimary);
        fab.setColorNormalResId(R.color.fab);
        fab.setColorRippleResId(R.color.fab_text_color);
        fab.setShadow(true);

        menuBuilder = new SpringFloatingActionMenu.Builder(this)
                .a(fab);

        loadTags();
    }

    private void loadTags() {
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance()
                        .getAppService()
                        .loadTagByPage(enterPage)
                        .map(new HttpResultFunc<>()),
                new HttpObserver(CustomerServiceActivity.this, new HttpDataListener() {
                    @Override
                    public void onData(Object entry) {
                        // The unchecked cast assumes the response is a list of Keyword objects;
                        // any other element type fails at the getKeyWordName call below.
                        ArrayList<Keyword> keywordsInner = (ArrayList<Keyword>) entry;
                        keywords = keywordsInner;
                        // Colors rotate through four values by index: with six tags the items get
                        // danger, info, warning, primary, danger, info. The success default is
                        // never kept, since i % 4 is always 0 to 3 here.
                        for (int i = 0; i < keywordsInner.size(); i++) {
                            int color = R.color.bootstrap_brand_success;
                            switch (i % 4) {
                                case 0:
                                    color = R.color.bootstrap_brand_danger;
                                    break;
                                case 1:
                                    color = R.color.bootstrap_brand_info;
                                    break;
                                case 2:
                                    color = R.color.bootstrap_brand_warning;
                                    break;
                                case 3:
                                    color = R.color.bootstrap_brand_primary;
                                    break;
                            }
                            menuBuilder.a(color, R.drawable.ic_mine_questions, keywordsInner.get(i)
                                    .getKeyWordName(), R.color.fab_text_color, CustomerServiceActivity.this);
                        }

                        // Tag counts from 4 through 7 pass 1 and all other counts pass 0; for
                        // example 6 tags give 1, while 3 or 8 tags give 0.
                        if (keywordsInner.size() >= 4 && keywordsInner.size() <= 7) {
                            menuBuilder.b(1);
                        } else {
                            menuBuilder.b(0);
                        }

                        // The two listener callbacks rotate the button to -45 degrees and back,
                        // each over 200 ms.
                        menu = menuBuilder.c(R.color.colorPrimary)
                                .a(85)
                                .a(new OnMenuActionListener() {
                                    @Override
                                    public void a() {
                                        ObjectAnimator.ofFloat(fab, "rotation", 0F, -45F).setDuration(200).start();
                                    }

                                    @Override
                                    public void b() {
                                        ObjectAnimator.ofFloat(fab, "rotation", -45F, 0F).setDuration(200).start();
                                    }
                                })
                                .a();
                    }
                }));

    }

    @Override
    public void onBackPressed() {
        // Before the tags load, menu is null and Back behaves normally; afterwards a_6 decides
        // whether b_4 runs instead of leaving the screen.
        if (menu != null && menu.a_6()) {
            menu.b_4();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the web or feedback screens opened here.
        OthersUtils.onActivityResume(CustomerServiceActivity.this);
    }

    /**
     * keyword.getId() is unboxed, so it must not be null. The block title is the keyword name
     * followed by "相关".
     */
    private void loadKeywordQuestions(final Keyword keyword) {
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance()
                        .getAppService()
                        .loadQuestionsByKeyword(keyword.getId().longValue())
                        .map(new HttpResultFunc<>()),
                new HttpObserver(CustomerServiceActivity.this, new HttpDataListener() {
                    @Override
                    public void onData(Object entry) {
                        ArrayList list = (ArrayList) entry;
                        QuestionItem questionItem = new QuestionItem();
                        questionItem.setTitle(keyword.getKeyWordName() + "相关");
                        questionItem.setQuestionList(list);
                        questionAdapter.addItem(questionItem);
                        chatList.scrollToPosition(questionAdapter.getItemCount() - 1);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Only the menu items built in loadTags register this listener, so the cast to
        // MenuItemView holds for each click it receives.
        MenuItemView view = (MenuItemView) v;
        // Matching is by label text, not by position; if two keywords share a name, each match
        // loads its questions and clicks the button again.
        for (Keyword keyword1 : keywords) {
            if (keyword1.getKeyWordName()
                    .equals(view.getLabelTextView()
                            .getText())) {
                loadKeywordQuestions(keyword1);
                // A programmatic click runs the same handling as a user tap, after the keyword
                // request has already been started.
                fab.performClick();
            }
        }
    }
}
