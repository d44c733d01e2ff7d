/*
 * Shows a retired user's certification status and starts certification for either the signed-in
 * user or a chosen agent member. onViewCreated reads the optional agentMember argument, wires the
 * first-time tip, the member chooser and pull-to-refresh, and fetches the hint text. onResume and
 * each refresh call loadStatus, whose reply goes to renderStatusView and then to renderStatusList
 * for each row. A second path runs prepareCollectInfoByOpType, then loadStrategyAndForward, which
 * may show a hint dialog before opening the capture or collect screen. The fields agentMember,
 * hasClick, operationType and refresh hold state that these callbacks share.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.romainpiel.shimmer.ShimmerTextView
import com.calvatix.dolphin.module_route.RecognizeRouteUtils
import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.dolphin.module_route.data.bean.TypedAuthStatus
import com.calvatix.socialsecurity.module_common.CommonSingleton
import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.serverHosts
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.util.SystemUtil
import com.calvatix.socialsecurity.module_common.util.TypePreference
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.bean.RecognizeHintInfo
import com.calvatix.socialsecurity_recognize.data.service.RecognizeService
import com.calvatix.socialsecurity_recognize.data.source.RemoteConfigDataSource
import com.calvatix.socialsecurity_recognize.database.dao.CollectDaoUtil
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity
import io.reactivex.observers.DefaultObserver
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.intentFor

/**
 * Every network callback returns early when the host activity is null or finishing, because the
 * handlers dereference view with !! and show toasts or dialogs.
 */
class RetiredUserFragment : Fragment() {

  /**
   * When non-null, requests and screens target this member instead of RecognizeDelegate's current
   * user; onActivityResult can replace it after the member chooser returns.
   */
  var agentMember: AgentMember? = null
  /**
   * Latch that blocks repeated taps from starting a second prepareCollectInfoByOpType chain;
   * onResume and onActivityResult clear it.
   */
  private var hasClick = false
  val configDataSource = RemoteConfigDataSource()
  /**
   * Records the operation last chosen before forwarding; it starts as collect.
   */
  private var operationType = RecognizeConfig.OPERATION_COLLECT
  /**
   * Filled by loadStrategy; it is an empty list whenever the server sends no usable compare
   * images.
   */
  var mCompareImages: List<String> = arrayListOf()
  /**
   * Nullable so callbacks arriving after the view is gone touch it only through safe calls.
   */
  private var refresh: SwipeRefreshLayout? = null
  private var hintTextTv: TextView? = null
  var isPrepareingCamera = false

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    return inflater.inflate(R.layout.fragment_recognize_retired_user_bak, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    L.w("[+] ----------> 退休认证")
    view.findViewById<ShimmerTextView>(R.id.action_feedback)?.onClick {
      retiredUserOnViewCreatedAction(view)
    }
    // arguments!! throws when the fragment was built without arguments; a missing "agentMember"
    // key gives null, which means acting for the current user.
    agentMember = arguments!!.getSerializable("agentMember") as AgentMember?
    var isFirstAuth by TypePreference(context!!, RecognizeConfig.IS_FIRST_AUTH, true)
    // 第一次点开显示提示
    if (isFirstAuth) {
      view.findViewById<ConstraintLayout>(R.id.first_auth_tip).visibility = View.VISIBLE
    } else {
      view.findViewById<ConstraintLayout>(R.id.first_auth_tip).visibility = View.GONE
    }
    // Tapping the tip hides it and writes false through the delegate, so later visits show the tip
    // only if the delegate yields true again.
    view.findViewById<ConstraintLayout>(R.id.first_auth_tip).onClick {
      view.findViewById<ConstraintLayout>(R.id.first_auth_tip).visibility = View.GONE
      isFirstAuth = false
    }

    // Must run after agentMember is read above, since it picks whose name and ID number to show
    // from that field.
    initTopView()
    //  选择变更人员
    view.find<View>(R.id.recognize_retired_check_user).onClick {
      // Request code 1258 must match the check in onActivityResult, which also needs result code
      // 802 before it takes the chosen member and region.
      ARouter.getInstance()
          .build("/app/activity/chooseRecognizeMem")
          .withString("insuranceType", "0")
          .withString("agencyType", "1")
          .navigation(activity, 1258)
    }
    refresh = view.find<SwipeRefreshLayout>(R.id.recognize_retired_refresh)
    refresh?.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW)
    // Pull-to-refresh reloads only the status list; the hint text is fetched once per view
    // creation.
    refresh?.setOnRefreshListener {
      loadStatus()
    }
    hintTextTv = view.find<TextView>(R.id.hint_text_tv)
    getHintText()

  }

  /**
   * Fetches the status list and routes it to renderStatusView or to the empty message; onResume,
   * pull-to-refresh and the sync callbacks below all call it.
   */
  private fun loadStatus() {
    // activity?.isFinishing != false is true when the activity is null or finishing, so this also
    // returns when the fragment is detached.
    if (context == null || activity?.isFinishing != false) return
    val params = ArrayMap<String, Any?>()
    // Without an agent member the params stay empty, and the server is left to pick the user.
    if (agentMember != null) {
      params["userId"] = agentMember?.userId
    }

    configDataSource.loadAuthenticateStatus(params,
        HttpObserver<ResponseEntity<TypedAuthStatus>>(context, false) {
          if (activity?.isFinishing != false) return@HttpObserver
          // True when refresh is null or currently refreshing; the safe call below then only acts
          // in the refreshing case.
          if (refresh?.isRefreshing != false) {
            refresh?.isRefreshing = false
          }
          view!!.findViewById<ContentLoadingProgressBar>(R.id.authenticate_state_loading)
              .hide()

          // A zero resultCode with a null body still falls through to the empty message, showing
          // whatever message the response carries.
          if (it.resultCode == 0 && it.data != null) {
            renderStatusView(it.data)
          } else {
            view!!.findViewById<TextView>(R.id.empty_authenticate_biz)
                .visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.empty_authenticate_biz).text = it.message
            view!!.findViewById<LinearLayout>(
                R.id.authenticate_status_container).visibility =
                View.GONE
          }

        })
  }

  private fun getHintText() {
    // The hint text is replaced only when data is present, so a failed call leaves the layout's
    // default text.
    configDataSource.getHintText(HttpObserver<ResponseEntity<RecognizeHintInfo>>(context, false) {
      if (activity?.isFinishing != false) return@HttpObserver
      val data = it.data
      if (data != null) {
        hintTextTv?.text = data.title
      }
    })
  }

  /**
   * Resets the empty message and clears the old adapter first, so a reload never shows rows from
   * an earlier response next to a new error.
   */
  private fun renderStatusView(body: TypedAuthStatus?) {
    if (activity?.isFinishing != false) return
    view!!.findViewById<TextView>(R.id.empty_authenticate_biz).visibility = View.GONE
    view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).adapter = null
    // A null body, a null list or an empty list all give the same fixed message and hide the
    // status container.
    if (body == null || body.certificationTypes == null || body.certificationTypes!!.isEmpty()) {
      view!!.findViewById<TextView>(R.id.empty_authenticate_biz).visibility = View.VISIBLE
      view!!.findViewById<TextView>(R.id.empty_authenticate_biz).text =
          "您暂时无法进行认证，请稍候再试!"
      view!!.findViewById<LinearLayout>(
          R.id.authenticate_status_container).visibility = View.GONE
      return
    }
    view!!.findViewById<LinearLayout>(
        R.id.authenticate_status_container).visibility = View.VISIBLE
    if (body.certificationTypes != null && body.certificationTypes!!.isNotEmpty()) {
      view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).visibility = View.VISIBLE
      view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).layoutManager = LinearLayoutManager(
          context)
      view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).itemAnimator = DefaultItemAnimator()
      view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).setHasFixedSize(false)
      // BaseRecyclerAdapter inflates auth_status_item for each CertificationTypesBean and hands
      // each row view to renderStatusList for binding.
      view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).adapter =
          BaseRecyclerAdapter(R.layout.auth_status_item,
              body.certificationTypes!!) { view: View, bean: TypedAuthStatus.CertificationTypesBean, _: Int ->
            renderStatusList(view, bean)
          }
    } else {
      view!!.findViewById<RecyclerView>(R.id.unpassed_type_list).visibility = View.GONE
    }
    // The authenticate button is shown only when the server allows certification; its click
    // listener is set again on every render.
    if (body.allowCertification) {
      view!!.findViewById<TextView>(
          R.id.recognize_retired_action_to_authenticate).visibility =
          View.VISIBLE
      view!!.findViewById<TextView>(
          R.id.recognize_retired_action_to_authenticate).onClick {
        // The request runs only when SystemUtil.isFastClick returns true.
        if (SystemUtil.isFastClick()) {
          val params = ArrayMap<String, Any>()
          // With no agent member the call goes out with userId -1, selfType 1 and empty params;
          // with a member whose userId is 42 it sends userId 42, selfType 0 and params containing
          // userId 42.
          var userId: Long = -1L
          // 0 when acting for an agent member, 1 for the current user
          var selfType = 1
          if (agentMember != null) {
            // The !! throws if the chosen member has a null userId.
            userId = agentMember?.userId!!
            params["userId"] = userId
            selfType = 0
          }
          RecognizeRouteUtils().requestData(
              CommonSingleton.token!!, params, "retired", userId, activity!!, selfType, null)
        }
      }
    } else {
      view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate)
          .visibility = View.GONE
    }
    // The divider, tip and time are shown together, and only when the server asks for them and
    // supplies a time; otherwise all three are hidden together.
    if (body.showNextCertificationTime && body.nextCertificationTime != null) {
      view!!.findViewById<View>(R.id.authenticate_status_divider).visibility =
          View.VISIBLE
      view!!.findViewById<TextView>(R.id.tv_next_auth_time).visibility =
          View.VISIBLE
      view!!.findViewById<TextView>(R.id.tv_next_auth_time_tip).visibility =
          View.VISIBLE
      view!!.findViewById<TextView>(R.id.tv_next_auth_time).text =
          body.nextCertificationTime
    } else {
      view!!.findViewById<View>(R.id.authenticate_status_divider).visibility =
          View.GONE
      view!!.findViewById<TextView>(R.id.tv_next_auth_time).visibility =
          View.GONE
      view!!.findViewById<TextView>(R.id.tv_next_auth_time_tip).visibility =
          View.GONE
    }
  }

  /**
   * Binds one certification row: cycle, type name, the begin and end times joined by "-", and the
   * result name coloured by the server.
   */
  private fun renderStatusList(view: View, item: TypedAuthStatus.CertificationTypesBean) {
    view.findViewById<TextView>(R.id.item_insurance_year).text = item.certificationCycle
    view.findViewById<TextView>(R.id.item_insurance_type_name).text =
        item.insuranceCertificationName
    view.findViewById<TextView>(R.id.item_insurance_open_time).text =
        item.beginTime + "-" + item.endTime
    view.findViewById<TextView>(R.id.item_insurance_status).text =
        item.certificationResultName
    // Color.parseColor throws IllegalArgumentException when the server colour string is not a
    // colour format it accepts, such as "#RRGGBB".
    view.findViewById<TextView>(R.id.item_insurance_status)
        .setTextColor(Color.parseColor(item.certificationResultColor))
    // The reason row appears only when the bean's showReason flag is set.
    view.findViewById<TextView>(R.id.review_unpass_reason).visibility =
        if (item.showReason) {
          View.VISIBLE
        } else {
          View.GONE
        }
    view.findViewById<TextView>(R.id.review_unpass_reason).onClick {
      renderStatusList(item, view)
    }
  }

  /**
   * copyOf widens the first array and fills the new slots with nulls, which arraycopy then
   * overwrites; for [a, b] and [c] it goes [a, b, null] then [a, b, c].
   */
  fun <T> concat(first: Array<T>, second: Array<T>): Array<T> {
    val result = first.copyOf(first.size + second.size)
    System.arraycopy(second, 0, result, first.size, second.size)
    // Unchecked because copyOf returns Array<T?>; every slot is filled after the copy, so the
    // elements match T.
    @Suppress("UNCHECKED_CAST")
    return result as Array<T>
  }

  /**
   * Uses view?. so calling it before the view exists or after it is destroyed does nothing.
   */
  private fun initTopView() {
    // The agent member's name and ID number take priority; otherwise the current user's are shown,
    // and a missing ID number shows as the text "null" after the prefix.
    if (agentMember != null) {
      view?.find<TextView>(R.id.recognize_retired_user_name)?.text = agentMember?.userName
      view?.find<TextView>(R.id.recognize_retired_id_number)?.text =
          "身份证：${agentMember?.idNumber}"
    } else {
      view?.find<TextView>(R.id.recognize_retired_user_name)?.text =
          RecognizeDelegate.INSTANCE.currentUser?.userName
      view?.find<TextView>(R.id.recognize_retired_id_number)?.text =
          "身份证：${RecognizeDelegate.INSTANCE.currentUser?.idNumber}"
    }
  }

  /**
   * Resetting hasClick here lets the button work again after returning from a screen it opened;
   * the status is also reloaded each time the fragment resumes.
   */
  override fun onResume() {
    super.onResume()
    hasClick = false
    loadStatus()
  }


  /**
   * Loads the certification strategy from the local app server, stores it in RecognizeDelegate and
   * sets up the action button through initStatusView.
   */
  private fun loadStrategy() {
    if (context == null || activity?.isFinishing != false) return
    // Returns quietly, with no toast and without stopping the refresh spinner, when the host is
    // not configured or there is no route token.
    if (serverHosts["local-app-server"] == null) return
    if (TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) return
    val service: RecognizeService = ApiManager.createService(
        serverHosts["local-app-server"] as String + "/certification/v2.0/mobile/",
        RecognizeService::class.java
    )
    // loadQueryMap adds isAgent and userId only when acting for an agent member.
    val observable = service.loadAuthenticateConfig(queryMap = loadQueryMap())
    ApiManager.toSubscribe(observable, HttpObserver<ResponseEntity<GlobalConfig>>(context, false) {
      if (context == null || activity?.isFinishing != false) return@HttpObserver
      if (refresh?.isRefreshing != false) {
        refresh?.isRefreshing = false
      }
      if (it.resultCode == 0) {
        RecognizeDelegate.INSTANCE.globalConfig = it.data
        val compareImages = it.data?.auth?.authStrategy?.compareImages
        // An absent list or one with only null entries both become empty; for example [null] gives
        // an empty list, while [null, "x"] is kept as it is, nulls included.
        if (compareImages == null || compareImages.filterNotNull().isEmpty()) {
          mCompareImages = arrayListOf()
        } else {
          mCompareImages = compareImages
        }
        // data!! throws if a zero resultCode arrives with no body.
        initStatusView(it.data!!)
      } else {
        Toast.makeText(requireActivity(), getApiExceptionMessage(it) ?: "未知错误",
            Toast.LENGTH_SHORT).show()
      }
    })
  }

  // 是否需要去认证
  private fun initStatusView(globalConfig: GlobalConfig) {
    // The config is stored before the lifecycle check, so RecognizeDelegate is updated even when
    // the view is no longer usable.
    RecognizeDelegate.INSTANCE.globalConfig = globalConfig
    if (context == null || activity?.isFinishing != false) return

    // A non-null collect section wins over auth, so the auth status is ignored whenever collect is
    // present.
    when {
      globalConfig.collect != null -> {
        // A collect status of null, "-1" or "-2" makes the button start collection; "0" only shows
        // an in-progress toast; any other value greys the button out.
        when (globalConfig.collect!!.collectInfo?.collectStatus) {
          null -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            // 按钮去收集或认证信息
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              // hasClick makes a second tap do nothing until onResume or onActivityResult clears
              // the latch.
              if (!hasClick) {
                hasClick = true
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_COLLECT)
              }
            }
          }
          "-1" -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            // 按钮去收集或认证信息
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              if (!hasClick) {
                hasClick = true
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_COLLECT)
              }
            }
          }
          "-2" -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            // 按钮去收集或认证信息
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              if (!hasClick) {
                hasClick = true
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_COLLECT)
              }
            }
          }
          "0" -> {
            // The button text and visibility are left as they were; only the tap gives a toast.
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              Toast.makeText(requireActivity(), "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show()
            }
          }
          else -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate)
                .setBackgroundColor(Color.LTGRAY)
            // The button is made unclickable and greyed out, and no click listener is set in this
            // branch.
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).isClickable =
                false
          }
        }
      }
      globalConfig.auth != null -> {
        // An auth status of null, "-1", "-2" or any unknown value starts authentication, with "-2"
        // labelled "去认证 >>" and the rest "继续去认证 >>"; "1" and "0" only show a toast.
        when (globalConfig.auth?.authInfo?.authStatus) {
          null -> {
            // Writes the display name into the shared config object that was just stored in
            // RecognizeDelegate, so other readers of it see "尚未认证".
            globalConfig.auth?.authInfo?.authStatusName = "尚未认证"
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              if (!hasClick) {
                hasClick = true
                // operationType is set before the async chain, so later callbacks see authenticate
                // as the chosen operation.
                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_AUTHENTICATE)
              }
            }
          }
          "1" -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              Toast.makeText(requireActivity(), "认证已通过，无需再次认证", Toast.LENGTH_SHORT)
                  .show()
            }
          }
          "0" -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              Toast.makeText(requireActivity(), "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show()
            }
          }
          "-1" -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              if (!hasClick) {
                hasClick = true
                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_AUTHENTICATE)
              }
            }
          }
          "-2" -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "去认证 >>"
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              if (!hasClick) {
                hasClick = true
                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_AUTHENTICATE)
              }
            }
          }
          else -> {
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).text =
                "继续去认证 >>"
            view!!.findViewById<TextView>(R.id.recognize_retired_action_to_authenticate).onClick {
              if (!hasClick) {
                hasClick = true
                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                prepareCollectInfoByOpType(RecognizeConfig.OPERATION_AUTHENTICATE)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Fetches the allowed attempt count first, then hands it on with the operation type to
   * loadStrategyAndForward.
   */
  private fun prepareCollectInfoByOpType(opType: Int) {
    if (context == null || activity?.isFinishing != false) return
    configDataSource.loadUserAuthCountConfig(HttpObserver<ResponseEntity<Int>>(context, true) { authCountConfig ->

      loadStrategyAndForward(
          if (authCountConfig.data == null) 3 else authCountConfig.data!!,
          opType)
    })
  }

  /**
   * Reloads the strategy for the current target, then forwards either through a hint dialog or
   * straight to the capture, collect or authentication step.
   */
  private fun loadStrategyAndForward(retryTimes: Int, opType: Int) {
    if (context == null || activity?.isFinishing != false) return
    val collectDaoUtil = CollectDaoUtil(context)
    // Stored collection records for RecognizeDelegate's current user are deleted before each new
    // attempt, even when acting for an agent member.
    if (RecognizeDelegate.INSTANCE.currentUser != null && RecognizeDelegate.INSTANCE.currentUser!!.userId != null) {
      collectDaoUtil.deleteByUserId(RecognizeDelegate.INSTANCE.currentUser!!.userId)
    }
    configDataSource.loadAuthenticateConfig(loadQueryMap(),
        HttpObserver<ResponseEntity<GlobalConfig>>(context, true) {
          // Unlike the other callbacks, this one stops the spinner only when refresh exists and is
          // refreshing, and it keeps going when the activity is finishing.
          if (activity?.isFinishing == false && refresh != null && refresh?.isRefreshing != false) {
            refresh?.isRefreshing = false
          }

          if (it.resultCode == 0) {

            // This freshly loaded config is what the authenticate branch passes on; the ID image
            // check below reads the copy stored in RecognizeDelegate.
            val config = it.data

            // When the server asks for a hint, forwarding waits for the dialog's single button;
            // otherwise it happens at once in the else branch.
            if (it.data?.needShowHint == true) {
              if (activity?.isFinishing != false) return@HttpObserver

              // hint!! throws if needShowHint is true but no hint text is sent.
              val dialog =
                  AppDialog.titleDialogWithSingleButton(context!!, it.data?.hint!!,
                      "提示", "知道了",
                      object : AppDialog.ButtonActionListener {
                        override fun onNegativeButtonClick(
                            dialogInterface: DialogInterface,
                            view: View
                        ) {
                        }

                        override fun onPositiveButtonClick(
                            dialogInterface: DialogInterface,
                            view: View
                        ) {
                          // Collection opens the ID card capture screen when the stored strategy
                          // needs an ID number image, and the collect tip screen otherwise.
                          if (opType == RecognizeConfig.OPERATION_COLLECT) { // 如果是收集信息操作
                            if (RecognizeDelegate.INSTANCE.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) { // 需要收集身份证号
                              startActivity(
                                  intentFor<IdCardCaptureActivity>().putExtra("agentMember",
                                      agentMember).putExtra("isUniversal", false))
                            } else { // 收集信息
                              operationType = RecognizeConfig.OPERATION_COLLECT
                              startActivity(intentFor<CollectTipActivity>().putExtra(
                                  "operationType",
                                  RecognizeConfig.OPERATION_COLLECT).putExtra("agentMember",
                                  agentMember).putExtra(
                                  "isRelative", false)
                                  .putExtra("isQuery", false)
                                  .putExtra("userId", agentMember?.userId?.toString()
                                      ?: RecognizeDelegate.INSTANCE.currentUser?.userId.toString())
                                  .putExtra("isUniversal", false)
                                  .putExtra("businessType", "retired")
                                  .putExtra("fileUrl", arguments!!.getString("fileUrl")))
                            }
                          } else { // 如果是认证操作
                            operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                            prepareCamera(config, retryTimes)
                          }
                          // Dismissed only after forwarding is started, and only from the positive
                          // button.
                          dialogInterface.dismiss()
                        }
                      })
              // Touching outside cannot close the dialog, so the user has to press the button.
              dialog.setCanceledOnTouchOutside(false)
              // The dialog is shown only when the activity is not finishing.
              if (activity?.isFinishing == false) dialog.show()
            } else {
              if (opType == RecognizeConfig.OPERATION_COLLECT) {
                if (RecognizeDelegate.INSTANCE.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) { // 需要收集身份证号
                  startActivity(
                      intentFor<IdCardCaptureActivity>().putExtra("agentMember",
                          agentMember).putExtra("isUniversal", false))
                } else {
                  operationType = RecognizeConfig.OPERATION_COLLECT
                  startActivity(intentFor<CollectTipActivity>().putExtra("operationType",
                      RecognizeConfig.OPERATION_COLLECT).putExtra(
                      "agentMember", agentMember).putExtra("isRelative", false)
                      .putExtra("isQuery", false)
                      .putExtra("userId", agentMember?.userId?.toString()
                          ?: RecognizeDelegate.INSTANCE.currentUser?.userId.toString())
                      .putExtra("isUniversal", false).putExtra("businessType", "retired")
                      .putExtra("fileUrl", arguments!!.getString("fileUrl")))
                }
              } else {
                operationType = RecognizeConfig.OPERATION_AUTHENTICATE
                prepareCamera(config, retryTimes)
              }
            }
          } else {
            // Any non-zero resultCode ends the chain with a toast, so nothing is opened and
            // hasClick stays set until onResume or onActivityResult.
            Toast.makeText(requireActivity(), getApiExceptionMessage(it) ?: "未知错误，请稍后重试",
                Toast.LENGTH_SHORT).show()
          }
        })
  }

  private fun prepareCamera(recognizeConfig: GlobalConfig?, retryTimes: Int) {
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The click latch is cleared for every result, whatever the request code.
    hasClick = false
    // Only the member chooser started with 1258 and returning 802 updates the region, routing and
    // member state.
    if (requestCode == 1258 && resultCode == 802) {
      if (data != null) {
        val bundle = data.extras
        // Each region value is copied only when present, so a reply missing one keeps the earlier
        // value in RecognizeDelegate.
        if (bundle.getString("selectProvince") != null) {
          RecognizeDelegate.INSTANCE.currentProvince = bundle.getString("selectProvince")
        }
        if (bundle.getString("selectCity") != null) {
          RecognizeDelegate.INSTANCE.currentCity = bundle.getString("selectCity")
        }
        if (bundle.getString("selectCounty") != null) {
          RecognizeDelegate.INSTANCE.currentCounty = bundle.getString("selectCounty")
        }
        // The route URL and file URL are replaced only by non-empty values.
        if (!TextUtils.isEmpty(bundle.getString("route_url"))) {
          RecognizeDelegate.INSTANCE.baseUrl = bundle.getString("route_url")
        }
        if (!TextUtils.isEmpty(bundle.getString("fileUrl"))) {
          RecognizeDelegate.INSTANCE.fileUrl = bundle.getString("fileUrl")
        }
      }

      // A result without an "agentMember" extra sets this to null, which switches the screen back
      // to the current user.
      agentMember = data?.getSerializableExtra("agentMember") as AgentMember?
      L.d("agentMember - > $agentMember")
      // Only the header is redrawn here; the status list is reloaded by loadStatus.
      initTopView()
    }
  }

  /**
   * Returns an empty map for the current user; for an agent member it adds isAgent "1" and that
   * member's userId.
   */
  private fun loadQueryMap(): ArrayMap<String, Any?> {
    val queryMap: ArrayMap<String, Any?> = ArrayMap()
    if (agentMember != null) {
      queryMap["isAgent"] = "1"
      queryMap["userId"] = agentMember?.userId
    }
    return queryMap
  }

  /**
   * Asks the security log server for the last certification record of the agent member, or with a
   * null userId when acting for the current user.
   */
  private fun updateAuthStatus() {
    if (serverHosts["security-log-server"] == null) return
    val userId = agentMember?.userId
    val service: RecognizeService = ApiManager.createService(
        serverHosts["security-log-server"] as String + "/cs/v1.0/mobile/",
        RecognizeService::class.java
    )
    ApiManager.toSubscribe(service.getLastTimeAuth(userId = userId),
        object : DefaultObserver<ResponseEntity<Any>>() {
          override fun onComplete() {
          }

          override fun onNext(t: ResponseEntity<Any>) {
            // A zero result with data is synced to the local server; any other reply, or an error,
            // reloads the status instead.
            if (t.resultCode == 0 && t.data != null) {
              uploadResultToLocal(t.data.toString())
            } else { // 如果获取最后一条认证记录失败的话，应该刷新一下认证状态
              loadStatus()
            }
          }

          override fun onError(e: Throwable) {
            loadStatus()
            L.e("upload status error " + e.message)
          }
        })
  }

  /**
   * Posts the last record's text under "auth" to the local app server, then reloads the status.
   */
  private fun uploadResultToLocal(data: String) {
    // Returns without reloading the status when there is no base URL, no local host or no route
    // token.
    if (RecognizeDelegate.INSTANCE.baseUrl == null) {
      return
    }
    val params = ArrayMap<String, Any?>()
    params["auth"] = data
    if (serverHosts["local-app-server"] == null) return
    if (TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) return
    val service: RecognizeService = ApiManager.createService(
        serverHosts["local-app-server"] as String + "/certification/v2.0/mobile/",
        RecognizeService::class.java
    )
    ApiManager.toSubscribe(
        service.syncLastAuthRecord(RecognizeDelegate.INSTANCE.token, params),
        object : DefaultObserver<ResponseEntity<Any>>() {
          override fun onComplete() {}
          // The status is reloaded after any reply, whatever its resultCode, and also after an
          // error.
          override fun onNext(t: ResponseEntity<Any>) {
            loadStatus()
          }

          override fun onError(e: Throwable) {
            loadStatus()
            L.e("upload to local error " + e.message)
          }
        })
  }

}
