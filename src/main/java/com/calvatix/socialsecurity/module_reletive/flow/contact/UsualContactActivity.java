/*
 * Activity for the usual-contacts screen, acting as its own MVP view. onCreate stores the
 * authorization token, selected location, current user and device token from the intent in the
 * shared RelativeSigleton. It then asks the presenter to load the common contact list and sets up
 * the list and status views. The presenter's callback returns through showContactList, which
 * switches the status view between content and empty. A retry on the status view repeats the same
 * load.
 */
package com.calvatix.socialsecurity.module_reletive.flow.contact;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.base.BaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.adapter.ContactListAdapter;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/rela/view/contact")
public class UsualContactActivity extends BaseActivity<UsualContact.View, UsualContactPresenter>
        implements UsualContact.View {

    /**
     * Created eagerly so that onCreate and the retry listener can use it; if setMPresenter
     * replaces it, both of those calls go to the new instance.
     */
    private UsualContactPresenter usualContactPresenter = new UsualContactPresenter();

    private RecyclerView contactListView;
    private MultipleStatusView mStatusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usual_contact);
        initTitle("常用联系人", true, false);
        initData();
        // showContactList needs contactListView and mStatusView, which initView looks up, so the
        // list must not be shown before initView has run.
        usualContactPresenter.loadCommonContactList();
        initView();
    }

    private void initData() {
        // The token, location and device token are required, and a missing one shows a toast and
        // calls finish(). finish() does not leave this method, so the remaining checks, the load
        // and initView still run, and several toasts can appear.
        if (getIntent().getStringExtra("Authorization") != null) {
            RelativeSigleton.getInstance().setToken(getIntent().getStringExtra("Authorization"));
        } else {
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
        }
        if (getIntent().getSerializableExtra("select_location") != null) {
            RelativeSigleton.getInstance().setSelectLocation((FavoriteLocation) getIntent().getSerializableExtra(
                    "select_location"));
        } else {
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
        }
        if (getIntent().getSerializableExtra("currentUser") != null) {
            // The current user is optional: a missing extra is skipped, and a failed cast to
            // UserInfo is only printed, so the singleton's user is not set.
            try {
                RelativeSigleton.getInstance().setCurrentUser((UserInfo) getIntent().getSerializableExtra(
                        "currentUser"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getStringExtra("deviceToken") != null) {
            RelativeSigleton.getInstance().setDeviceToken(getIntent().getStringExtra("deviceToken"));
        } else {
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        contactListView = findViewById(R.id.usual_contact_list);
        mStatusView = findViewById(R.id.contact_status_view);
        // Starts in the loading state until showContactList moves it to content or empty.
        mStatusView.showLoading();
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usualContactPresenter.loadCommonContactList();
            }
        });
        contactListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showContactList( ArrayList<ContactInfo> list) {
        // A null list and an empty list both count as no data. For example, a list of 3 contacts
        // shows the RecyclerView with a new adapter, while an empty list hides it and shows the
        // empty page.
        if (list != null && list.size() != 0) {
            //有数据
            contactListView.setVisibility(View.VISIBLE);
            mStatusView.showContent();
            // A new adapter is built on each call, so a retry replaces the previous list instead
            // of adding to it.
            ContactListAdapter adapter = new ContactListAdapter(getContext(), contactListView, list);
            contactListView.setAdapter(adapter);
        } else {
            //无数据，展示空页面，处理
            mStatusView.showEmpty();
            contactListView.setVisibility(View.GONE);
        }
    }

    @NotNull
    @Override
    public UsualContactPresenter getMPresenter() {
        return usualContactPresenter;
    }

    @Override
    public void setMPresenter(@NotNull UsualContactPresenter usualContactPresenter) {
        this.usualContactPresenter = usualContactPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mStatusView is only set in initView, so it may still be null here.
        if (mStatusView != null) {
            mStatusView.cancelAnimation();
        }
    }
}
