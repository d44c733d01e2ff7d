/*
 * Home screen fragment that shows a login card, an area selector, a card menu list with an
 * optional banner header, and at most two of the user's business records. On view creation it asks
 * CategoryMenuPresenter for the business areas and, when a token exists, for business records
 * filtered by a status string. The presenter answers through showBusinessArea, showCardMenu and
 * showUserBusiness. showBusinessArea picks the first area, requests its menu, and keeps the area
 * list and the per-area child lists that selectCityDialog later hands to the bottom-sheet picker.
 * changeArea records a newly picked area, saves it under the Current_City keys and requests that
 * area's menu, while onResume redraws the login card each time the fragment comes back into view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lihang.ShadowLayout;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.BizAreaAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.CategoryMenuAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.UserBusinessAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.CategoryMenuPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.CategoryMenuBannerHolderView;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.ICategoryMenuView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PersonalInfoEditActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class CategoryMenuFragment extends BaseFragment implements ICategoryMenuView {

    /**
     * Request code sent with PersonalInfoEditActivity in onResume and compared in
     * onActivityResult.
     */
    private static final int UPDATE_PERSON_INFO = 290;

    private TextView locationTv;
    /**
     * Root view kept so showUserBusiness can find the business list when the presenter calls back
     * later.
     */
    private View mView;
    private ConstraintLayout infoCl;
    private TextView userNameTv;
    private TextView userCardNumTv;
    private TextView loginTv;
    private RecyclerView categoryRv;
    private ShadowLayout businessSl;

    /**
     * Top-level areas from the last non-empty showBusinessArea call. It stays null until then, so
     * tapping the location does nothing before the areas arrive.
     */
    private ArrayList<CategoryBizAreaBean> mBizAreaList;
    /**
     * Holds the child list of each top-level area at the same index as mBizAreaList, and
     * BizAreaAdapter uses it as the picker's second level.
     */
    private List<List<CategoryBizAreaBean>> mItemAreaList = new ArrayList<>();
    /**
     * Code of the area whose menu is currently shown. changeArea compares against it so that
     * picking the same area again does nothing.
     */
    private String mOrgCode;
    private String currentCity;
    /**
     * Built together with the fragment, so it already exists when onViewCreated makes the first
     * requests.
     */
    private CategoryMenuPresenter presenter = new CategoryMenuPresenter(this);
    private BizAreaAdapter bizAreaAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        // From Lollipop on, a spacer view is sized to the status bar height so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View statusBarView = view.findViewById(R.id.category_status_bar_view);
            int statusBarHeight = OthersUtils.getStatusBarHeight(getActivity());
            // The params class must match the spacer's parent layout type.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusBarView.setLayoutParams(params);
        }

        locationTv = view.findViewById(R.id.location_tv);
        // 地区切换
        locationTv.setOnClickListener(view1 -> {
            // Ignores taps until showBusinessArea has delivered a non-empty area list.
            if (mBizAreaList != null) {
                selectCityDialog(mBizAreaList);
            }
        });

        TextView queryBusinessTv = view.findViewById(R.id.query_business_tv);
        queryBusinessTv.setOnClickListener(view1 -> {
            // The task page opens only when OthersUtils.tipToLogin returns true.
            if (OthersUtils.tipToLogin(getContext())) {
                // The URL is the online-web-server entry of the server host map followed by the
                // task page path.
                startActivity(new Intent(getContext(), JsBridgeWebViewAct.class)
                        .putExtra("url", ExtensionsKt.getServerHosts().get("online-web-server") + "/task/TaskPage"));
            }
        });

        categoryRv = view.findViewById(R.id.category_rv);
        // The layout manager is set once here, and each showCardMenu call only swaps the adapter.
        categoryRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // 获取业务区域
        presenter.getBusinessArea();

        businessSl = view.findViewById(R.id.business_sl);
        // Pending records are requested only when a token is stored. Without one the panel is
        // hidden at once and no records request is made here.
        if (!ValidatesUtil.isEmpty(AppSingleton.getInstance().getToken())) {
            // 获取待审核的业务数据
            presenter.getUserBusinessList("待审核");
        } else {
            businessSl.setVisibility(View.GONE);
        }

        // The login-card views are bound here because onResume, which runs after onViewCreated,
        // reads them.
        infoCl = view.findViewById(R.id.info_cl);
        loginTv = view.findViewById(R.id.login_tv);
        userNameTv = view.findViewById(R.id.user_name_tv);
        userCardNumTv = view.findViewById(R.id.user_card_num_tv);

    }

    /**
     * Runs on every return to the fragment, so the card reflects login or profile changes made in
     * other activities.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppSingleton.getInstance().getLogin()) {
            loginTv.setVisibility(View.GONE);
            userNameTv.setVisibility(View.VISIBLE);
            userCardNumTv.setVisibility(View.VISIBLE);

            UserInfo userInfo = AppSingleton.getInstance().getCurrentUserInfo();
            // A logged-in user with no stored info, or with no name, is sent to
            // AppendUserInfoActivity. Only a user with a name opens the edit screen for a result.
            if (!ValidatesUtil.isNull(userInfo)) {
                if (!ValidatesUtil.isEmpty(userInfo.getUserName())) {
                    userNameTv.setText(userInfo.getUserName());
                    // Started for a result so that onActivityResult can update the name and ID
                    // number in place.
                    infoCl.setOnClickListener(view -> startActivityForResult(new Intent(getContext(),
                            PersonalInfoEditActivity.class), UPDATE_PERSON_INFO));
                } else {
                    userNameTv.setVisibility(View.GONE);
                    infoCl.setOnClickListener(view -> startActivity(new Intent(getContext(),
                            AppendUserInfoActivity.class)));
                }
                if (!ValidatesUtil.isEmpty(userInfo.getIdNumber())) {
                    userCardNumTv.setText(userInfo.getIdNumber());
                } else {
                    // The view was made visible above, so an empty ID number has to hide it again
                    // here.
                    userCardNumTv.setVisibility(View.GONE);
                }
            } else {
                infoCl.setOnClickListener(view -> startActivity(new Intent(getContext(),
                        AppendUserInfoActivity.class)));
            }
        } else {
            loginTv.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.GONE);
            userCardNumTv.setVisibility(View.GONE);
            // The listener checks the login state at click time, not at the time onResume ran.
            infoCl.setOnClickListener(view -> {
                if (!AppSingleton.getInstance().getLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public Context loadContext() {
        return getActivity();
    }

    /**
     * 显示业务区域
     *
     * @param bizAreaList
     */
    @Override
    public void showBusinessArea(ArrayList<CategoryBizAreaBean> bizAreaList) {
        // When ValidatesUtil.isEmpty reports the list empty, the current area, the menu and
        // mBizAreaList stay as they were.
        if (!ValidatesUtil.isEmpty(bizAreaList)) {
            // Exceptions thrown inside this block are only logged, and mBizAreaList is still
            // assigned after it.
            try {
                // 默认显示第一个权限组织
                CategoryBizAreaBean bizAreaBean = bizAreaList.get(0);
                mOrgCode = bizAreaBean.getValue();
                currentCity = bizAreaBean.getLabel();
                locationTv.setText(currentCity);
                // 第一次获取默认权限区域菜单
                presenter.getCommonCardMenu(bizAreaBean.getValue(), "");
                // 保存当前城市
                PreferencesUtil.getInstance().saveParam("Current_City", currentCity);
                PreferencesUtil.getInstance().saveParam("Current_City_Code", mOrgCode);
                // Cleared first so that a repeated delivery replaces the old entries instead of
                // appending to them, which keeps the indexes aligned with bizAreaList. For
                // example, three areas give child lists at indexes 0, 1 and 2.
                mItemAreaList.clear();
                for (int i = 0; i < bizAreaList.size(); i++) {
                    mItemAreaList.add(bizAreaList.get(i).getChildren());
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
            mBizAreaList = bizAreaList;
        }
    }


    /**
     * Inflates the banner header against categoryRv's parent for its layout params without
     * attaching it. When banners exist it sets the pages, a two-drawable indicator, centre
     * alignment and the default transformer.
     */
    private View getHeaderView(ArrayList<CategoryCardMenuBean.Banners> bannersList) {
        View headerView = getLayoutInflater().inflate(R.layout.layout_category_menu_header,
                (ViewGroup) categoryRv.getParent(), false);
        ConvenientBanner convenientBanner = headerView.findViewById(R.id.menu_convenient_banner);
        if (!ValidatesUtil.isEmpty(bannersList)) {
            convenientBanner.setPages(CategoryMenuBannerHolderView::new, bannersList)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                            R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageTransformer(new DefaultTransformer())
                    .setOnItemClickListener(i -> {
                            }
                    );
            // Auto-turning every 4500 ms, with a 1500 ms page scroll, starts only when there are
            // two or more banners. A single banner stays still.
            if (bannersList.size() > 1) {
                convenientBanner.startTurning(4500);
                convenientBanner.setScrollDuration(1500);
            }
        }
        return headerView;
    }

    /**
     * 显示卡片菜单
     *
     * @param cardMenuBean
     */
    @Override
    public void showCardMenu(CategoryCardMenuBean cardMenuBean) {
        // 如果为空则不刷新
        if (!ValidatesUtil.isNull(cardMenuBean) && !ValidatesUtil.isEmpty(cardMenuBean.getContent())) {
            // A fresh adapter replaces the old one for each non-empty menu, so switching area also
            // drops the previous header. A null or empty menu leaves the current list on screen.
            final CategoryMenuAdapter categoryAdapter = new CategoryMenuAdapter(
                    cardMenuBean.getContent());
            categoryRv.setAdapter(categoryAdapter);
            ArrayList<CategoryCardMenuBean.Banners> bannersList = cardMenuBean.getBanners();
            if (!ValidatesUtil.isEmpty(bannersList)) {
                // The header is added to the new adapter only when the menu carries banners.
                categoryAdapter.addHeaderView(getHeaderView(bannersList));
            }
        }
    }

    /**
     * Shows at most the first two records. With five records, indexes 0 and 1 are copied into
     * sortList, and a list of one or two is passed as it is. An empty result hides the panel.
     */
    @Override
    public void showUserBusiness(ArrayList<UserBusinessBean> userBusinessList) {
        if (!ValidatesUtil.isEmpty(userBusinessList)) {
            businessSl.setVisibility(View.VISIBLE);
            if (userBusinessList.size() > 2) {
                ArrayList<UserBusinessBean> sortList = new ArrayList<>();
                for (int j = 0; j < 2; j++) {
                    sortList.add(userBusinessList.get(j));
                }
                // The layout manager and adapter are recreated on every call, replacing any
                // earlier list.
                RecyclerView businessRv = mView.findViewById(R.id.user_business_rv);
                final UserBusinessAdapter businessAdapter = new UserBusinessAdapter(sortList);
                businessRv.setLayoutManager(new LinearLayoutManager(getContext()));
                businessRv.setAdapter(businessAdapter);
            } else {
                RecyclerView businessRv = mView.findViewById(R.id.user_business_rv);
                final UserBusinessAdapter businessAdapter = new UserBusinessAdapter(userBusinessList);
                businessRv.setLayoutManager(new LinearLayoutManager(getContext()));
                businessRv.setAdapter(businessAdapter);
            }
        } else {
            businessSl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a bottom sheet with a two-level list whose groups are the top-level areas and whose
     * children come from mItemAreaList. A group without children switches area directly, while a
     * group with children expands so a child can be tapped. Only one group stays expanded at a
     * time.
     */
    private void selectCityDialog(ArrayList<CategoryBizAreaBean> areaList) {
        BottomSheetDialog mSheetDialog = new BottomSheetDialog(getActivity());
        mSheetDialog.setContentView(R.layout.office_area_selector);
        final ExpandableListView mExpandableListView = mSheetDialog.findViewById(
                R.id.area_expandable_list);
        TextView tvCancel = mSheetDialog.findViewById(R.id.tv_cancel_action);
        tvCancel.setOnClickListener(v -> mSheetDialog.dismiss());
        // If the sheet layout has no such list, the sheet is never shown.
        if (mExpandableListView != null) {
            mExpandableListView.setGroupIndicator(null);
            List<ArrayList<CategoryBizAreaBean>> areaLists = new ArrayList<>();
            areaLists.add(areaList);
            // The field is reassigned each time the sheet opens, and the listeners below read the
            // field, so they use the adapter of the sheet now open.
            bizAreaAdapter = new BizAreaAdapter(getActivity(), areaList, mItemAreaList);
            mExpandableListView.setAdapter(bizAreaAdapter);
            mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses every group except the one just opened. With groups 0 to 3 and
                    // group 2 expanded, groups 0, 1 and 3 collapse.
                    int groupCount = bizAreaAdapter.getGroupCount();
                    for (int j = 0; j < groupCount; j++) {
                        if (j != groupPosition) {
                            mExpandableListView.collapseGroup(j);
                        }
                    }
                }
            });
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition,
                                            long id) {
                    CategoryBizAreaBean area = bizAreaAdapter.getGroup(groupPosition);
                    // Only a group whose children list is null switches area on a group tap. A
                    // non-null list, even an empty one, only expands here.
                    if (area.getChildren() == null) {
                        changeArea(area, mSheetDialog);
                    }
                    // Returning false leaves expanding and collapsing to ExpandableListView
                    // itself.
                    return false;
                }
            });
            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                            int childPosition, long id) {
                    CategoryBizAreaBean area = bizAreaAdapter.getChild(groupPosition, childPosition);
                    // A child tap always goes through changeArea, which decides whether anything
                    // changes.
                    changeArea(area, mSheetDialog);
                    return false;
                }
            });
            mSheetDialog.show();
        }

    }

    /**
     * Switches only to an area with a non-empty code that differs from mOrgCode. Otherwise the
     * sheet stays open and nothing is requested or saved.
     */
    private void changeArea(CategoryBizAreaBean area, BottomSheetDialog sheetDialog) {
        String areaName = area.getLabel();
        String areaCode = area.getValue();
        if (!TextUtils.isEmpty(areaCode) && !areaCode.equals(mOrgCode)) {
            mOrgCode = areaCode;
            currentCity = areaName;
            locationTv.setText(currentCity);
            // The second argument is always empty here, matching the first request made in
            // showBusinessArea.
            presenter.getCommonCardMenu(mOrgCode, "");
            // 保存当前城市
            PreferencesUtil.getInstance().saveParam("Current_City", currentCity);
            PreferencesUtil.getInstance().saveParam("Current_City_Code", mOrgCode);
            // The flag is set only on a user's switch, never for the default area chosen in
            // showBusinessArea.
            AppConfig.IS_SWITCH_CITY = true;
            sheetDialog.dismiss();
        }
    }

    /**
     * When resultCode equals UPDATE_PERSON_INFO and data is present, it copies the name and
     * idNumber extras onto the card. Empty extras leave the current text, and the null checks
     * cover views that are not yet bound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == UPDATE_PERSON_INFO && data != null) {
            if (userNameTv != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {
                userNameTv.setText(data.getStringExtra("name"));
                userNameTv.setVisibility(View.VISIBLE);
            }
            if (userCardNumTv != null && !TextUtils.isEmpty(data.getStringExtra("idNumber"))) {
                userCardNumTv.setText(data.getStringExtra("idNumber"));
                userCardNumTv.setVisibility(View.VISIBLE);
            }

        }
    }
}
