/*
 * Presenter for the agency-member screen: it reads search and form values from an attached
 * IAgencyMemberView, builds parameter maps, sends requests and pushes the results or errors back
 * to the view. Listing, removal and route lookup go through the biz objects; adding a member and
 * listing authorized members each build their own OkHttp client and Retrofit instance per call.
 * Every public method returns at once when no view is attached. Each callback checks the view
 * again, because detach() may clear it while a request is still running. Members from the plain
 * listing are tagged dbType "1" and members from the authorized listing "0", so the view can tell
 * the two sources apart in one list type.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.biz.IAgencyMemberBiz;
import com.calvatix.energy_drink.template_social_android.biz.IUserInfoBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.AgencyMemberBizImpl;
import com.calvatix.energy_drink.template_social_android.biz.impl.UserInfoBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.ApiService;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.view.IAgencyMemberView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 近亲属代理人 业务层
 */

public class AgencyMemberPresenter {

    /**
     * Null before attachment and after detach(); each method and callback reads it through a null
     * check.
     */
    @Nullable
    IAgencyMemberView view;
    /**
     * Both biz objects are created once in the constructor and never replaced. agencyMemberBiz's
     * requests are the ones cancelled by detach().
     */
    private IAgencyMemberBiz agencyMemberBiz;
    private IUserInfoBiz userInfoBiz;

    public AgencyMemberPresenter(@Nullable IAgencyMemberView view) {
        this.view = view;
        agencyMemberBiz = new AgencyMemberBizImpl();
        userInfoBiz = new UserInfoBizImpl();
    }

    /**
     * 近亲属被代理人列表
     * @param baseUrl
     */
    public void loadAgencyMembers(String baseUrl) {
        // With no view there is nowhere to read the search inputs from or to show results, so no
        // request is sent.
        if (view == null) {
            return;
        }

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("agentType", view.getSearchKeyword());
        // insuranceType is sent only when the view's value is non-empty, so an empty or null
        // member id leaves the key out entirely.
        if (!TextUtils.isEmpty(view.getMemberId())) {
            params.put("insuranceType", view.getMemberId());
        }
        // HttpObserver wraps the listener. onData receives the already unwrapped member list.
        agencyMemberBiz.queryAgencyMembers(baseUrl, params, new HttpObserver(view.getContext(), new HttpDataListener<ArrayList<AgencyMember>>() {
            @Override
            public void onData(ArrayList<AgencyMember> members) {
                // Tags every returned member with dbType "1" before display, marking it as coming
                // from this listing and not from loadAuthMembers.
                for (int i = 0; i < members.size(); i++) {
                    members.get(i).setDbType("1");
                }
                // The view is checked again because detach() may have cleared it while the request
                // was in flight.
                if (view != null) {
                    view.showMembers(members, true);
                }
            }
        }));
    }

    /**
     * 新增近亲属被代理人
     * @param baseUrl
     */
    public void addMember(String baseUrl) {
        if (view == null) {
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("agentType", view.getSearchKeyword());
        params.put("idNumber", view.getMemberName());
        params.put("insuranceType", view.getMemberId());
        params.put("userName", view.getMemberPhone());
        // The location fields are sent only as a complete set. If the shared favorite location is
        // null, or any of province, city or county is empty, none of the three keys is added.
        if( AppSingleton.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince()) && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            params.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
            params.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
            params.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }
        // The parameter map is built before this check, but nothing is sent when baseUrl is empty.
        // The user only sees a fixed toast.
        if (TextUtils.isEmpty(baseUrl)) {
            view.showToast("该地区服务尚未开通");
            return;
        }

        // This call builds its own client and Retrofit instance instead of going through
        // agencyMemberBiz. BASIC level logs only the request and response lines.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);

        try {
            // Connect, read and write timeouts all use AppConfig.DEFAULT_TIMEOUT in seconds. A
            // failed connection is retried by OkHttp.
            builder.connectTimeout(AppConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS);//设置超时
            builder.readTimeout(AppConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(AppConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

//创建retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/foundation/v1.0/mobile/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();

        // The proxy resolves ApiService paths against baseUrl plus a fixed path. That suffix ends
        // in "/", which Retrofit.Builder requires of a base URL.
        ApiService apiService = retrofit.create(ApiService.class);

        // The request runs on Schedulers.io(). Results come back on the main thread so the listener
        // can touch the view.
        apiService.doAddMember(AppSingleton.getInstance().getUserName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver(view.getContext(), new HttpDataListener<ResponseEntity<Object>>() {

                    @Override
                    public void onData(ResponseEntity<Object> responseData) {
                        // The whole response is logged before the view check, so it is logged even
                        // after detach.
                        LogUtility.d("responseData:" + responseData);
                        if (view == null) {
                            return;
                        }
                        // Result code 0 only triggers showLoading on the view. 3012 gets a
                        // dedicated message. Any other code becomes a toast built by ApiException.
                        if (responseData.getResultCode() == 0) {
                            view.showLoading();
                        } else if (responseData.getResultCode() == 3012) {
                            // The shared table is keyed by result code. If the table is null or
                            // has no entry for 3012, the fixed fallback text on the else branch is
                            // used.
                            SparseArray<String> errorCodeMessages = AppSingleton.getInstance().getErrorCodeMessages();
                            String text;
                            if (errorCodeMessages != null && errorCodeMessages.get(responseData.getResultCode()) != null) {
                                text = errorCodeMessages.get(responseData.getResultCode());
                            } else {
                                text = "找不到该用户参保信息";
                            }
                            // showMessage receives both the looked-up or fallback text and the
                            // server's own message.
                            view.showMessage(text, responseData.getMessage());
                        } else {
                            view.showToast(ApiException.getApiExceptionMessage(responseData));
                        }
                    }

                }));
    }

    /**
     * 删除近亲属被代理人
     * @param baseUrl
     * @param memberId
     */
    public void removeMember(Context context, String baseUrl, Long memberId) {
        if (view == null) {
            return;
        }
        // Unlike the other methods, the observer uses the caller's context rather than
        // view.getContext(). The view is still required to be attached before sending.
        agencyMemberBiz.removeAgencyMember(baseUrl, memberId, new HttpObserver(context, new HttpDataListener<Object>() {
            @Override
            public void onData(Object o) {
                // On success the response body is ignored. Only hideLoading is called.
                if (view != null) {
                    view.hideLoading();
                }
            }
        }));
    }

    /**
     * Clearing the view makes pending callbacks skip their UI work. cancelRequests stops what
     * agencyMemberBiz has in flight.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (agencyMemberBiz != null) {
            agencyMemberBiz.cancelRequests();
        }
    }

    /**
     * 授权相关的人员
     * @param baseUrl
     */
    public void loadAuthMembers(String baseUrl) {
        if (view == null) {
            return;
        }
        // The URL is checked before the client is built, so an empty baseUrl never reaches
        // Retrofit.Builder.
        if (TextUtils.isEmpty(baseUrl)) {
            view.showToast("该地区服务尚未开通");
            return;
        }


        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);

        try {
            builder.connectTimeout(AppConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS);//设置超时
            builder.readTimeout(AppConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(AppConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

//创建retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/foundation/v1.0/mobile/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        // Uses the same rule as loadAgencyMembers: agentType is always sent, and insuranceType
        // only when non-empty.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("agentType", view.getSearchKeyword());
        if (!TextUtils.isEmpty(view.getMemberId())) {
            params.put("insuranceType", view.getMemberId());
        }

        apiService.loadAgencyAuthMembers(AppSingleton.getInstance().getUserName(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver(view.getContext(), new HttpDataListener<ResponseEntity<List<AgencyMember>>>() {

                    @Override
                    public void onData(ResponseEntity<List<AgencyMember>> response) {
                        if (view == null) {
                            return;
                        }
                        if (response.getResultCode() == 0) {
                            // The cast relies on the deserialized List being an ArrayList, which
                            // is what Jackson builds for a List target by default.
                            ArrayList<AgencyMember> members = (ArrayList<AgencyMember>) response.getData();
                            // Tags every member with dbType "0", the counterpart of the "1" set in
                            // loadAgencyMembers.
                            for (int i = 0; i < members.size(); i++) {
                                members.get(i).setDbType("0");
                            }
                            view.showMembers(members, true);
                        } else {
                            view.showToast(ApiException.getApiExceptionMessage(response));
                        }
                    }

                }));
    }

    /**
     * 获取用户所有路由中心地址
     */
    public void loadUserInfo() {
        if (view == null) {
            return;
        }
        // queryRoutes takes no base URL, so this lookup does not depend on a selected region.
        userInfoBiz.queryRoutes( new HttpObserver(view.getContext(), new HttpDataListener<ResponseEntity>() {

            @Override
            public void onData(ResponseEntity responseData) {
                if (view == null) {
                    return;
                }
                if (responseData.getResultCode() == 0) {
                     // The data is passed on as a raw ArrayList without converting its elements.
                     ArrayList routes = (ArrayList) responseData.getData();
                     view.showRoutes(routes);
                } else {
                    view.showToast(ApiException.getApiExceptionMessage(responseData));
                }
            }

        }));
    }

}
