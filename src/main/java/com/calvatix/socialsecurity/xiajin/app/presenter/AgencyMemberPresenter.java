/*
 * Loads, adds and deletes agency members and the related insurance data for an IAgencyMemberView.
 * loadMemberList, deleteAuthMember and loadInsuranceTypeByPlace go through IAgencyMemberBiz.
 * doAddMember and loadPayMemberList build an ApiService from the "local-app-server" host plus a
 * path, then subscribe through ApiManager with the token held in AppSingleton. Each callback reads
 * the nullable view again, because destroy() may clear it while a request is still running.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.biz.IAgencyMemberBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.IUserInfoBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.AgencyMemberBizImpl;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.UserInfoBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListener;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IAgencyMemberView;

import java.util.ArrayList;

public class AgencyMemberPresenter {

    @Nullable
    private IAgencyMemberView agencyMemberView;
    private IAgencyMemberBiz agencyMemberBiz;
    private IUserInfoBiz userInfoBiz;

    public AgencyMemberPresenter(@Nullable IAgencyMemberView agencyMemberView) {
        this.agencyMemberView = agencyMemberView;
        agencyMemberBiz = new AgencyMemberBizImpl();
        userInfoBiz = new UserInfoBizImpl();
    }

    /**
     * Requests the member list with an empty parameter map and passes serverUrl through to the biz
     * layer.
     */
    public void loadMemberList(String serverUrl) {
        if (agencyMemberView != null) {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            agencyMemberBiz.loadMemberList(serverUrl, arrayMap, new HttpObserver<>(agencyMemberView.loadThisContext(), true, new HttpDataListener<ArrayList<AgentMember>>() {

                @Override
                 public void onNext(ArrayList<AgentMember> agentMemberList) {
                    // Tags each returned member with dbType "1" before the list reaches the view;
                    // an empty list is shown as is.
                    for (int i = 0; i < agentMemberList.size(); i++) {
                        agentMemberList.get(i).setDbType("1");
                    }
                    if (agencyMemberView != null)
                        agencyMemberView.showMemberList(agentMemberList, true);
                 }
            }));
        }
    }


    /**
     * Builds the add-member request from the view's inputs and the selected location, then posts
     * it directly. Result code 0 reports success, 3012 shows a not-found message, and every other
     * code becomes an error message.
     */
    public void doAddMember(String serverUrl) {

        if (agencyMemberView != null) {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("agentType", agencyMemberView.gainAgencyType());
            arrayMap.put("idNumber", agencyMemberView.gainAddMemberIdNumber());
            // A null agency type or type "1" forces insuranceType "00". Any other type sends the
            // view's choice; for example, type "2" with insurance "03" sends "03".
            if (agencyMemberView.gainAgencyType() != null && !agencyMemberView.gainAgencyType().equals("1")) {
                arrayMap.put("insuranceType", agencyMemberView.gainInsuranceType());
            } else {
                arrayMap.put("insuranceType", "00");
            }
            arrayMap.put("userName", agencyMemberView.gainAddMemberName());
            // Adds location fields only when province, city and county are all non-empty; a
            // partial location sends none of them.
            if (AppSingleton.getInstance().getSelectedLocation() != null
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
                arrayMap.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
                arrayMap.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                arrayMap.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
            }
            // Without a "local-app-server" host there is no URL to call, so the method returns and
            // the view gets no callback.
            String apiUrl = null;
            if(ExtensionsKt.getServerHosts().get("local-app-server") != null)
                apiUrl = ExtensionsKt.getServerHosts().get("local-app-server")+"/resident/v2.0/mobile/";
            if (apiUrl == null)
                return;
            ApiService apiService = ApiManager.INSTANCE.createService(apiUrl, ApiService.class);
            ApiManager.INSTANCE.toSubscribe(apiService.doAddMember(AppSingleton.getInstance().getToken(), arrayMap), new HttpObserver<>(agencyMemberView.loadThisContext(), true, responseData -> {
                L.d("responseData:" + responseData);
                if (agencyMemberView != null) {
                    // Checks the result code for null before unboxing it; a null code falls to the
                    // generic error branch.
                    if (responseData.getResultCode() != null && responseData.getResultCode() == 0) {
                        agencyMemberView.showAddSuccess();
                    } else if (responseData.getResultCode() != null && 3012 == responseData.getResultCode()) {
                        // Uses the app-wide message stored for code 3012 when it exists and falls
                        // back to the built-in text otherwise. The server's own message is passed
                        // alongside.
                        SparseArray<String> errorMessage = AppSingleton.getInstance().getErrorMessage();
                        String message = "找不到该用户参保信息";
                        if (errorMessage != null && errorMessage.get(responseData.getResultCode()) != null) {
                            message = errorMessage.get(responseData.getResultCode());
                        }
                        agencyMemberView.showNotFound(message, responseData.getMessage());
                    } else {
                        agencyMemberView.showError(ApiException.getApiExceptionMessage(responseData));
                    }
                }
            }));
        }
    }


    /**
     * The observer uses the caller's context rather than the view's, but a view is still needed to
     * start the request and to report success.
     */
    public void deleteAuthMember(Context context, String orgCode, String id) {
        if (agencyMemberView != null) {
            agencyMemberBiz.deleteAuthMember(orgCode, id, new HttpObserver<>(context, true, new HttpDataListener<Object>() {
                @Override
                public void onNext(Object o) {
                    if (agencyMemberView != null)
                        agencyMemberView.showDeleteSuccess();
                }
            }));
        }
    }

    /**
     * Clears the view and biz references. Afterwards, methods guarded by the view check return
     * without sending anything.
     */
    public void destroy() {
        if (null != agencyMemberView) {
            agencyMemberView = null;
        }
        if (null != agencyMemberBiz) {
            agencyMemberBiz = null;
        }
    }

    public void loadPayMemberList(String serverUrl) {

        // The view's insurance type is sent as the filter, so without one nothing is requested.
        if (agencyMemberView != null && agencyMemberView.gainInsuranceType() != null) {
            String apiUrl = null;
            if(ExtensionsKt.getServerHosts().get("local-app-server") != null)
                apiUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";
            // Also stops when the token is empty, so a missing host or token ends silently without
            // a callback.
            if(apiUrl == null || TextUtils.isEmpty(AppSingleton.getInstance().getToken()))
                return;
            ApiService apiService = ApiManager.INSTANCE.createService(apiUrl, ApiService.class);
            ApiManager.INSTANCE.toSubscribe(apiService.loadAgencyPayMembers(AppSingleton.getInstance().getToken(), agencyMemberView.gainInsuranceType()), new HttpObserver<>(agencyMemberView.loadThisContext(), true, (responseData) -> {
                // Result code 0 hands the returned list to showMemberList; any other code becomes
                // an error message.
                if (responseData.getResultCode() == 0) {
                    ArrayList list = responseData.getData();
                    if (agencyMemberView != null)
                        agencyMemberView.showMemberList(list, true);
                }
                else {
                    if (agencyMemberView != null)
                        agencyMemberView.showError(ApiException.getApiExceptionMessage(responseData));
                }
            }));
        }
    }

    /**
     * Sends the selected location only when province, city and county are all present and an empty
     * map otherwise. The returned insurance types are shown as tabs.
     */
    public void loadInsuranceTypeByPlace() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
            params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
        agencyMemberBiz.loadInsuranceTypeByPlace(params, new HttpObserver<>(agencyMemberView.loadThisContext(), true, (data) -> {
            if (agencyMemberView != null)
                agencyMemberView.showInsuranceTab(data);
        }));
    }
}
