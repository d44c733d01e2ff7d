/*
 * Shows the identity-recognition page for a non-retired user, or for an agent-represented member,
 * and drives it through a chain of network calls. onViewCreated reads the arguments and fills the
 * header; unless isRelative is set, it then starts loadAuthTime, loadStrategy and
 * updateAuthStatus, and swipe-refresh and onResume repeat that chain. loadStrategy hands the
 * fetched GlobalConfig to initStatusView, which binds the authenticate button to checkCanReal as
 * either a collect or an authenticate operation. checkCanReal decides between the ID-card capture
 * screen, the collect tip screen and prepareCollectInfo. updateAuthStatus forwards the last result
 * from the log server to the local server, and both of its outcomes end in loadLatestAuthStatus;
 * hasClick is a shared latch that blocks repeat taps until it is cleared.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.serverHosts
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.http.HttpResultFunc
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.service.RecognizeService
import com.calvatix.socialsecurity_recognize.data.source.RemoteConfigDataSource
import com.calvatix.socialsecurity_recognize.database.dao.CollectDaoUtil
import com.calvatix.socialsecurity_recognize.flow.authenticate.UniversalAuthenticateRecordActivity
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity
import com.calvatix.socialsecurity_recognize.widget.MovableImageView

import io.reactivex.observers.DefaultObserver

import java.io.Serializable

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 * Holds the page state read from the fragment arguments (agent member, relative, query, universal,
 * online-bid, business type) and passes most of it on as intent extras to the capture and
 * collect-tip screens, so the keys used here must match the ones those screens read.
 */
@Suppress("SENSELESS_COMPARISON")
class NotRetiredUserFragment : Fragment() {

    /**
     * Tap latch set by the button handlers that initStatusView installs, just before checkCanReal
     * runs; it is cleared by swipe-refresh, onResume and onActivityResult, so a second tap is
     * ignored while a status request or a child screen is outstanding.
     */
    private var hasClick = false
    /**
     * Read from the "isUniversal" argument in onViewCreated; it picks which views are hidden and
     * which status texts loadAuthTime writes.
     */
    private var isUniversal = false

    /**
     * Set in loadAuthTime's response callback (whatever the result code) and in toAuthenticate;
     * onResume reloads only once it is true, so in relative mode, where loadAuthTime never runs,
     * it stays false until prepareCollectInfo's strategy response reaches toAuthenticate.
     */
    var hasInit = false; // true if fragment has load init data and strategy

    // 授权人列表
    private var agentList: RecyclerView? = null;

    // 是否是亲友实名认证
    var isRelative: Boolean = false

    // 是否是查询
    var isQuery: Boolean = false

    // 代办的用户信息
    private var agentMember: AgentMember? = null

    // 业务类型
    private var authCategory: String? = null

    // 用户是否参与线上竞价而进行的实名识别
    private var isOnlineBidRecognize: Boolean = false

    // 采集操作的类型：采集、认证；默认是采集操作
    private var operationType = RecognizeConfig.OPERATION_COLLECT

    // 默认使用本地采集策略
    var isUseLocalRecon = true

    /**
     * Inflates without attaching (attachToRoot false), because the fragment manager adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recognize_not_retired, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key fall back to false through the elvis operator; the
        // same pattern is used for isRelative, isQuery and isUniversal.
        isOnlineBidRecognize = arguments?.getBoolean("isOnlineBidRecognize", false) ?: false
        isUseLocalRecon = RecognizeDelegate.INSTANCE.isUseLocalRecon

        L.w("[+] ----------> 实名认证")

        // Null arguments or an absent key give a null agentMember, which means the page works for
        // the current user; a stored value of another type would throw ClassCastException on this
        // cast.
        agentMember = arguments?.getSerializable("agentMember") as AgentMember?
        isRelative = arguments?.getBoolean("isRelative", false) ?: false
        isQuery = arguments?.getBoolean("isQuery", false) ?: false
        // Stored under authCategory and forwarded unchanged as the "businessType" extra to the
        // capture and collect-tip screens.
        authCategory = arguments?.getString("businessType")

        // Must run after agentMember and isRelative are assigned, because initTopView reads both
        // to choose whose name and ID number to show and whether to mask it.
        initTopView()

        // Only runs when a "local-app-server" host is configured; the request needs the current
        // user and its idNumberEnc, and the two !! operators throw if either is null.
        serverHosts["local-app-server"]?.let {
            val apiService = ApiManager.createService(
                "$it/resident/v2.0/mobile/", RecognizeService::class.java
            )
            ApiManager.toSubscribe(
                apiService.isPerfect(idNumberEnc = RecognizeDelegate.INSTANCE.currentUser!!.idNumberEnc!!)
                    .map { HttpResultFunc<Boolean>().apply(it) },
                HttpObserver(context, false) { isCompleted ->
                    if (activity != null && !activity!!.isFinishing) {
                    }
                }
            )
        }

        // 指引完善个人信息
        view.findViewById<MovableImageView>(R.id.recognize_not_retired_action_complete_info)
            .onClick {
                ARouter.getInstance().build("/app/user/editor")
                    .withBoolean("isRetired", false).navigation(activity, 1259)
            }
        // While the floating button is being dragged, swipe-refresh is disabled so a vertical drag
        // does not also start a pull-to-refresh; it is enabled again when scrolling stops.
        view.findViewById<MovableImageView>(R.id.recognize_not_retired_action_complete_info)
            .onScrollingListener = object : MovableImageView.OnScrollingListener {
                override fun onScroll(isScrolling: Boolean) {
                    view.findViewById<SwipeRefreshLayout>(R.id.recognize_not_retired_refresh)
                        ?.isEnabled = !isScrolling
                }
            }
        // 查看曾经的实名认证记录
        view.findViewById<TextView>(R.id.recognize_not_retired_action_more_agent).onClick {
            startActivity<UniversalAuthenticateRecordActivity>()
        }
        view.findViewById<SwipeRefreshLayout>(R.id.recognize_not_retired_refresh)?.setColorSchemeColors(
            Color.BLUE, Color.RED, Color.YELLOW
        )
        // The guard skips the reload when the fragment has no activity or context or its activity
        // is finishing; relative mode reloads only the strategy, just as the first load does.
        view.findViewById<SwipeRefreshLayout>(R.id.recognize_not_retired_refresh)?.setOnRefreshListener {
            if (activity != null && context != null && !activity!!.isFinishing) {

                // Re-enables the authenticate button so a tap that set the latch before the
                // refresh counts again.
                hasClick = false;
                if (isRelative) {
                    loadStrategy()
                } else {
                    loadAuthTime() // 更新: 当前页面实名认证时间
                    loadStrategy() // 更新: 页面配置
                    updateAuthStatus()
                }
            }
        }
        // Visibility rules: not universal shows the member switch; universal with relative hides
        // the last-result label and the history link; universal for oneself hides the member
        // switch.
        isUniversal = arguments?.getBoolean("isUniversal", false) ?: false
        if (!isUniversal) {
            view.findViewById<LinearLayout>(R.id.recognize_not_retired_checkout_member).visibility =
                    View.VISIBLE;
            view.findViewById<LinearLayout>(R.id.recognize_not_retired_checkout_member)
                .onClick { }
        } else {
            if (isRelative) {
                view.findViewById<TextView>(R.id.last_recognize_result).visibility =
                        View.INVISIBLE;
                view.findViewById<TextView>(R.id.recognize_not_retired_action_more_agent).visibility =
                        View.INVISIBLE;
            } else {
                view.findViewById<LinearLayout>(R.id.recognize_not_retired_checkout_member).visibility =
                        View.INVISIBLE;
            }
        }
        // Until the strategy arrives, the authenticate button only shows a "please wait" toast;
        // initStatusView replaces this listener, but only when the config has a collect or an auth
        // section, otherwise the toast stays.
        if (!isRelative) {
            view.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate)
                .onClick {
                    toast("正在获取认证相关信息，请稍候...")
                }
            loadAuthTime() // 更新: 当前页面实名认证时间
            loadStrategy() // 更新: 页面配置
            updateAuthStatus()
        } else {
            // Relative mode never calls loadAuthTime, so the button and status texts are set here
            // directly instead of from the server's last-authentication time.
            view.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate).text = "实名认证"
            if (isUniversal) {
                view.findViewById<TextView>(R.id.recognize_not_retired_authenticate_status_describe).text =
                    "检测到您尚未认证，去认证您将获得："
                view.findViewById<TextView>(R.id.recognize_not_retired_auth_gain).text =
                    getString(R.string.gain_from_authenticate)
                view.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate).onClick {
                    this@NotRetiredUserFragment.toast("正在获取认证相关信息，请稍候...")
                }
            } else {
                view.findViewById<TextView>(R.id.recognize_not_retired_authenticate_status_describe).text =
                    "系统检测到您还未实名认证"
                view.findViewById<TextView>(R.id.recognize_not_retired_auth_gain).text = ""
            }
            // Relative mode skips both loadAuthTime and updateAuthStatus; the strategy is the only
            // data loaded for it.
            loadStrategy()
        }
    }

    /**
     * 加载最新的实名认证时间
     */
    private fun loadLatestAuthStatus() {
        // Called only from the callbacks of updateAuthStatus and uploadResultToLocal; in
        // online-bid mode no request is made and the three result texts are blanked instead.
        if (!isOnlineBidRecognize) {
            serverHosts["local-app-server"]?.let {
                // With no login token nothing is requested and the auth-time text keeps whatever
                // it showed before.
                if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                    val apiService = ApiManager.createService(
                        it + "/certification/v2.0/mobile/",
                        RecognizeService::class.java
                    )
                    ApiManager.toSubscribe(
                        apiService.loadIdentityAuthStatus(),
                        HttpObserver(context, false) { response ->
                            if (response.resultCode != null && response.resultCode == 0 &&
                                activity != null && !activity!!.isFinishing
                            ) {
                                // The response's data is written as-is into the auth-time text,
                                // and only when the result code is 0 and the activity is still
                                // alive.
                                view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_time).text =
                                        response.data
                            }
                        }
                    )
                }
            }
        } else {
            // Online-bid mode clears the last-result label, the time and the history link text
            // instead of showing a previous authentication.
            view!!.findViewById<TextView>(R.id.last_recognize_result)?.text = ""
            view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_time)?.text = ""
            view!!.findViewById<TextView>(R.id.recognize_not_retired_action_more_agent)?.text =
                    ""
        }
    }

    /**
     * Refreshes the page each time it returns to the foreground, but only after hasInit is set, so
     * the first resume after creation does not duplicate the loads onViewCreated has already
     * started.
     */
    override fun onResume() {
        super.onResume()
        // 恢复允许点击
        hasClick = false;

        // Relative mode reloads only the strategy here; other modes reload the time, the strategy
        // and the last result, in the same order as swipe-refresh.
        if (hasInit && activity != null && context != null && !activity!!.isFinishing) {
            if (isRelative){
                loadStrategy()
            }else{
                if (hasInit){
                    loadAuthTime()
                    loadStrategy()
                    updateAuthStatus()
                }
            }
        }
    }

    /**
     * 通过服务端，加载上次实名认证时间
     */
    private fun loadAuthTime() {

        // Non-null response data means a previous authentication exists, so the button reads
        // "authenticate again"; null data resets it to the first-time wording, and universal mode
        // then also shows the gain text.
        serverHosts["local-app-server"]?.let {
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) { // 注意是否登录
                val apiService = ApiManager.createService(
                    it + "/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                ApiManager.toSubscribe(apiService.loadUniversalAuthenticateTime(),
                    HttpObserver(context, false) { response ->
                        hasInit = true
                        // hasInit was already set above, so even a non-zero result code lets
                        // onResume reload later.
                        if (response.resultCode != null && response.resultCode == 0) {
                            if (activity != null && !activity!!.isFinishing) {
                                if (response.data != null) {
                                    view!!.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate).text =
                                        "再次认证"
                                    if (isUniversal) {
                                        view!!.findViewById<TextView>(R.id.recognize_not_retired_authenticate_status_describe).text =
                                            "实名认证后，您将获得更多的特权服务！"
                                    } else {
                                        view!!.findViewById<TextView>(R.id.recognize_not_retired_authenticate_status_describe).text =
                                            "您是否想要实名认证？"
                                    }

                                } else {
                                    view!!.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate).text =
                                        "实名认证"
                                    if (isUniversal) {
                                        view!!.findViewById<TextView>(R.id.recognize_not_retired_authenticate_status_describe).text =
                                            "检测到您尚未认证，去认证您将获得："
                                        view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_gain).text =
                                            getString(R.string.gain_from_authenticate)
                                    } else {
                                        view!!.findViewById<TextView>(R.id.recognize_not_retired_authenticate_status_describe).text =
                                            "系统检测到您还未实名认证"
                                        view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_gain).text =
                                            ""
                                    }
                                }
                            }
                        } else {
                            // A failure here is only logged; the button and status texts keep
                            // their previous values.
                            L.d(getApiExceptionMessage(response) ?: "获取认证时间出错")
                        }
                    })
            }
        }
    }

    /**
     * Fetches the page configuration; for an agent member the request carries its userId,
     * otherwise the params map is sent empty.
     */
    private fun loadStrategy() {
        if (activity != null && context != null && !activity!!.isFinishing) {
            val params = ArrayMap<String, Any?>()
            if (agentMember != null) {
                params["userId"] = agentMember?.userId
            }
            serverHosts["local-app-server"]?.let {
                if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) { // 注意是否登录
                    val apiService = ApiManager.createService(
                        it + "/certification/v2.0/mobile/",
                        RecognizeService::class.java
                    )
                    ApiManager.toSubscribe(
                        apiService.loadUniversalAuthenticateStrategy(params = params),
                        HttpObserver<ResponseEntity<GlobalConfig>>(context, true) { response ->
                            if (activity != null && !activity!!.isFinishing) {
                                if (response.resultCode != null && response.resultCode == 0) {
                                    // The swipe spinner is stopped only on a zero result code; on
                                    // failure the error dialog is shown instead.
                                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.recognize_not_retired_refresh) != null) {
                                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.recognize_not_retired_refresh).isRefreshing) {
                                            view!!.findViewById<SwipeRefreshLayout>(R.id.recognize_not_retired_refresh)
                                                ?.isRefreshing = false
                                        }
                                    }

                                    // A null config leaves the authenticate button on the "please
                                    // wait" toast set in onViewCreated.
                                    if (response.data != null) {
                                        initStatusView(response.data!!)
                                    }
                                } else {
                                    AppDialog.dialogWithSingleButton(
                                        context!!,
                                        getApiExceptionMessage(response) ?: "未知错误，晚点再试吧",
                                        "知道了",
                                        loadStrategyListener()
                                    )
                                        .show()
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Stores the config on RecognizeDelegate so that checkCanReal can later read collectStrategy
     * from it; collect wins when both sections are present, e.g. a config with collect and auth
     * both set binds the button to OPERATION_COLLECT.
     */
    private fun initStatusView(recognizeConfig: GlobalConfig) {
        RecognizeDelegate.INSTANCE.globalConfig = recognizeConfig
        if (recognizeConfig.collect != null) {
            // Anko's onClick replaces the earlier listener, so each strategy reload rebinds the
            // button rather than adding a second handler.
            view!!.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate)
                .onClick {
                    if (!hasClick) {
                        hasClick = true;
                        checkCanReal(RecognizeConfig.OPERATION_COLLECT);
                    }
                }
        } else if (recognizeConfig.auth != null) {
            view!!.findViewById<TextView>(R.id.recognize_not_retired_action_authenticate)
                .onClick {
                    // Unlike the collect branch, this one sets the latch only while the activity
                    // is alive, so a tap during finishing leaves the latch open.
                    if (!hasClick) {
                        if (activity != null && !activity!!.isFinishing) {
                            hasClick = true;
                            checkCanReal(RecognizeConfig.OPERATION_AUTHENTICATE);
                        }
                    }
                }
        }
    }

    /**
     * Picks the next screen for the tapped operation. Non-relative users first get their
     * server-side auth status, relative users skip that check, and online-bid users get the status
     * but see no dialogs; authenticate always goes to prepareCollectInfo, and collect goes to ID
     * capture or toCollect.
     */
    private fun checkCanReal(opType: Int) {

        if (!isRelative) {
            RemoteConfigDataSource().loadResultStatus(
                ArrayMap<String, Any?>().apply {
                    if (agentMember != null) {
                        // For an agent member the status query is marked as an agent request and
                        // scoped to that member's userId; for oneself the params map is sent
                        // empty.
                        this["isAgent"] = "1";
                        this["userId"] = agentMember?.userId
                    }
                },
                HttpObserver(context, true) { response ->
                    // 根据认证状态判断是提示用户还是直接进入采集
                    if (response.data?.authStatus != null && context != null) {
                        if (!isOnlineBidRecognize) {
                            // Status "0" (in progress) and "1" (passed) show a dialog whose button
                            // finishes the activity; any other value continues to collection; a
                            // null status does nothing and leaves hasClick set until a refresh, a
                            // resume or an activity result clears it.
                            when (response.data?.authStatus) {
                                "0" ->
                                    AppDialog.dialogWithSingleButton(
                                        context!!,
                                        "正在认证中，请耐心等待",
                                        "知道了",
                                        waitingListener()
                                    ).show()
                                "1" ->
                                    AppDialog.dialogWithSingleButton(
                                        context!!,
                                        "认证已通过，无需再次认证",
                                        "知道了",
                                        passedListener()
                                    ).show()
                                else ->
                                    if (opType == RecognizeConfig.OPERATION_AUTHENTICATE) {
                                        operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                                        prepareCollectInfo()
                                    } else {
                                        // The == true comparison treats a missing config, collect
                                        // section or strategy as false, which sends the user to
                                        // toCollect instead of ID-card capture.
                                        if (RecognizeDelegate.INSTANCE.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                                            // 图片采集
                                            if (activity != null && !activity!!.isFinishing) {
                                                // The capture screen's result comes back with
                                                // request code 5648 to onActivityResult, which only
                                                // clears the latch.
                                                startActivityForResult(
                                                    intentFor<IdCardCaptureActivity>()
                                                        .putExtra("isRelative", isRelative)
                                                        .putExtra("isQuery", isQuery)
                                                        .putExtra("agentMember", this@NotRetiredUserFragment.agentMember as Serializable?)
                                                        .putExtra("isOnlineBidRecognize", isOnlineBidRecognize)
                                                        .putExtra("isUniversal", true)
                                                        .putExtra("businessType", authCategory)
                                                        .putExtra("fileUrl", arguments?.getString("fileUrl")),
                                                    5648
                                                )
                                            }
                                        } else {
                                            if (activity != null && !activity!!.isFinishing) {
                                                toCollect()
                                            }
                                        }
                                    }
                            }
                        } else {
                            // Online-bid mode uses the same branching without the status dialogs;
                            // its capture intent omits the isQuery and businessType extras that
                            // the other two capture intents carry.
                            if (opType == RecognizeConfig.OPERATION_AUTHENTICATE) {
                                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                                prepareCollectInfo()
                            } else {
                                if (RecognizeDelegate.INSTANCE.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                                    // 图片采集
                                    if (activity != null && !activity!!.isFinishing) {
                                        startActivityForResult(
                                            intentFor<IdCardCaptureActivity>()
                                                .putExtra("isRelative", isRelative)
                                                .putExtra("agentMember", this@NotRetiredUserFragment.agentMember as Serializable?)
                                                .putExtra("isOnlineBidRecognize", isOnlineBidRecognize)
                                                .putExtra("isUniversal", true)
                                                .putExtra("fileUrl", arguments?.getString("fileUrl")),
                                            5648
                                        )
                                    }
                                } else {
                                    if (activity != null && !activity!!.isFinishing) {
                                        toCollect()
                                    }
                                }
                            }
                        }
                    }
                }
            )
        } else {
            // Relative users go straight to the operation with no status query, so no waiting or
            // passed dialog can appear for them.
            if (opType == RecognizeConfig.OPERATION_AUTHENTICATE) {
                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                prepareCollectInfo()
            } else {
                if (RecognizeDelegate.INSTANCE.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                    // 图片采集
                    if (activity != null && !activity!!.isFinishing) {
                        startActivityForResult(
                            intentFor<IdCardCaptureActivity>()
                                .putExtra("isRelative", isRelative)
                                .putExtra("isQuery", isQuery)
                                .putExtra("agentMember", this@NotRetiredUserFragment.agentMember as Serializable?)
                                .putExtra("isOnlineBidRecognize", isOnlineBidRecognize)
                                .putExtra("isUniversal", true)
                                .putExtra("businessType", authCategory)
                                .putExtra("fileUrl", arguments?.getString("fileUrl")), 5648
                        )
                    }
                } else {
                    if (activity != null && !activity!!.isFinishing) {
                        toCollect()
                    }
                }
            }
        }
    }

    /**
     * 前往采集
     */
    private fun toCollect() {
        // Launches the collect tip screen only while the "collectTipSwitch" preference is true
        // (default true); when it is false nothing is started here and hasClick stays set.
        operationType = RecognizeConfig.OPERATION_COLLECT

        if (activity!!.getSharedPreferences(
                "collectTipPreference",
                Context.MODE_PRIVATE
            ).getBoolean("collectTipSwitch", true)
        ) {
            // The userId extra is the agent's id as text when an agent is set, otherwise the
            // current user's id; Kotlin's toString on a null receiver makes it the text "null"
            // when both are null.
            startActivityForResult(
                intentFor<CollectTipActivity>()
                    .putExtra("operationType", RecognizeConfig.OPERATION_COLLECT)
                    .putExtra("agentMember", this@NotRetiredUserFragment.agentMember as Serializable?)
                    .putExtra(
                        "userId",
                        agentMember?.userId?.toString() ?: RecognizeDelegate.INSTANCE.currentUser?.userId.toString()
                    ).putExtra("isUniversal", true)
                    .putExtra("isRelative", isRelative)
                    .putExtra("isQuery", isQuery)
                    .putExtra("businessType", authCategory)
                    .putExtra("isOnlineBidRecognize", isOnlineBidRecognize)
                    .putExtra("fileUrl", arguments?.getString("fileUrl")),
                3242
            )
        }
    }

    /**
     * Shows a blocking progress dialog, deletes the stored collect records of the agent or else of
     * the current user, then reloads the strategy and passes the result to toAuthenticate; the
     * delete happens before the request, so the records are gone even if the request fails.
     */
    private fun prepareCollectInfo() {
        if (context != null && activity != null && !activity!!.isFinishing) {
            val pg = ProgressDialog(context)
            pg.setMessage("请稍候...")
            pg.setCanceledOnTouchOutside(false)
            pg.show()
            // 清除采集记录
            val collectDaoUtil = CollectDaoUtil(context!!)
            if (agentMember?.userId != null) {
                collectDaoUtil.deleteByUserId(agentMember!!.userId)
            } else if (RecognizeDelegate.INSTANCE.currentUser?.userId != null) {
                collectDaoUtil.deleteByUserId(RecognizeDelegate.INSTANCE.currentUser!!.userId)
            }
            // 加载策略
            val params = ArrayMap<String, Any?>()
            if (agentMember != null) {
                params["userId"] = agentMember?.userId
            }
            serverHosts["local-app-server"]?.let {
                if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) { // 注意是否登录
                    val apiService = ApiManager.createService(
                        it + "/certification/v2.0/mobile/",
                        RecognizeService::class.java
                    )
                    // The progress dialog is handed to HttpObserver here, while the no-token
                    // branch below dismisses it directly.
                    ApiManager.toSubscribe(
                        apiService.loadUniversalAuthenticateStrategy(params = params),
                        HttpObserver<ResponseEntity<GlobalConfig>>(context, true, pg) { response ->
                            if (response.resultCode != null && response.resultCode == 0) {
                                if (response.data != null) {
                                    toAuthenticate(
                                        pg,
                                        response.data as GlobalConfig
                                    )
                                }
                            } else {
                                AppDialog.dialogWithSingleButton(
                                    context!!,
                                    getApiExceptionMessage(response) ?: "未知错误，晚点再试吧",
                                    "知道了",
                                    prepareCollectErrorListener()
                                ).show()
                            }
                        }
                    )
                } else {
                    pg.dismiss()
                }
            } ?: pg.dismiss()
        }
    }

    /**
     * Marks the page as initialised so onResume reloads from now on; this is how relative mode,
     * which never calls loadAuthTime, reaches hasInit.
     */
    private fun toAuthenticate(
        progressDialog: ProgressDialog,
        recognizeConfig: GlobalConfig
    ) {
        hasInit = true; // 是否已加载初始化数据
    }

    /**
     * Used after the "in progress" and "passed" dialogs: the positive button closes the dialog and
     * finishes the host activity, and the negative button does nothing.
     */
    private fun passedListener(): AppDialog.ButtonActionListener {
        return object : AppDialog.ButtonActionListener {
            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                dialogInterface.dismiss()
                activity!!.finish()
            }

            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
        }
    }

    /**
     * Gives the waiting dialog the same close-and-finish behaviour as the passed dialog.
     */
    private fun waitingListener(): AppDialog.ButtonActionListener = passedListener()

    private fun loadStrategyListener(): AppDialog.ButtonActionListener {
        return NotRetiredUserLoadStrategyListener()
    }

    private fun prepareCollectErrorListener(): AppDialog.ButtonActionListener {
        return NotRetiredUserPrepareCollectInfoListener()
    }

    /**
     * Clears the latch for every request code and result, so returning from capture, the tip
     * screen or the profile editor re-enables the authenticate button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hasClick = false;
    }

    // 初始化页面用户信息
    private fun initTopView() {
        // Shows the agent member's name and ID when one was passed, otherwise the current user's;
        // for relatives an 18-character number is masked as its first 6 characters, nine asterisks
        // and its last 3 (indexes 15 to 17), 18 characters in all.
        if (agentMember != null) {
            // 姓名
            view?.findViewById<TextView>(R.id.recognize_not_retired_user_name)
                ?.text = agentMember?.userName
            // 证件号
            if (isRelative) {
                if (agentMember?.idNumber != null && agentMember!!.idNumber!!.length == 18) {
                    view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)
                        ?.text =
                            agentMember?.idNumber?.substring(0, 6)
                                .toString() + "*********" + agentMember?.idNumber?.substring(
                                15,
                                18
                            )
                } else {
                    // Numbers of any other length, or a null one, are shown unmasked; a null value
                    // prints as the text "null".
                    view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)
                        ?.text = agentMember?.idNumber.toString()
                }
            } else {
                // For a non-relative agent an empty or null number leaves the field at its layout
                // text.
                if (!TextUtils.isEmpty(agentMember?.idNumber)) {
                    view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)
                        ?.text = agentMember?.idNumber.toString()
                }
            }
        } else {
            // 姓名
            view?.findViewById<TextView>(R.id.recognize_not_retired_user_name)
                ?.text = RecognizeDelegate.INSTANCE.currentUser?.userName
            // 证件号
            view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)
                ?.text = RecognizeDelegate.INSTANCE.currentUser?.idNumber
        }
    }

    /**
     * 更新上次采集结果
     */
    private fun updateAuthStatus() {
        // Asks the log server for the last result, scoped to the agent member's userId, or null
        // for oneself; with data the result is forwarded to the local server, otherwise the time
        // is loaded directly, and both paths hide the progress bar.
        serverHosts["security-log-server"]?.let {
            val logApiService = ApiManager.createService(
                it + "/cs/v1.0/mobile/",
                RecognizeService::class.java
            )

            ApiManager.toSubscribe(
                logApiService.getLastTimeAuth(userId = agentMember?.userId),

                object : DefaultObserver<ResponseEntity<Any>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(onLineResponse: ResponseEntity<Any>) {
                        // The view may already be destroyed when the response arrives, so every
                        // callback returns early instead of touching views.
                        if (view == null) return

                        // A missing result code, a non-zero code or null data counts as "no
                        // previous result" and falls back to the local server's time.
                        if (onLineResponse.resultCode == null || onLineResponse.resultCode != 0 || onLineResponse.data == null) {
                            loadLatestAuthStatus()
                            view!!.findViewById<ProgressBar>(R.id.refresh_progress)?.visibility = View.GONE;
                            view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_time)?.visibility =
                                    View.VISIBLE;
                        } else {
                            // 将上次结果上传到业务本地服务器
                            uploadResultToLocal(onLineResponse.data.toString())
                        }
                    }

                    // A network failure takes the same fallback as an empty result and also logs
                    // the error.
                    override fun onError(e: Throwable) {
                        if (view == null) return
                        loadLatestAuthStatus()
                        view!!.findViewById<ProgressBar>(R.id.refresh_progress)?.visibility = View.GONE;
                        view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_time)?.visibility =
                                View.VISIBLE;
                        L.e("upload status error " + e.message)
                    }

                })
        }
    }

    /**
     * 将上次的认证结果上传到本地
     */
    private fun uploadResultToLocal(
        data: String
    ) { // 本地业务服务器
        // Nothing is sent when RecognizeDelegate has no baseUrl, no "local-app-server" host is
        // configured or there is no login token; in those cases the progress bar and time label
        // keep their current visibility.
        if (RecognizeDelegate.INSTANCE.baseUrl != null) {

            val recongnizeData = ArrayMap<String, Any?>()
            recongnizeData["auth"] = data;

            serverHosts["local-app-server"]?.let {

                if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) { // 注意是否登录
                    val apiService = ApiManager.createService(
                        it + "/certification/v2.0/mobile/",
                        RecognizeService::class.java
                    )
                    // Passes RecognizeDelegate's token as the first argument, while the login
                    // check above reads RouteSingleton's token.
                    ApiManager.toSubscribe(apiService.syncLastAuthRecord(
                        RecognizeDelegate.INSTANCE.token,
                        recongnizeData
                    ),
                        object : DefaultObserver<ResponseEntity<Any>>() {
                            override fun onComplete() {

                            }

                            override fun onNext(it: ResponseEntity<Any>) {
                                if (view == null) return
                                // Whatever the outcome, the latest time is reloaded and the
                                // progress bar is hidden here.
                                loadLatestAuthStatus()
                                view!!.findViewById<ProgressBar>(R.id.refresh_progress)?.visibility =
                                        View.GONE;
                                view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_time)?.visibility =
                                        View.VISIBLE;
                            }

                            // Failure ends the same way as success, reloading the time and showing
                            // it, plus an error log line.
                            override fun onError(e: Throwable) {
                                if (view == null) return
                                loadLatestAuthStatus()
                                view!!.findViewById<ProgressBar>(R.id.refresh_progress)?.visibility =
                                        View.GONE;
                                view!!.findViewById<TextView>(R.id.recognize_not_retired_auth_time)?.visibility =
                                        View.VISIBLE;
                                L.e("upload to local error " + e.message)
                            }
                        })
                }
            }
        }
    }
}
