/*
 * Shows the retirement authentication status for the current period and starts the
 * face-recognition flow from it. Each time the screen resumes, it rebuilds a year spinner and asks
 * the presenter for the authentication period and the records. The presenter answers through the
 * View callbacks: showAuthTime fills the status, period and cycle texts and wires the action
 * button; showNotAuthUser swaps in the empty page. The action button routes to
 * "/recognize/activity/main" with data from QuerySingleton, either for a bound relative or for the
 * signed-in user.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.dolphin.module_route.RouteManagerImpl
import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.QuerySingleton
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord
import kotlinx.android.synthetic.main.activity_query_auth_page.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.ArrayList
import java.util.Calendar

class QueryAuthActivity : BaseActivity<AuthContact.View, AuthPresenter>(), AuthContact.View {
    /**
     * Created with the activity, so the presenter is already there before onCreate and the View
     * callbacks run.
     */
    override var mPresenter = AuthPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_auth_page)
        val pageType = intent.getIntExtra("pageType", 0)
        // pageType defaults to 0 when the extra is missing, and it must be a valid index into
        // QUERY_MAIN_CATEGORY or the array read throws.
        val queryMainCategory = QueryConstants.QUERY_MAIN_CATEGORY[pageType]
        initTitle(queryMainCategory)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the recognition screen, so the spinner
        // is rebuilt and the status is fetched again after an authentication attempt.
        initView()
        initData()
    }

    private fun initData() {
        mPresenter.queryAuthTime()
    }

    override fun showAuthTime(data: AuthCycle?) {
        // A null data or an authStatus outside these five codes matches no branch and leaves the
        // status text unchanged. Codes "1" and "0" also hide the quick button; "-1" and "-3" share
        // one font color, and "-2" is shown bold.
        when(data?.authStatus){
            "1" -> {
                query_auth_auth_status.text = Html.fromHtml("本期退休认证：<font color='#11CD6E'>${data?.authStatusName?:""}</font>")
                query_detail_auth_quick_button.visibility = View.GONE
            }
            "0" -> {
                query_auth_auth_status.text = Html.fromHtml("本期退休认证：<font color='#11CD6E'>${data?.authStatusName?:""}</font>")
                query_detail_auth_quick_button.visibility = View.GONE
            }
            "-1" -> query_auth_auth_status.text = Html.fromHtml("本期退休认证：<font color='#ff0000'>${data?.authStatusName?:""}</font>")
            "-2" -> query_auth_auth_status.text = Html.fromHtml("本期退休认证：<b>${data?.authStatusName?:""}</b>")
            "-3" -> query_auth_auth_status.text = Html.fromHtml("本期退休认证：<font color='#ff0000'>${data?.authStatusName?:""}</font>")
        }
        // For example, cycle "月" with authYear Y and authMonth M shows "Y年M月". Any other cycle
        // shows the bare authYear, and a null authYear there falls back to "—".
        when (data?.cycle) {
            "年" -> query_auth_current_time.text = "${data?.authYear}年"
            "月" -> query_auth_current_time.text = "${data?.authYear}年${data?.authMonth}月"
            else -> query_auth_current_time.text = data?.authYear ?: "—"
        }
        // The button is made visible and given a new click handler on every call, so a repeated
        // showAuthTime replaces the handler instead of adding another.
        query_auth_action_to_auth.visibility = View.VISIBLE
        query_auth_action_to_auth.onClick {
            // The relative branch describes the bound person through meBindWhoEntity. The other
            // branch uses the globally selected location and this app's own base and file URLs.
            if (QuerySingleton.getInstance().relative) {
                // Both preferences default to true when nothing has been stored yet.
                val isVoiceOpen = getSharedPreferences("Realnen", Context.MODE_PRIVATE).getBoolean("voice_open_value", true)
                val sharedPreferences = getSharedPreferences("isUseLocalRecon",
                        Context.MODE_PRIVATE)
                var parentAppVersion: String? = null
                try {
                    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
                    // If the package lookup throws, parentAppVersion stays null and is still
                    // passed on as a null extra.
                    parentAppVersion = packageInfo!!.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                // The agent copies identity fields from the binding entity, with relativesId
                // stored as bindUserId, so the recognition screen knows who is acting for whom.
                val agentMember = AgentMember()
                agentMember.userId = QuerySingleton.getInstance().meBindWhoEntity.bindUserId
                agentMember.userName = QuerySingleton.getInstance().meBindWhoEntity.userName
                agentMember.idNumber = QuerySingleton.getInstance().meBindWhoEntity.idNumber
                agentMember.bindUserId = QuerySingleton.getInstance().meBindWhoEntity.relativesId
                agentMember.idNumberEnc = QuerySingleton.getInstance().meBindWhoEntity.idNumberEnc

                // Province, city and county must all be non-null because of the !! operators. The
                // lookup must also return at least one route, because only list[0] is read below.
                val list = RouteManagerImpl().loadRouteByCondition(
                    this@QueryAuthActivity,
                    QuerySingleton.getInstance().meBindWhoEntity.province!!,
                    QuerySingleton.getInstance().meBindWhoEntity.city!!,
                    QuerySingleton.getInstance().meBindWhoEntity.county!!,
                    "0", "1", false)
                ARouter.getInstance()
                    .build("/recognize/activity/main")
                    .withString("UserAgent", UserAgentInterceptor.userAgentHeaderValue)
                    .withString("Authorization", QuerySingleton.getInstance().token)
                    .withSerializable("currentUser", QuerySingleton.getInstance().currentUser as java.io.Serializable)
                    .withString("selectProvince", list[0].province)
                    .withString("selectCity", list[0].city)
                    .withString("selectCounty", list[0].county)
                    .withString("route_url", list[0].routeUrl)
                    .withString("deviceToken", QuerySingleton.getInstance().deviceToken)
                    .withString("parentAppVersion", parentAppVersion)
                    .withString("fileUrl", list[0].fileUrl)
                    .withString("businessType", "universal")
                    .withBoolean("voiceOpen", isVoiceOpen)
                    .withBoolean("isRelative", true)
                    .withSerializable("agentMember", agentMember)
                    .withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true))
                    .navigation(this@QueryAuthActivity, 1564)
            } else {
                val isOpen = getSharedPreferences("Realnen", Context.MODE_PRIVATE).getBoolean("voice_open_value", true)
                val sharedPreferences = getSharedPreferences("isUseLocalRecon",
                        Context.MODE_PRIVATE)
                var parentAppVersion: String? = null
                try {
                    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
                    parentAppVersion = packageInfo!!.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                // Unlike the relative branch, this one sends no agentMember and no isRelative
                // flag, so the receiver only gets its own defaults for them.
                ARouter.getInstance()
                    .build("/recognize/activity/main")
                    .withString("UserAgent", UserAgentInterceptor.userAgentHeaderValue)
                    .withString("Authorization", QuerySingleton.getInstance().token)
                    .withSerializable("currentUser", QuerySingleton.getInstance().currentUser as java.io.Serializable)
                    .withString("selectProvince", RouteSingleton.INSTANCE.selectedLocation?.province)
                    .withString("selectCity", RouteSingleton.INSTANCE.selectedLocation?.city)
                    .withString("selectCounty", RouteSingleton.INSTANCE.selectedLocation?.county?:null)
                    .withString("route_url", QuerySingleton.getInstance().baseUrl)
                    .withString("deviceToken", QuerySingleton.getInstance().deviceToken)
                    .withString("businessType", "universal")
                    .withString("parentAppVersion", parentAppVersion)
                    .withString("fileUrl", QuerySingleton.getInstance().fileUrl)
                    .withBoolean("voiceOpen", isOpen)
                    .withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true))
                    .navigation(this@QueryAuthActivity, 1564)
            }

        }
        // A null data or cycle gives "每—".
        query_auth_way.text = "每" +(data?.cycle?:"—")
        // Either bound may be missing on its own; each missing one is replaced by "—".
        query_auth_time_cycle.text = "${data?.startTime ?: "—"} 至 ${data?.endTime ?: "—"}"
    }

    override fun showAuthList(data: Map<String, ArrayList<AuthRecord>>?) {
    }

    override fun showNotAuthUser() {
        // The content is hidden and the empty page is shown together, so only one of the two
        // containers is visible.
        query_auth_content_container.visibility = View.GONE
        query_auth_empty_page_container.visibility = View.VISIBLE
    }

    override fun showAuthTimeError(apiExceptionMessage: String?) {
        // The error is only logged, so the views keep whatever they showed before.
        L.e("error -> $apiExceptionMessage")
    }

    private fun initView() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val years: MutableList<Int> = ArrayList()
        // The range 0..10 is inclusive, so the spinner lists 11 years in descending order, from
        // the current year Y down to Y-10.
        for (i in 0..10) {
            years.add(year - i)
        }
        query_auth_year_selector!!.adapter = ArrayAdapter(
            this@QueryAuthActivity,
            android.R.layout.simple_spinner_dropdown_item,
            android.R.id.text1,
            years)
        query_auth_year_selector.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The selected position is not passed, so the presenter decides which year to load
                // on its own. A Spinner also reports its first selection after layout, which can
                // repeat the load started below.
                mPresenter.loadAuthRecords()
            }

        }
        // Loads the records once right away instead of waiting for a selection event.
        mPresenter.loadAuthRecords()
    }

}
