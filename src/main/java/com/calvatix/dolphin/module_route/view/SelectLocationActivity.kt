/*
 * Lets a signed-in user pick a province, city and county from several sources: the current AMap
 * location fix, the user's insured route places, their recent favorites, a three-column area
 * picker filled by remote queries, or a search screen. onCreate first checks the user and token
 * extras, copies them and the base URL into RouteSingleton, and only then builds the views and
 * starts a one-shot location request. Most choices go through addFavoriteLocation. Depending on
 * the "saveFavLocation" extra, it either saves the choice to local favorites and returns the
 * newest favorite, or returns the choice directly. When "isFeedback" is true, a registered
 * WhenFeedback callback runs instead of setting a result and finishing.
 */
package com.calvatix.dolphin.module_route.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.calvatix.dolphin.module_route.R
import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.adapter.RecentLocationAdapter
import com.calvatix.dolphin.module_route.adapter.SampleRecyclerAdapter
import com.calvatix.dolphin.module_route.adapter.UserInsurePlaceAdapter
import com.calvatix.dolphin.module_route.data.RouteDataSource
import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.source.RemoteRouteDataSource
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.socialsecurity.module_common.askForPermission
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.bean.UserInfo
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.util.log.L

import java.util.Date

@Route(path = "/route/view/selectLocation")
class SelectLocationActivity : UiBaseActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult for the search screen and matched again in
         * onActivityResult.
         */
        private var TO_SEARCH = 0x0000DB
    }

    private var currentUser: UserInfo? = null
    private var favoriteLocationDaoUtil: FavoriteLocationDaoUtil? = null
    private var routeDaoUtil: RouteDaoUtil? = null

    /**
     * Filled only by a successful location fix; county staying null is how onResume knows no fix
     * has arrived yet.
     */
    private var province: String? = null
    private var city: String? = null
    private var county: String? = null

    // 区域选择器相关
    private var firstAdapter: SampleRecyclerAdapter? = null
    private var secondAdapter: SampleRecyclerAdapter? = null
    private var thirdAdapter: SampleRecyclerAdapter? = null
    /**
     * These accumulate across the three picker columns: each column records its own level, and the
     * third column submits all three together.
     */
    private var pickedProvince: String? = null
    private var pickedCity: String? = null
    private var pickedCounty: String? = null

    private var currentAddress: TextView? = null
    private var currentSelectedAddress: TextView? = null

    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * On errorCode 0 it stores the fix's province, city and district and shows only the district;
     * any other code is logged and shown in a toast, leaving the fields unchanged.
     */
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(amapLocation: AMapLocation) {
            if (amapLocation.errorCode == 0) {
                val address = "${amapLocation.province}${amapLocation.city}${amapLocation.district}"
                // The non-null assertion relies on initViews having set currentAddress, which
                // holds because onCreate calls initViews before initLocation starts the client.
                currentAddress!!.text = amapLocation.district
                province = amapLocation.province
                city = amapLocation.city
                county = amapLocation.district
            } else {
                L.e("AmapError location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
                Toast.makeText(this@SelectLocationActivity, "定位失败:${amapLocation.errorCode}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val routeDataSource: RouteDataSource = RemoteRouteDataSource()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_location)
        initTitle("选择地区")
        askForPermission()

        favoriteLocationDaoUtil = FavoriteLocationDaoUtil(this)
        routeDaoUtil = RouteDaoUtil(this)
        // User and token are required; a missing user or blank token ends the screen before any
        // view or location client is set up, so mLocationClient stays null and the later ?. calls
        // do nothing.
        currentUser = intent.getSerializableExtra("currentUser") as UserInfo?
        val token = intent.getStringExtra("Authorization")
        val baseUrl = intent.getStringExtra("baseUrl")

        if (currentUser == null || token.isNullOrBlank()) {
            val toast = Toast.makeText(this@SelectLocationActivity, "获取数据出错，请重试", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        } else {
            // The tip flag is reset to true on every entry and only cleared by addFavoriteLocation
            // when a choice is saved.
            RouteSingleton.INSTANCE.showLocationTip = true
            RouteSingleton.INSTANCE.token = token
            RouteSingleton.INSTANCE.baseUrl = baseUrl
            RouteSingleton.INSTANCE.currentUserInfo = currentUser!!
            initViews()
            initLocation()
        }
    }

    /**
     * Configures a single high-accuracy request with mock locations disabled. With isOnceLocation
     * set, each startLocation call yields one callback, which is why onResume restarts it while no
     * fix has arrived.
     */
    private fun initLocation() {
        //初始化客户端
        mLocationClient = AMapLocationClient(this.applicationContext)
// 设置定位回调监听
        mLocationClient?.setLocationListener(mLocationListener)
//初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
//        设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption?.isMockEnable = false
        mLocationOption?.isOnceLocation = true
        mLocationOption?.isOnceLocationLatest = true
// 给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        askForPermission()
// 启动定位
        mLocationClient?.startLocation()
    }

    private fun initViews() {
        // 搜索框
        findViewById<View>(R.id.location_search).setOnClickListener {
            val intent = Intent(this, LocationSearchActivity::class.java)
            // The search result comes back through onActivityResult under TO_SEARCH.
            startActivityForResult(intent, TO_SEARCH)
        }

        // 用户投保地列表
        val userInsurePlaceList = findViewById<RecyclerView>(R.id.user_insure_place_list)
        userInsurePlaceList.layoutManager = GridLayoutManager(this, 3)
        userInsurePlaceList.itemAnimator = DefaultItemAnimator()
        userInsurePlaceList.setHasFixedSize(false)
        val routeIdList = ArrayList<RouteEntity>()
        // Each of the user's route ids is looked up in the local route table; ids with no local
        // row are skipped by let, so the grid can be shorter than the id list.
        if (RouteSingleton.INSTANCE.currentUserInfo?.routeId != null && !RouteSingleton.INSTANCE.currentUserInfo!!.routeId.isNullOrEmpty()) {
            for (routeId in RouteSingleton.INSTANCE.currentUserInfo!!.routeId!!) {
                routeDaoUtil?.queryRouteById(routeId)?.let { routeIdList.add(it) }
            }
        }
        val insurePlaceAdapter = UserInsurePlaceAdapter(routeIdList)
        insurePlaceAdapter.setOnSelectInsureLocation(object : UserInsurePlaceAdapter.OnSelectInsureLocation {
            override fun insureLocationSelected(routeEntity: RouteEntity) {
                // Tapping an insured place is handled like any other new choice, using that
                // route's three location parts.
                addFavoriteLocation(routeEntity.province, routeEntity.city, routeEntity.county)
            }
        })
        userInsurePlaceList.adapter = insurePlaceAdapter

        // 最近访问列表
        val recentLocationList = findViewById<RecyclerView>(R.id.recent_location_list)
        recentLocationList.layoutManager = GridLayoutManager(this, 3)
        recentLocationList.itemAnimator = DefaultItemAnimator()
        recentLocationList.setHasFixedSize(false)
        // Recent locations come from the local favorites table for the current user; the non-null
        // assertions depend on onCreate having stored the user in RouteSingleton.
        val recentLocationAdapter = RecentLocationAdapter(favoriteLocationDaoUtil!!.queryByUserId(RouteSingleton.INSTANCE.currentUserInfo!!.userId))
        recentLocationAdapter.setOnSelectRecentLocation(object : RecentLocationAdapter.OnSelectRecentLocation {
            override fun recentLocationSelected(favoriteLocation: FavoriteLocation) {
                //更新改地点到最近收藏
                if (intent.getBooleanExtra("saveFavLocation", true)) {
                    // Stamping a new createTime and updating the row makes this favorite the
                    // newest one, so the queryLastOne call below returns this same entry.
                    favoriteLocation.createTime = Date()
                    favoriteLocationDaoUtil?.updateLocation(favoriteLocation)
                    RouteSingleton.INSTANCE.selectedLocation = favoriteLocation
                }
                // In feedback mode only the callback runs and the screen stays open; if no
                // callback was registered, the tap saves but does nothing else.
                if (intent.getBooleanExtra("isFeedback", false)) {
                    whenFeedback?.feedbackAction()
                } else {
                    val data = Intent()
                    if (intent.getBooleanExtra("saveFavLocation", true)) {
                        // 取最近收藏中最新的一条
                        data.putExtra("selectedLocation", favoriteLocationDaoUtil?.queryLastOne(currentUser!!.userId)!!)
                    } else {
                        // 直接返回所选地址
                        data.putExtra("selectedLocation", favoriteLocation)
                    }
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        })
        recentLocationList.adapter = recentLocationAdapter

        // 当前位置
        currentAddress = findViewById<TextView>(R.id.current_address)
        currentSelectedAddress = findViewById<TextView>(R.id.current_selected_address)

        // A previous selection is shown only when all three of its parts are non-blank; otherwise
        // the label keeps its layout text.
        if (RouteSingleton.INSTANCE.selectedLocation != null
            && !RouteSingleton.INSTANCE.selectedLocation?.province.isNullOrBlank()
            && !RouteSingleton.INSTANCE.selectedLocation?.city.isNullOrBlank()
            && !RouteSingleton.INSTANCE.selectedLocation?.county.isNullOrBlank()) {
            currentSelectedAddress?.text = "当前选择：${RouteSingleton.INSTANCE.selectedLocation!!.county}"
        }
        currentAddress?.setOnClickListener {
            // While the label still holds this placeholder text, the tap is ignored, so there is
            // no fix to use yet.
            if (currentAddress?.text != "正在获取...") {
                currentSelectedAddress?.text = "当前选择：${currentAddress?.text.toString()}"
                if (intent.getBooleanExtra("saveFavLocation", true)) {
                    // With saving off, the fix is returned without the favorites table being
                    // touched, which differs from addFavoriteLocation only in skipping the
                    // feedback check.
                    addFavoriteLocation(province, city, county)
                } else { // 定位数据传递给地址页面，而非存在收藏列表中
                    val data = Intent()
                    val favoriteLocation = FavoriteLocation()
                    favoriteLocation.province = province
                    favoriteLocation.city = city
                    favoriteLocation.county = county
                    favoriteLocation.createTime = Date()
                    favoriteLocation.userId = RouteSingleton.INSTANCE.currentUserInfo?.userId
                    data.putExtra("selectedLocation", favoriteLocation)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }

        // 区域选择器相关
        initAreaPicker()
    }

    /**
     * Builds a favorite stamped with the current time for the current user. With saving on, it
     * inserts the favorite, makes it the selected location, clears the tip flag, and then either
     * runs the feedback callback or returns the newest stored favorite. With saving off, it
     * returns the built object directly. Parts may be null, for example when a location fix never
     * arrived.
     */
    private fun addFavoriteLocation(province: String?, city: String?, county: String?) {
        val favoriteLocation = FavoriteLocation()
        favoriteLocation.province = province
        favoriteLocation.city = city
        favoriteLocation.county = county
        favoriteLocation.createTime = Date()
        favoriteLocation.userId = RouteSingleton.INSTANCE.currentUserInfo?.userId
        if (intent.getBooleanExtra("saveFavLocation", true)) {
            // 加入到最近收藏
            favoriteLocationDaoUtil?.insertFavoriteLocation(favoriteLocation, currentUser!!.userId)
            RouteSingleton.INSTANCE.selectedLocation = favoriteLocation
            RouteSingleton.INSTANCE.showLocationTip = false
            if (intent.getBooleanExtra("isFeedback", false)) {
                whenFeedback?.feedbackAction()
            } else {
                // 取最近收藏中最新的一条
                val data = Intent()
                // The newest stored favorite is returned rather than the built object, so the
                // caller receives whatever the DAO stored; the non-null assertion throws if the
                // query finds nothing.
                data.putExtra("selectedLocation", favoriteLocationDaoUtil?.queryLastOne(currentUser!!.userId)!!)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        } else { // 定位数据传递给地址页面，而非存在收藏列表中
            val data = Intent()
            data.putExtra("selectedLocation", favoriteLocation)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun initAreaPicker() {
        // This is the same view as currentSelectedAddress, so it replaces the prefixed text set in
        // initViews with the bare county name.
        val selectedText = findViewById<TextView>(R.id.current_selected_address)
        if (RouteSingleton.INSTANCE.selectedLocation != null
            && !RouteSingleton.INSTANCE.selectedLocation?.province.isNullOrBlank()
            && !RouteSingleton.INSTANCE.selectedLocation?.city.isNullOrBlank()
            && !RouteSingleton.INSTANCE.selectedLocation?.county.isNullOrBlank()) {
            selectedText.text = RouteSingleton.INSTANCE.selectedLocation!!.county
        }

        val firstSelector = findViewById<RecyclerView>(R.id.first_selector)
        val secondSelector = findViewById<RecyclerView>(R.id.second_selector)
        val thirdSelector = findViewById<RecyclerView>(R.id.third_selector)
        firstSelector.layoutManager = LinearLayoutManager(this)
        firstSelector.itemAnimator = DefaultItemAnimator()
        firstSelector.setHasFixedSize(false)
        secondSelector.layoutManager = LinearLayoutManager(this)
        secondSelector.itemAnimator = DefaultItemAnimator()
        secondSelector.setHasFixedSize(false)
        thirdSelector.layoutManager = LinearLayoutManager(this)
        thirdSelector.itemAnimator = DefaultItemAnimator()
        thirdSelector.setHasFixedSize(false)

        val firstList = ArrayList<AreaBean>()
        val secondList = ArrayList<AreaBean>()
        val thirdList = ArrayList<AreaBean>()
        // Picking a province loads its children into the second column and empties the third, so
        // counties from an earlier city are not left on screen. Only items with groupType "省"
        // record pickedProvince.
        firstAdapter = object: SampleRecyclerAdapter(firstList) {
            override fun onAreaPicked(itemView: View, areaBean: AreaBean) {
                queryNextLevelData(areaBean)
                thirdAdapter?.setDataList(ArrayList<AreaBean>())
                if (areaBean.groupType != null && areaBean.groupType == "省") {
                    pickedProvince = areaBean.groupName
                }
            }
        }
        // Picking a city loads its counties into the third column; only items with groupType "市"
        // record pickedCity.
        secondAdapter = object: SampleRecyclerAdapter(secondList) {
            override fun onAreaPicked(itemView: View, areaBean: AreaBean) {
                queryNextLevelData(areaBean)
                if (areaBean.groupType != null && areaBean.groupType == "市") {
                    pickedCity = areaBean.groupName
                }
            }
        }
        // Only a county item ("县") completes the choice, submitting the three accumulated names;
        // other item types in this column do nothing.
        thirdAdapter = object: SampleRecyclerAdapter(thirdList) {
            override fun onAreaPicked(itemView: View, areaBean: AreaBean) {
                if (areaBean.groupType != null && areaBean.groupType == "县") {
                    pickedCounty = areaBean.groupName
                    addFavoriteLocation(pickedProvince, pickedCity, pickedCounty)
                }
            }
        }
        firstSelector.adapter = firstAdapter
        secondSelector.adapter = secondAdapter
        thirdSelector.adapter = thirdAdapter

        // A null parent asks for the top level, which queryNextLevelData places in the first
        // column.
        queryNextLevelData(null)
    }

    /**
     * The response goes to a column based on the parent's groupType. For example, null fills the
     * first column, a "省" parent fills the second, and a "市" parent fills the third. A parent of
     * any other type triggers a query whose result is logged but shown nowhere.
     */
    private fun queryNextLevelData(areaBean: AreaBean?) {
        routeDataSource
            .queryArea(areaBean?.id, HttpObserver(this, false) {
                if (areaBean?.groupType == null) {
                    // 第一个树请求
                    firstAdapter?.setDataList(it)
                } else {
                    if (areaBean.groupType == "省") {
                        secondAdapter?.setDataList(it)
                    } else if (areaBean.groupType == "市") {
                        thirdAdapter?.setDataList(it)
                    }
                }
                L.d("query area onNext: responseData:${it.toString()}")
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            TO_SEARCH -> {
                // Searches that are cancelled, or that return no extras, leave the screen as it
                // is.
                if (Activity.RESULT_OK == resultCode && data?.extras != null) {
                    addFavoriteLocation(data.getStringExtra("province"), data.getStringExtra("city"), data.getStringExtra("county"))
                }
            }
        }
    }

    /**
     * Location is stopped on pause and started again in onResume while no fix has arrived yet.
     */
    override fun onResume() {
        super.onResume()
        if (county == null) {
            mLocationClient?.startLocation()
        }
    }

    override fun onPause() {
        super.onPause()
        // 停止定位
        mLocationClient?.stopLocation()
    }

    /**
     * 销毁定位客户端，同时销毁本地定位服务。
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.onDestroy()
    }

    /**
     * Set from outside through setWhenFeedback, and only consulted when the "isFeedback" extra is
     * true.
     */
    private var whenFeedback: WhenFeedback? = null
    fun setWhenFeedback(whenFeedback: WhenFeedback) {
        this@SelectLocationActivity.whenFeedback = whenFeedback
    }

    /**
     * Callback run in place of setting a result and finishing when the screen is opened in
     * feedback mode.
     */
    interface WhenFeedback {
        fun feedbackAction()
    }
}
