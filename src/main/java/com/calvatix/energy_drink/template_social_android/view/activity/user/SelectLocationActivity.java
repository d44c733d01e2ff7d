/*
 * Lets the user choose a province/city/county location from five sources: a one-shot AMap location
 * fix, places from the user's insured routes, recently stored locations, three cascading area
 * columns loaded from the server, and the result of LocationSearchActivity. Every source except
 * the recent list sends its triple to saveLocation. saveLocation inserts a FavoriteLocation row
 * for the current user, makes it the favorite location in AppSingleton, turns sync off, and then
 * opens PayPremiumsActivity when the launch intent's isFeedback extra is true, or finishes
 * otherwise. The cascade shares state between its adapter callbacks and queryArea2 through
 * selectedProvince, selectedCity and the three adapter fields.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.RecentLocationAdapter;
import com.calvatix.energy_drink.template_social_android.adapter.SampleRecyclerAdapter;
import com.calvatix.energy_drink.template_social_android.adapter.UserInsurePlaceAdapter;
import com.calvatix.energy_drink.template_social_android.bean.AreaBean;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.util.DeviceFit;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.pay.PayPremiumsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectLocationActivity extends BaseActivity {

    FavoriteLocationDaoUtil favoriteLocationDao;

    private RouteDaoUtil routeDao;

    TextView currentAddressText;

    TextView currentSelectedText;

    /**
     * Last successful location fix, written by locationListener; these stay null until a fix
     * arrives and are what a tap on the current-address label saves.
     */
    String province;

    String city;

    String county;

    /**
     * Column adapters, assigned only in initAreaSelectors; the queryArea2 callback writes into
     * them, so it must not run before they are set.
     */
    SampleRecyclerAdapter firstAdapter;

    SampleRecyclerAdapter secondAdapter;

    SampleRecyclerAdapter thirdAdapter;

    /**
     * Picks remembered along the cascade and passed to saveLocation when a county is tapped; a new
     * province's result resets selectedCity to null but leaves selectedProvince as it is.
     */
    private String selectedProvince;

    private String selectedCity;

    private String selectedCounty;

    @Nullable
    public AMapLocationClient locationClient = null;

    @Nullable
    public AMapLocationClientOption locationOption = null;

    /**
     * Error code 0 is success: the district is shown and the full triple is stored; any other code
     * is logged with its info and shown as a toast with the code.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息

                currentAddressText.setText(aMapLocation.getDistrict());

                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                county = aMapLocation.getDistrict();
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                Toast.makeText(SelectLocationActivity.this, "定位失败:" + aMapLocation.getErrorCode(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        findViewById(R.id.action_close).setOnClickListener(view -> {
            finish();
        });

        favoriteLocationDao = new FavoriteLocationDaoUtil(this);
        routeDao = new RouteDaoUtil(this);

        initViews();

        initLocation();
    }

    /**
     * Asks for a single high-accuracy fix, the most recent one, with mock locations disabled; the
     * permission check runs just before startLocation.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果
        locationOption.setOnceLocationLatest(true);

        //不允许模拟位置
        locationOption.setMockEnable(false);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        DeviceFit.checkPermission(SelectLocationActivity.this);
        locationClient.startLocation();
    }

    private void initViews() {
        findViewById(R.id.location_search).setOnClickListener(v -> {
            // Request code 219 is the one onActivityResult matches to read the search result.
            startActivityForResult(new Intent(SelectLocationActivity.this, LocationSearchActivity.class), 219);
        });

        //insure place
        RecyclerView userInsurePlaceList = (RecyclerView) findViewById(R.id.user_insure_place_list);
        userInsurePlaceList.setLayoutManager(new GridLayoutManager(this, 3));
        userInsurePlaceList.setItemAnimator(new DefaultItemAnimator());
        userInsurePlaceList.setHasFixedSize(false);

        //此处查询所有本地保险方案数据
        List<RouteEntity> dataList = new ArrayList<>();
        // With no user info or no route ids the insured-place grid is left empty.
        if (AppSingleton.getInstance().getUserInfo() != null
                && AppSingleton.getInstance().getUserInfo().getRouteId() != null
                && !AppSingleton.getInstance().getUserInfo().getRouteId().isEmpty()) {
            for (Long id : AppSingleton.getInstance().getUserInfo().getRouteId()) {
                // One DAO lookup per id, in the list's order; a repeated id gives a repeated tile.
                RouteEntity entity = routeDao.queryRouteById(id);
                dataList.add(entity);
            }
        }

        // This local shadows the firstAdapter field, which stays unset until initAreaSelectors
        // assigns the area column adapter.
        UserInsurePlaceAdapter firstAdapter = new UserInsurePlaceAdapter(dataList);
        firstAdapter.setOnSelectListener(item -> {
            saveLocation(item.getProvince(), item.getCity(), item.getCounty());
        });

        userInsurePlaceList.setAdapter(firstAdapter);

        //recent location
        RecyclerView recentLocationList = (RecyclerView) findViewById(R.id.recent_location_list);
        recentLocationList.setLayoutManager(new GridLayoutManager(this, 3));
        recentLocationList.setItemAnimator(new DefaultItemAnimator());
        recentLocationList.setHasFixedSize(false);

        //此处查询所有本地最近选择的位置数据
        List<FavoriteLocation> locationList = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserInfo().getUserId());

        RecentLocationAdapter secondAdapter = new RecentLocationAdapter(locationList);
        // A recent location is reused rather than inserted again: its createTime is refreshed and
        // the existing row updated; unlike saveLocation, this path leaves the sync flag alone.
        secondAdapter.setOnSelectRecentLocation((FavoriteLocation location) -> {
            location.setCreateTime(new Date());
            favoriteLocationDao.update(location);
            AppSingleton.getInstance().setFavoriteLocation(location);

            // With isFeedback true the payment screen opens on top and this activity stays in the
            // back stack; otherwise the screen simply closes.
            if (getIntent().getBooleanExtra("isFeedback", false)) {
                startActivity(new Intent(SelectLocationActivity.this, PayPremiumsActivity.class));
            } else {
                finish();
            }
        });

        recentLocationList.setAdapter(secondAdapter);

        //current location
        currentAddressText = (TextView) findViewById(R.id.current_address);

        currentSelectedText = (TextView) findViewById(R.id.current_selected_address);
        // The prefixed label is only set when all three parts are non-empty; initAreaSelectors
        // then rewrites the same view under the same condition with the bare county.
        if (AppSingleton.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            currentSelectedText.setText("当前选择：" + AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }

        currentAddressText.setOnClickListener(view -> {
                // Taps are ignored while the label still shows the loading text; after a fix has
                // replaced it with the district, the stored province/city/county are saved.
                if (!currentAddressText.getText().equals("正在获取...")) {
                    currentSelectedText.setText("当前选择：" + currentAddressText.getText().toString());
                    saveLocation(province, city, county);
                }
        });

        // Runs last because the area columns and their first query need the views found above.
        initAreaSelectors();
    }

    /**
     * Every call inserts a new row, so choosing the same place twice stores two rows; it needs
     * getUserInfo() to be non-null for the user id.
     */
    private void saveLocation(String province, String city, String county) {
        FavoriteLocation location = new FavoriteLocation();
        location.setProvince(province);
        location.setCity(city);
        location.setCounty(county);
        location.setCreateTime(new Date());
        location.setUserId(AppSingleton.getInstance().getUserInfo().getUserId());

        //此处保存当前位置至本地
        favoriteLocationDao.insert(location);

        AppSingleton.getInstance().setFavoriteLocation(location);
        // Every save through this method turns sync off in AppSingleton.
        AppSingleton.getInstance().setSyncEnabled(false);

        if (getIntent().getBooleanExtra("isFeedback", false)) {
            startActivity(new Intent(this, PayPremiumsActivity.class));
        } else {
            finish();
        }
    }

    private void initAreaSelectors() {
        // Looks up the same view as the field; when the condition holds, its text is replaced by
        // the county without the prefix.
        TextView currentSelectedText = (TextView) findViewById(R.id.current_selected_address);
        if (AppSingleton.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            currentSelectedText.setText(AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }

        RecyclerView firstSelector = (RecyclerView) findViewById(R.id.first_selector);
        RecyclerView secondSelector = (RecyclerView) findViewById(R.id.second_selector);
        RecyclerView thirdSelector = (RecyclerView) findViewById(R.id.third_selector);

        firstSelector.setLayoutManager(new LinearLayoutManager(this));
        firstSelector.setItemAnimator(new DefaultItemAnimator());
        firstSelector.setHasFixedSize(false);

        secondSelector.setLayoutManager(new LinearLayoutManager(this));
        secondSelector.setItemAnimator(new DefaultItemAnimator());
        secondSelector.setHasFixedSize(false);

        thirdSelector.setLayoutManager(new LinearLayoutManager(this));
        thirdSelector.setItemAnimator(new DefaultItemAnimator());
        thirdSelector.setHasFixedSize(false);

        // Any tapped item loads its children; only a "省" item is remembered as the province, and
        // its children fill the second column.
        firstAdapter = new SampleRecyclerAdapter(new ArrayList<AreaBean>()) {
            @Override
            public void onAreaSelected(View view, AreaBean areaBean) {
                queryArea2(areaBean);
                if (areaBean.getGroupType() != null && areaBean.getGroupType().equals("省")) {
                    selectedProvince = areaBean.getGroupName();
                }
            }
        };

        // A "市" item is remembered as the city and its children fill the third column.
        secondAdapter = new SampleRecyclerAdapter(new ArrayList<AreaBean>()) {
            @Override
            public void onAreaSelected(View view, AreaBean areaBean) {
                queryArea2(areaBean);
                if (areaBean.getGroupType() != null && areaBean.getGroupType().equals("市")) {
                    selectedCity = areaBean.getGroupName();
                }
            }
        };

        thirdAdapter = new SampleRecyclerAdapter(new ArrayList<AreaBean>()) {
            @Override
            public void onAreaSelected(View view, AreaBean areaBean) {
                // The third column loads nothing further; a "县" item completes the triple and
                // saves it, using whatever province and city are currently remembered.
                if (areaBean.getGroupType() != null && areaBean.getGroupType().equals("县")) {
                    selectedCounty = areaBean.getGroupName();
                    saveLocation(selectedProvince, selectedCity, selectedCounty);
                }
            }
        };

        firstSelector.setAdapter(firstAdapter);
        secondSelector.setAdapter(secondAdapter);
        thirdSelector.setAdapter(thirdAdapter);

        // Root sentinel: id 0 with group type "0" routes the response to the first column.
        AreaBean areaBean = new AreaBean();
        areaBean.setId(0L);
        areaBean.setGroupType("0");

        queryArea2(areaBean);
    }

    /**
     * Fetches the children of currentArea by id. The parent's group type picks the column: "0"
     * fills the first, "省" the second, "市" the third, and any other type discards the result. The
     * columns not chosen keep their current lists, except that a new province's result clears the
     * third column and the remembered city.
     */
    private void queryArea2(AreaBean currentArea) {

        RetrofitEngine.subscribeWithThreads(RetrofitEngine
                .getInstance()
                .getAppService()
                .queryArea(AppSingleton.getInstance().getUserName(), currentArea.getId())
                .map(new HttpResultFunc<>()), new HttpObserver(this, data -> {
            ArrayList<AreaBean> responseData = (ArrayList<AreaBean>)data;

            // A null group type becomes "" so the switch cannot throw and falls to default.
            switch (currentArea.getGroupType() == null ? "" : currentArea.getGroupType()) {
                case "0":
                    firstAdapter.updateAreas(responseData);
                    break;
                case "省":
                    secondAdapter.updateAreas(responseData);
                    thirdAdapter.updateAreas(new ArrayList<AreaBean>());
                    selectedCity = null;
                    break;
                case "市":
                    thirdAdapter.updateAreas(responseData);
                    break;
                default:
                    break;
            }

            Log.d("query area", "onNext: responseData:" + responseData.toString());
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Missing extras give null parts, which saveLocation stores as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == 219) {
            saveLocation(data.getStringExtra("province"), data.getStringExtra("city"), data.getStringExtra("county"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The client was created in onCreate, so it is non-null here; a fix still pending is
        // stopped when the screen pauses.
        locationClient.stopLocation();//停止定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        locationClient.onDestroy();//销毁定位客户端
    }
}
