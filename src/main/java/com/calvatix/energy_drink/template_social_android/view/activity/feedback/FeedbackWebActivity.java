/*
 * Hosts a JavaScript-enabled WebView that loads the feedback page named by the launching Intent's
 * "path" extra, and turns taps on certain page links into native screens, dialogs and network
 * calls. Most link actions need two checks to pass first: OthersUtils.checkLogin, then
 * checkAuthReady. The action-bar phone button fetches service numbers for the stored favourite
 * location and lists them in a bottom sheet. Revoking the last authentication chains
 * resetAuthenticate, then checkPayStatus, then possibly bindDeviceToken. The first two send their
 * request to a region base URL that getRouteList reads from the local route table.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.ServicePhoneAdapter;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.bean.ServicePhone;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.autiencate.ChooseAuthTypeActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.autiencate.RetiredAuthInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.pay.PayPremiumsActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.query.IntegratedQueryActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.AppendUserInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.PhoneLoginActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.ReplacePhoneActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class FeedbackWebActivity extends BaseActivity {

	/**
	 * Assigned in initWebView during onCreate; onKeyUp reads it, so it must be set before any key
	 * event reaches this screen.
	 */
	private WebView webView;
	/**
	 * Both DAOs are built in onCreate and read by getRouteList, so route lookups only work after
	 * onCreate has run.
	 */
	private RouteDaoUtil routeDao;
	private FavoriteLocationDaoUtil favoriteLocationDao;
	/**
	 * Taken from the "path" extra and loaded once at the end of initWebView.
	 */
	private String pageUrl;
	/**
	 * Falls back to -1 when the launching Intent carries no "enterPage" extra.
	 */
	private long enterPage;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_web);
		// This placeholder title stays until onPageFinished replaces it with the loaded page's
		// title.
		initActionBar("正在加载...", true, true);

		enterPage = getIntent().getLongExtra("enterPage", -1);

		setHomeClickListener(v -> finish());
		setCloseAllIcon(R.drawable.ic_service_phone);
		setCloseAllVisible(true);
		// The close-all slot of the action bar is reused here as the service-phone button.
		setCloseAllClickListener(v -> loadServicePhone());

		// pageUrl and both DAOs must be assigned before initWebView, because initWebView loads
		// pageUrl at once and link handlers may reach getRouteList.
		pageUrl = getIntent().getStringExtra("path");
		routeDao = new RouteDaoUtil(this);
		favoriteLocationDao = new FavoriteLocationDaoUtil(this);

		initWebView();
	}

	/**
	 * Fetches the service phone list and shows it. Region fields are sent only when province, city
	 * and county are all non-empty. For example, a location with an empty county sends no region
	 * at all, so the request goes out with an empty map. Result code 0 opens the bottom sheet.
	 * Code 9002 offers a button to FeedbackSubmitActivity, and any other code goes through
	 * showMessage.
	 */
	final void loadServicePhone() {
		ArrayMap map = new ArrayMap<>();
		if (AppSingleton.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
			map.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
			map.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
			map.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
		}

		// Logged-in users call the endpoint that also takes the user name; everyone else calls the
		// anonymous one with the same map.
		if (AppSingleton.getInstance().getLoggedIn()) {
			RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
							.loadServicePhoneWithLogin(AppSingleton.getInstance().getUserName(), map)
					, new HttpObserver(this, object -> {
						// Unchecked cast: the HttpObserver callback hands over a plain Object.
						ResponseEntity<ServicePhone> entity = (ResponseEntity<ServicePhone>) object;
						if (entity.getResultCode() == 0) {
							BottomSheetDialog dialog = new BottomSheetDialog(FeedbackWebActivity.this);
							dialog.setContentView(R.layout.service_phone_sheet);
							((TextView) dialog.findViewById(R.id.dial_time_range))
									.setText(entity.getData().getDescribe() + "\n（" + entity.getData().getStartTime() + "~" + entity.getData().getEndTime() + "）");
							RecyclerView phoneList = dialog.findViewById(R.id.service_phone_list);
							phoneList.setItemAnimator(new DefaultItemAnimator());
							phoneList.setLayoutManager(new LinearLayoutManager(FeedbackWebActivity.this));
							// The list length comes from the response, so the RecyclerView is not
							// told its size is fixed.
							phoneList.setHasFixedSize(false);
							phoneList.setAdapter(new ServicePhoneAdapter(entity.getData().getPhoneInfo()));
							dialog.findViewById(R.id.cancel_dial).setOnClickListener(v -> dialog.dismiss());
							dialog.show();
						} else if (entity.getResultCode() == 9002) {
							AppDialog.build(FeedbackWebActivity.this
									, entity.getMessage()
									, "去留言"
									, "取消"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
											startActivity(new Intent(FeedbackWebActivity.this
													, FeedbackSubmitActivity.class));
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}
									}).show();
						} else {
							showMessage(ApiException.getApiExceptionMessage(entity));
						}
					}));
		} else {
			// Mirrors the logged-in branch line for line, so any change to the sheet or to the
			// 9002 handling has to be made in both branches.
			RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
							.loadServicePhoneWithoutLogin(map)
					, new HttpObserver(this, object -> {
						ResponseEntity<ServicePhone> entity = (ResponseEntity<ServicePhone>) object;
						if (entity.getResultCode() == 0) {
							BottomSheetDialog dialog = new BottomSheetDialog(FeedbackWebActivity.this);
							dialog.setContentView(R.layout.service_phone_sheet);
							((TextView) dialog.findViewById(R.id.dial_time_range))
									.setText(entity.getData().getDescribe() + "\n（" + entity.getData().getStartTime() + "~" + entity.getData().getEndTime() + "）");
							RecyclerView phoneList = dialog.findViewById(R.id.service_phone_list);
							phoneList.setItemAnimator(new DefaultItemAnimator());
							phoneList.setLayoutManager(new LinearLayoutManager(FeedbackWebActivity.this));
							phoneList.setHasFixedSize(false);
							phoneList.setAdapter(new ServicePhoneAdapter(entity.getData().getPhoneInfo()));
							dialog.findViewById(R.id.cancel_dial).setOnClickListener(v -> dialog.dismiss());
							dialog.show();
						} else if (entity.getResultCode() == 9002) {
							AppDialog.build(FeedbackWebActivity.this
									, entity.getMessage()
									, "去留言"
									, "取消"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
											startActivity(new Intent(FeedbackWebActivity.this
													, FeedbackSubmitActivity.class));
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}
									}).show();
						} else {
							showMessage(ApiException.getApiExceptionMessage(entity));
						}
					}));
		}
	}

	/**
	 * Single-button notice dialog used for API errors and the "region not served" message. Both
	 * callbacks only dismiss, so any way out of the dialog closes it.
	 */
	public void showMessage(String message) {
		AppDialog.build(this
				, message
				, "知道了"
				, new AppDialog.ButtonActionListener() {
					@Override
					public void onPositiveClick(DialogInterface dialog, View view) {
						dialog.dismiss();
					}

					@Override
					public void onNegativeClick(DialogInterface dialog, View view) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initWebView() {
		LogUtility.w("pageUrl:" + pageUrl);
		webView = findViewById(R.id.feedback_web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings webSettings = webView.getSettings();
		// Pages need JavaScript because their script raises alerts, which onJsAlert below turns
		// into toasts.
		webSettings.setJavaScriptEnabled(true);

		// This client handles SSL errors, page titles and link routing. On a certificate error it
		// cancels the load, so the page is not shown.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page's own title replaces the loading placeholder set in onCreate.
				setTitleText(view.getTitle());
			}

			// Page links ending in these paths trigger native actions instead of loading
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the tapped URL. Any URL that
				// matches none of the suffixes returns false and loads normally.
				boolean handled = false;
				// Matching is by suffix only, so the host is ignored. A trailing query breaks the
				// match: ".../feedback/103/change_phone?a=1" ends with "?a=1", falls through every
				// branch and is loaded as a page.
				if (url.endsWith("/feedback/103/change_phone")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this)) {
						startActivity(new Intent(FeedbackWebActivity.this, ReplacePhoneActivity.class));
					}
					// The link is consumed even when the login check fails, so the WebView never
					// navigates to these action URLs.
					handled = true;
				} else if (url.endsWith("/feedback/104/code_login")) {
					// An already logged-in user gets a plain notice instead of the login screen.
					if(AppSingleton.getInstance().getLoggedIn()){
						new AlertDialog.Builder(FeedbackWebActivity.this).setMessage("您已经登录了哦").show();
					}else {
						startActivity(new Intent(FeedbackWebActivity.this, PhoneLoginActivity.class));
					}
					handled = true;
				} else if (url.endsWith("/feedback/201/pay")) {
					// The && short-circuits, so checkAuthReady runs only after the login check
					// passes. That matters because checkAuthReady reads getUserInfo without a null
					// check and may show a dialog.
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this) && checkAuthReady()) {
						startActivity(new Intent(FeedbackWebActivity.this, PayPremiumsActivity.class));
					}
					handled = true;
				} else if (url.endsWith("/feedback/301/harry_up")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this)) {
						// The toast appears before the request is sent and whatever its outcome.
						Toast.makeText(FeedbackWebActivity.this, "已收到您的反馈，正在为您处理哦", Toast.LENGTH_SHORT).show();
						sendHarryUpRequest();
					}
					handled = true;
				} else if (url.endsWith("/feedback/301/again_auth")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this) && checkAuthReady()) {
						startActivity(new Intent(FeedbackWebActivity.this, ChooseAuthTypeActivity.class));
					}
					handled = true;
				} else if (url.endsWith("feedback/301/again_auth_border")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this)) {
						AppDialog.build(FeedbackWebActivity.this
								, "撤销后将会删除您最近一次的认证记录，是否确认？"
								, "确认"
								, "取消"
								, new AppDialog.ButtonActionListener() {
									@Override
									public void onPositiveClick(DialogInterface dialog, View view) {
										dialog.dismiss();
										resetAuthenticate();
									}

									@Override
									public void onNegativeClick(DialogInterface dialog, View view) {
										dialog.dismiss();
									}
								}).show();
					}
					handled = true;
				} else if (url.endsWith("/feedback/302/query_auth")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this) && checkAuthReady()) {
						startActivity(new Intent(FeedbackWebActivity.this, IntegratedQueryActivity.class));
					}
					handled = true;
				} else if (url.endsWith("/feedback/303/representations")) {
					// Opens the feedback form without any login check, the same as
					// "/feedback/problem_feedback" below.
					startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
					handled = true;
				} else if (url.endsWith("/feedback/303/supplement_info")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this)) {
						// When the profile already has both a user name and an ID number, the
						// dialog's negative button leads to feedback. Otherwise the positive
						// button leads to AppendUserInfoActivity. The
						// "/feedback/304/collection_auth" branch repeats this logic exactly.
						if (!TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getUserName())
								&& !TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getIdNumber())) {
							AppDialog.build(FeedbackWebActivity.this
									, "检测到您的资料已完善，无需操作！"
									, "好的"
									, "反馈"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
											startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
										}
									}).show();
						} else {
							AppDialog.build(FeedbackWebActivity.this
									, Html.fromHtml(getString(R.string.complete_user_info_hint))
									, "完善"
									, "忽略"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
											startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}
									}).show();
						}
					}
					handled = true;
				} else if (url.endsWith("/feedback/problem_feedback")) {
					startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
					handled = true;
				} else if (url.endsWith("/feedback/304/try_again")) {
					// Same checks and target screen as the "/feedback/301/again_auth" link.
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this) && checkAuthReady()) {
						startActivity(new Intent(FeedbackWebActivity.this, ChooseAuthTypeActivity.class));
					}
					handled = true;
				} else if (url.endsWith("/feedback/304/collection_auth")) {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this)) {
						if (!TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getUserName())
								&& !TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getIdNumber())) {
							AppDialog.build(FeedbackWebActivity.this
									, "检测到您的资料已完善，无需操作！"
									, "好的"
									, "反馈"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
											startActivity(new Intent(FeedbackWebActivity.this, FeedbackSubmitActivity.class));
										}
									}).show();
						} else {
							AppDialog.build(FeedbackWebActivity.this
									, Html.fromHtml(getString(R.string.complete_user_info_hint))
									, "完善"
									, "忽略"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
											startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}
									}).show();
						}
					}
					handled = true;
				}

				return handled;
			}
		});

		// A JavaScript alert becomes a short toast and is confirmed at once, so the page script
		// continues. Returning true suppresses the WebView's own alert dialog.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Toast.makeText(FeedbackWebActivity.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}


		});

		webView.loadUrl(pageUrl);
	}

	/**
	 * Revokes the user's most recent authentication on the region server. The first route's URL
	 * becomes the base URL of the request. When there is no route, the user sees a "not served"
	 * message and nothing is sent. On success the login and profile checks run again before
	 * checkPayStatus.
	 */
	private void resetAuthenticate() {
		List<RouteEntity> routeEntities = getRouteList();
		if (routeEntities.isEmpty()) {
			showMessage("该地区服务尚未开通");
			return;
		}
		String baseUrl = routeEntities.get(0).getRouteUrl();
		// HttpResultFunc maps the raw response before it reaches the observer, so the callback
		// here ignores the payload.
		RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().createService(baseUrl)
						.resetLastAuthenticate(AppSingleton.getInstance().getUserName())
						.map(new HttpResultFunc<>())
				, new HttpObserver(this, responseEntity -> {
					if (OthersUtils.checkLogin((Context) FeedbackWebActivity.this) && checkAuthReady()) {
						checkPayStatus();
					}
				}));
	}

	/**
	 * Sends the hurry-up request for the "listId" extra, which falls back to 0 when the launching
	 * Intent lacks it. The response is only logged.
	 */
	private void sendHarryUpRequest() {
		ArrayMap<String, Object> map = new ArrayMap<>();
		map.put("listId", getIntent().getLongExtra("listId", 0));
		RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
						.hurryUp(AppSingleton.getInstance().getUserName(), map)
				, new HttpObserver(FeedbackWebActivity.this, object -> {
					ResponseEntity entity = (ResponseEntity) object;
					LogUtility.d("hahahahha harry up" + entity.getResultCode() + "///" + entity.getMessage());
				}));
	}

	// Back key walks the web history before leaving the screen
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			// Keys other than back, and back with no web history, fall through to the superclass.
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	/**
	 * True only when the user name and ID number are non-empty and a favourite location is set.
	 * Otherwise it shows the complete-profile dialog and returns false, or saves a default location
	 * and returns the re-run checks' result. It reads getUserInfo() without a null check, so callers
	 * run a login check first.
	 */
	boolean checkAuthReady() {
		if (TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getUserName())
				|| TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getIdNumber())) {
			AppDialog.build(this, Html.fromHtml(getString(R.string.complete_user_info_hint))
					, "完善"
					, "忽略"
					, new AppDialog.ButtonActionListener() {
						@Override
						public void onPositiveClick(DialogInterface dialog, View view) {
							dialog.dismiss();
							startActivity(new Intent(FeedbackWebActivity.this, AppendUserInfoActivity.class));
						}

						@Override
						public void onNegativeClick(DialogInterface dialog, View view) {
							dialog.dismiss();
						}
					}).show();
		} else if (AppSingleton.getInstance().getFavoriteLocation() == null) {
			// Save a default location and re-run the checks; this call reports their result
			LocationPickUtil.saveFavoriteLocation("山东省"
					, "德州市"
					, "夏津县"
					, new FavoriteLocationDaoUtil(FeedbackWebActivity.this));
			return this.checkAuthReady();
		} else {
			return true;
		}

		// Only the branch that shows the profile dialog reaches this line.
		return false;
	}

	/**
	 * Asks the region server for the user's pay status. The request carries the encrypted ID
	 * field, the user name, and the region only when all three region parts are non-empty. It uses
	 * getRouteList's first route and stops with a message when there are none. It reads
	 * getUserInfo without a null check, so it follows checkAuthReady in the shown call path.
	 */
	final void checkPayStatus() {
		ArrayMap map = new ArrayMap<>();
		map.put("idNumberEnc", AppSingleton.getInstance().getUserInfo().getIdNumberEnc());
		map.put("userName", AppSingleton.getInstance().getUserInfo().getUserName());
		if (AppSingleton.getInstance().getFavoriteLocation() != null
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
			map.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
			map.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
			map.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
		}

		List<RouteEntity> routeEntities = getRouteList();
		if (routeEntities.isEmpty()) {
			showMessage("该地区服务尚未开通");
			return;
		}
		String baseUrl = routeEntities.get(0).getRouteUrl();
		RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().createService(baseUrl)
						.loadPayStatus(AppSingleton.getInstance().getUserName(), map)
				, new HttpObserver(FeedbackWebActivity.this, object -> {
					ResponseEntity<PayStatus> entity = (ResponseEntity<PayStatus>) object;
					// On code 0, level "1" opens RetiredAuthInfoActivity with helpType 0. Any
					// other non-null level shows the not_auth_user text, and a null level shows
					// can_not_auth. Non-zero codes go through showMessage.
					if (entity.getResultCode() == 0) {
						if (entity.getData().getUserLevel() != null) {
							if (entity.getData().getUserLevel().equals("1")) {
								startActivity(new Intent(FeedbackWebActivity.this, RetiredAuthInfoActivity.class).putExtra("helpType", 0));
							} else {
								AppDialog.build(FeedbackWebActivity.this
										, getString(R.string.not_auth_user)
										, "知道了"
										, new AppDialog.ButtonActionListener() {
											@Override
											public void onPositiveClick(DialogInterface dialog, View view) {
												dialog.dismiss();
											}

											@Override
											public void onNegativeClick(DialogInterface dialog, View view) {
												dialog.dismiss();
											}
										}).show();
							}
						} else {
							AppDialog.build(FeedbackWebActivity.this
									, getString(R.string.can_not_auth)
									, "知道了"
									, new AppDialog.ButtonActionListener() {
										@Override
										public void onPositiveClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}

										@Override
										public void onNegativeClick(DialogInterface dialog, View view) {
											dialog.dismiss();
										}
									}).show();
						}

						// Runs after the level handling above, whatever branch it took. A bind
						// status of "0" triggers device registration.
						if (entity.getData().getUserDeviceBindStatus().equals("0")) {
							bindDeviceToken();
						}
					} else {
						showMessage(ApiException.getApiExceptionMessage(entity));
					}
				}));
	}

	/**
	 * Registers this device's token with the app service. deviceVersion is a fixed prefix plus the
	 * package versionName. For example, versionName "2.1.0" yields that prefix followed by
	 * "2.1.0". If the package lookup throws, that key is left out and the request still goes out.
	 */
	final void bindDeviceToken() {
		ArrayMap<String, Object> deviceInfo = new ArrayMap<>();
		deviceInfo.put("deviceType", "Android");
		deviceInfo.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
		try {
			PackageManager manager = getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			deviceInfo.put("deviceVersion", "Xiajin-" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
				.bindUserDeviceToken(AppSingleton.getInstance().getUserName(), deviceInfo)
				, new DefaultObserver<ResponseBody>() {
					@Override
					public void onNext(ResponseBody body) {
						logResponse(body);
					}

					public void logResponse(ResponseBody body) {
						try {
							// ResponseBody.string() reads and consumes the body, so it can be read
							// only once.
							LogUtility.w("device token has send" + body.string());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}


					@Override
					public void onComplete() {
						LogUtility.d("device token send complete!");
					}
				});
	}

	/**
	 * Looks up the current user's favourite location in the database by user ID, not through
	 * AppSingleton's cached location. It then queries routes for that province, city and county,
	 * with "0" and "1" as further filter arguments.
	 */
	private List<RouteEntity> getRouteList() {
		FavoriteLocation location = null;
		if (AppSingleton.getInstance().getUserInfo() != null
				&& AppSingleton.getInstance().getUserInfo().getUserId() != null) {
			location = favoriteLocationDao.findByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
		}

		// Stays empty when there is no user, no user ID, no saved location, or a null region part.
		// Callers treat an empty list as "region not served". Empty strings pass these null checks
		// and still reach findRoutes.
		List<RouteEntity> routeEntities = new ArrayList<>();
		if (location != null && location.getProvince() != null && location.getCity() != null && location.getCounty() != null) {
			routeEntities = routeDao.findRoutes(location.getProvince(), location.getCity(), location.getCounty(), "0", "1");
		}

		return routeEntities;
	}
}
