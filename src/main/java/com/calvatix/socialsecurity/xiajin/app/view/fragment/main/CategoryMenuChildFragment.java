/*
 * Builds a titled, vertical list of card menus with banners. onViewCreated sets the title and back
 * action from the arguments. It then asks the presenter for the menu, using the area code saved in
 * preferences and the host intent's "pageId". The presenter answers through the ICategoryMenuView
 * callbacks: showCardMenu fills the list and showError shows a toast. The area and user business
 * callbacks do nothing here.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.CategoryRecyclerNewAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;
import com.calvatix.socialsecurity.xiajin.app.presenter.CategoryMenuPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.ICategoryMenuView;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 服务事项二级菜单: the card menu of one page (the host's "pageId" extra) in the area chosen on the
 * category tab, banners on top. Arguments: "title", and "backHome" for a back action that closes
 * the host.
 */
public class CategoryMenuChildFragment extends BaseFragment implements ICategoryMenuView {

    /**
     * The presenter holds this fragment as its view from construction, so its results arrive
     * through the callbacks below.
     */
    private CategoryMenuPresenter presenter = new CategoryMenuPresenter(this);
    private RecyclerView menuRv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_menu_child, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.menu_child_title_tv)).setText(args != null ? args.getString("title") : null);
        View backView = view.findViewById(R.id.menu_child_back_tv);
        // Missing arguments, or no "backHome" flag, hide the back action.
        backView.setVisibility(args != null && args.getBoolean("backHome") ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(v -> getActivity().finish());

        menuRv = view.findViewById(R.id.menu_child_rv);
        // Items are laid out one per row; the adapter arrives later, when the presenter delivers
        // the menu.
        menuRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The area is the one saved by CategoryMenuFragment when it was chosen.
        String orgCode = (String) PreferencesUtil.getInstance().getParam("Current_City_Code", "");
        // The request runs each time the view is created, so a recreated view fetches the menu
        // again. If the intent has no "pageId", null is passed on.
        presenter.getCommonCardMenu(orgCode, getActivity().getIntent().getStringExtra("pageId"));
    }

    @Override
    public Context loadContext() {
        // The host activity serves as the presenter's context, so this returns null once the
        // fragment is detached.
        return getActivity();
    }

    @Override
    public void showError(String errorMessage) {
        // A response can come after the fragment is detached, so the toast needs an activity, and
        // empty messages are dropped.
        if (getActivity() != null && !TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showBusinessArea(ArrayList<CategoryBizAreaBean> bizAreaBean) {
    }

    @Override
    public void showCardMenu(CategoryCardMenuBean cardMenuBean) {
        // With a null bean or empty content, no adapter is set, and whatever the list showed
        // before stays.
        if (!ValidatesUtil.isNull(cardMenuBean) && !ValidatesUtil.isEmpty(cardMenuBean.getContent())) {
            // Null banners become an empty list, so the adapter always gets a list; for example, a
            // bean with three content items and no banners gives just the three menu items.
            ArrayList<CategoryCardMenuBean.Banners> banners = cardMenuBean.getBanners() != null
                    ? cardMenuBean.getBanners() : new ArrayList<>();
            CategoryRecyclerNewAdapter adapter = new CategoryRecyclerNewAdapter(banners,
                    cardMenuBean.getContent(), menuRv);
            // The menu type goes to the adapter before it is attached to the list.
            adapter.setMenuType(cardMenuBean.getMenuType());
            menuRv.setAdapter(adapter);
        }
    }

    @Override
    public void showUserBusiness(ArrayList<UserBusinessBean> userBusinessBeens) {
    }
}
