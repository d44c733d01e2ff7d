/*
 * Shows a list of agency members for one agency type and lets the user search it, pull to refresh,
 * add, delete or pick a member. The intent's agencyType sets the mode: "1" loads through
 * loadAgencyMembers and confirms before starting authentication, and any other value loads through
 * loadAuthMembers and hands the picked member back as result 802. Each load looks up a route URL
 * in the local route table by the user's saved favourite location, the insurance type and a
 * route-type flag. An empty URL falls back to loadUserInfo. The presenter reports back through the
 * IAgencyMemberView methods, and showRoutes stores fresh routes and repeats the lookup.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.coine.android_cancer.network_wrapper.utils.NetUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.AgencyListAdapter;
import com.calvatix.energy_drink.template_social_android.adapter.listener.AgencyActionListener;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.presenter.AgencyMemberPresenter;
import com.calvatix.energy_drink.template_social_android.view.IAgencyMemberView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.autiencate.AddAgencyAuthManActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.autiencate.AuthFirstStepActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.util.ArrayList;
import java.util.List;

public class ChangePayManActivity extends BaseActivity implements IAgencyMemberView {
    /**
     * Built with this activity as its view when the field is set, and detached in onDestroy; every
     * load, delete and route request goes through it.
     */
    private AgencyMemberPresenter presenter = new AgencyMemberPresenter(this);
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by each search action and read only by that action's name filter; the presenter gets
     * agencyType from getSearchKeyword instead.
     */
    private String searchKeyword;
    /**
     * Source list for the local search filter; showMembers decides when it is replaced, so a
     * filtered result does not overwrite the full list.
     */
    private List<AgencyMember> members;
    private RouteDaoUtil routeDao;
    private FavoriteLocationDaoUtil favoriteLocationDao;
    /**
     * Both come from the intent and are passed on unchanged to the add-member screens;
     * insuranceType is also what getMemberId returns.
     */
    String insuranceType;
    String agencyType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_man);
        routeDao = new RouteDaoUtil(this);
        favoriteLocationDao = new FavoriteLocationDaoUtil(this);
        agencyType = getIntent().getStringExtra("agencyType");

        TextView addNewHint = findViewById(R.id.add_new_hint);
        // With no agency type, the method returns after the dialog, so refreshLayout stays null
        // and no list, add button or search listener is set up. The positive button closes the
        // screen, while the negative one only dismisses the dialog.
        if (TextUtils.isEmpty(agencyType)) {
            final AppDialog appDialog = AppDialog.createTipDialog(this, "读取代办类型失败,请返回后重试", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            });
            appDialog.show();
            return;
        }
        String title;
        // Only the exact string "1" selects the authenticator title and hint; any other non-empty
        // value gets the payer wording.
        if (agencyType.equals("1")) {
            title = "认证人列表";
            addNewHint.setText("添加认证人");
        } else {
            title = "缴费人列表";
            addNewHint.setText("添加缴费人");
        }

        initActionBar(title, true, false);
        insuranceType = getIntent().getStringExtra("insuranceType");
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (agencyType.equals("1")) {
            FavoriteLocation location = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserBaseInfo().getUserId());
            List<RouteEntity> routeEntities = routeDao.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), insuranceType, "1");
            // In mode "1", a missing route shows the "not yet open" notice, but a route whose URL
            // is empty falls back to loadUserInfo.
            if (!routeEntities.isEmpty()) {
                String url = routeEntities.get(0).getRouteUrl();
                if (TextUtils.isEmpty(url)) {
                    presenter.loadUserInfo();
                } else {
                    presenter.loadAgencyMembers(url);
                }

            } else {
                showToast("该地区服务尚未开通");
            }
        } else {
            // In the other mode, no route at all and a route with an empty URL are handled the
            // same way: both fall back to loadUserInfo.
            FavoriteLocation location = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserBaseInfo().getUserId());
            List<RouteEntity> routeEntities = routeDao.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), insuranceType, "0");
            String url = null;
            if (!routeEntities.isEmpty()) {
                url = routeEntities.get(0).getRouteUrl();
            }
            if (TextUtils.isEmpty(url)) {
                presenter.loadUserInfo();
            } else {
                presenter.loadAuthMembers(url);
            }
        }


        // Only "0" opens the payer add screen; every other value, including "1", opens the
        // authenticator add screen, and both receive the same two extras.
        findViewById(R.id.add_new_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agencyType.equals("0")) {
                    startActivity(new Intent(ChangePayManActivity.this, AddAgencyPayManActivity.class)
                            .putExtra("insuranceType", insuranceType)
                            .putExtra("agencyType", agencyType));
                } else {
                    startActivity(new Intent(ChangePayManActivity.this, AddAgencyAuthManActivity.class)
                            .putExtra("insuranceType", insuranceType)
                            .putExtra("agencyType", agencyType));
                }
            }
        });


        refreshLayout = findViewById(R.id.member_list_refresh_view);
        // The three colours cycle in the swipe spinner; showToast, showMembers and reloadMembers
        // each stop the spinner when their work ends.
        refreshLayout.setColorSchemeResources(R.color.colorGreen, R.color.colorOrange, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMembers();
            }
        });

        setupSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ensureLocation();
    }

    /**
     * Called on every resume so the location label stays current after another screen changes the
     * saved location.
     */
    private void ensureLocation() {

        final TextView location = findViewById(R.id.action_select_location);

        // The location counts as missing if the singleton has none or if any of province, city or
        // county is empty.
        if (AppSingleton.getInstance().getFavoriteLocation() == null ||
                TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince()) ||
                TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) ||
                TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {

            // No usable location yet: store a default one and check again
            LocationPickUtil.saveFavoriteLocation("山东省", "德州市", "夏津县", new FavoriteLocationDaoUtil(this));
            // The recursive call relies on the save having made the singleton's location complete,
            // so the second check takes the else branch and sets the label.
            ensureLocation();
        } else {
            // Only the county is shown on the location label.
            location.setText(AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }
    }

    private void setupSearch() {
        ((FloatingSearchView) findViewById(R.id.member_search_view)).setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String s) {
                searchKeyword = s;
                // The filter is a case-sensitive substring match on userName that skips null
                // entries and null names. For example, with members "Zhang San" and "Li Si",
                // keyword "San" shows only the first. An empty keyword matches every non-null
                // name.
                ArrayList<AgencyMember> pros = new ArrayList<>();
                // Before any load, members is null; replacing it with an empty list lets the loop
                // run and yields an empty result.
                if (ChangePayManActivity.this.members == null) {
                    ChangePayManActivity.this.members = new ArrayList<>();
                }
                for (AgencyMember AgencyMember : ChangePayManActivity.this.members) {
                    if (AgencyMember != null && AgencyMember.getUserName() != null && AgencyMember.getUserName().contains(searchKeyword)) {
                        pros.add(AgencyMember);
                    }
                }
                // Passing false keeps a non-empty members list unchanged, so later searches still
                // filter the full list and not the last result.
                showMembers(pros, false);


            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return from another screen, such as an add screen, so new members appear. It
        // is skipped when onCreate returned early for an empty type.
        if (!TextUtils.isEmpty(agencyType)) {
            reloadMembers();
        }
    }

    @Override
    public String getSearchKeyword() {
        // Returns agencyType, not the search text, so whatever calls this view method receives the
        // mode.
        return agencyType;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String message) {
        // Any message routed here also ends a running pull-to-refresh, so a failed reload does not
        // leave the spinner turning. The message is shown as a dismissable tip dialog, not as a
        // toast.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        final AppDialog appDialog = AppDialog.createTipDialog(this, message, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {

            }
        });
        appDialog.show();
    }

    @Override
    public void showMessage(String message, String title) {

    }

    @Override
    @Nullable
    public String getMemberPhone() {
        // Both member fields are reported as absent from this screen.
        return null;
    }

    @Override
    @Nullable
    public String getMemberName() {
        return null;
    }

    @Override
    public String getMemberId() {
        // Reports the insurance type in place of a member id.
        return insuranceType;
    }

    @Override
    public void showMembers(ArrayList<AgencyMember> members,final Boolean isSearch) {
        // A true isSearch always replaces the stored list. A false one only fills it when it is
        // null or empty, which protects the full list from local filter results.
        if (isSearch) {
            this.members = members;
        } else {
            if (this.members == null || this.members.isEmpty()) {
                this.members = members;
            }
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The RecyclerView, its layout manager and a new adapter are rebuilt on every call, so
        // each result fully replaces what was shown.
        RecyclerView listView = findViewById(R.id.active_member);
        listView.setHasFixedSize(false);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows the list passed in, which may be a filtered subset, while deletions
        // act on the tapped member's id.
        AgencyListAdapter adapter = new AgencyListAdapter(this, members,false) {
            @Override
            public void onMemberSelected(final AgencyMember member) {
                final AppDialog appDialog = AppDialog.createConfirmDialog(ChangePayManActivity.this, "确认删除 " + member.getUserName() + " ?", "删除", "取消", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        // A delete needs a network connection. Its route lookup uses agencyType
                        // itself as the route type, whereas the loads map every value other than
                        // "1" to "0".
                        if (NetUtility.isNetworkAvailable(ChangePayManActivity.this)) {
                            FavoriteLocation location = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserBaseInfo().getUserId());
                            List<RouteEntity> routeEntities = routeDao.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), insuranceType, agencyType);
                            if (!routeEntities.isEmpty()) {
                                String url = routeEntities.get(0).getRouteUrl();
                                // On completion, hideLoading shows the success dialog, whose
                                // confirm button reloads the list.
                                presenter.removeMember(ChangePayManActivity.this, url, member.getId());
                            } else {
                                showToast("该地区服务尚未开通");
                            }
                        } else {
                            Toast.makeText(ChangePayManActivity.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                });

                appDialog.show();
            }
        };
        adapter.setActionListener(new AgencyActionListener() {
            @Override
            public void onMemberAction(final AgencyMember member) {
                // In mode "1", a confirmed member goes back to the caller as result 802 when the
                // intent's isReselect is "1". Otherwise it is passed to AuthFirstStepActivity.
                // Both paths carry the member and helpType 1.
                if (agencyType.equals("1")) {
                    AppDialog.createConfirmDialog(ChangePayManActivity.this, "确认帮  " + member.getUserName() + " 认证?", "确认", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("agencyMember", member);
                            intent.putExtra("helpType", 1);
                            String type = getIntent().getStringExtra("isReselect");
                            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                                setResult(802, intent);
                                finish();
                            } else {
                                intent.setClass(ChangePayManActivity.this, AuthFirstStepActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Any other mode returns the tapped member to the caller as result 802 with
                    // helpType 1 at once, without a confirmation.
                    Intent intent = new Intent();
                    intent.putExtra("agencyMember", member);
                    intent.putExtra("helpType", 1);
                    setResult(802, intent);
                    finish();
                }

            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Repeats onCreate's load, except that in mode "1" a missing route also falls back to
     * loadUserInfo instead of showing the "not yet open" notice.
     */
    final void reloadMembers() {
        if (NetUtility.isNetworkAvailable(this)) {
            if (agencyType.equals("1")) {
                FavoriteLocation location = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserBaseInfo().getUserId());
                List<RouteEntity> routeEntities = routeDao.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), insuranceType, "1");
                String url = null;
                if (!routeEntities.isEmpty()) {
                    url = routeEntities.get(0).getRouteUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    presenter.loadUserInfo();
                } else {
                    presenter.loadAgencyMembers(url);
                }
            } else {
                FavoriteLocation location = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserBaseInfo().getUserId());
                List<RouteEntity> routeEntities = routeDao.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), insuranceType, "0");
                String url = null;
                if (!routeEntities.isEmpty()) {
                    url = routeEntities.get(0).getRouteUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    presenter.loadUserInfo();
                } else {
                    presenter.loadAuthMembers(url);
                }
            }

        } else {
            // Without a network connection no request is made, so the spinner is stopped here and
            // a short toast explains why.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            Toast.makeText(this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {
        // Reports a successful deletion, not only the end of a load; confirming it refreshes the
        // list so the removed member disappears.
        final AppDialog appDialog = AppDialog.createTipDialog(ChangePayManActivity.this, "恭喜，删除成功", "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
                reloadMembers();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        });
        appDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the activity is destroyed.
        presenter.detach();
    }

    @Override
    public void showRoutes(ArrayList<RouteEntity> routeEntities) {
        // The whole stored route table is replaced by the received routes, and the number of
        // deleted rows is logged.
        LogUtility.w("delete routes info" + routeDao.deleteAllRoutes());
        routeDao.insertRoutes(routeEntities);
        FavoriteLocation location = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserBaseInfo().getUserId());
        // Type "1" queries type "1" and loads with loadAgencyMembers; otherwise type "0" with loadAuthMembers.
        List<RouteEntity> savedRoutes = routeDao.queryRoutes(location.getProvince(), location.getCity(), location.getCounty(), insuranceType, "1".equals(agencyType) ? "1" : "0");
        String url = null;
        if (!savedRoutes.isEmpty()) {
            url = savedRoutes.get(0).getRouteUrl();
        }
        // Unlike onCreate and reloadMembers, an empty URL here does not fall back to loadUserInfo
        // again; it only shows the "not yet open" dialog.
        if (!TextUtils.isEmpty(url)) {
            if ("1".equals(agencyType)) {
                presenter.loadAgencyMembers(url);
            } else {
                presenter.loadAuthMembers(url);
            }
        } else {
            final AppDialog appDialog = AppDialog.createTipDialog(ChangePayManActivity.this, "该地区服务尚未开通", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            });
            appDialog.show();
        }
    }
}
