/*
 * Builds and sends the social-insurance query requests behind the main query screen. Most methods
 * fill an ArrayMap of parameters. They take identity, and sometimes region, either from the bound
 * relative held in QuerySingleton or from the current user and selected location. Each method then
 * builds a base URL, creates a QueryService through ApiManager, and passes the call, with the
 * singleton's token, and the caller's observer to ApiManager.toSubscribe. The class keeps no
 * fields, so all shared state is read from QuerySingleton and the server host map at call time.
 * When a required host, base URL, location or token is missing, a method returns early and the
 * observer is never handed to anything.
 */
package com.calvatix.socialsecurity.modulequery.data.source;

import android.support.v4.util.ArrayMap;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.modulequery.QuerySingleton;
import com.calvatix.socialsecurity.modulequery.data.QueryMainDataSource;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo;
import com.calvatix.socialsecurity.modulequery.data.service.QueryService;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 主界面数据源
 */

public class QueryMainRemoteDataSource implements QueryMainDataSource {


    /**
     * 获取险种
     */
    @Override
    public void loadInsuranceTypeChoice(int insuranceCategory, Observer<ResponseEntity<ArrayList<InsuranceCategory>>> observer) {

        // Relative mode needs both a non-null MeBindWhoEntity and getRelative() true. If
        // getRelative() is true but no entity is stored, the method falls through to the own-user
        // branch below.
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("province", bindWhoEntity.getProvince());// 省名称
            params.put("city", bindWhoEntity.getCity());// 市名称
            params.put("county", bindWhoEntity.getCounty());// 县区名称
        } else {
            // In own-user mode only the region is sent here, with no userId or other identity
            // keys, so the region alone shapes the request.
            FavoriteLocation favoriteLocation = QuerySingleton.getInstance().getSelectLocation();
            // A missing location aborts the whole request, unlike the status queries, which send
            // empty strings instead. The observer gets no callback in that case.
            if (favoriteLocation == null) return;
            params.put("province", favoriteLocation.getProvince());// 省名称
            params.put("city", favoriteLocation.getCity());// 市名称
            params.put("county", favoriteLocation.getCounty());// 县区名称
        }


        // The host is looked up by key on every call. A null entry ends the method silently, after
        // the params have been built for nothing.
        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        // The path is appended directly to the host string. For example, a host value H gives the
        // base URL H followed by /insurance/v2.0/mobile/.
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        // A new service is created on every request from the URL just built, so a changed host
        // takes effect on the next call.
        QueryService service = ApiManager.INSTANCE.createService(baseUrl, QueryService.class);

        // insuranceCategory goes to the service as its own argument and is never placed in params.
        ApiManager.INSTANCE.toSubscribe(service.loadInsuranceTypeChoice(QuerySingleton.getInstance().getToken(), insuranceCategory, params), observer);
    }


    /**
     * 获取养老缴费状态
     */

    @Override
    public void loadPensionState(Observer<ResponseEntity<PayStatus>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
            params.put("province", bindWhoEntity.getProvince());// 省名称
            params.put("city", bindWhoEntity.getCity());// 市名称
            params.put("county", bindWhoEntity.getCounty());// 县区名称
        } else {
            // Each field falls back to "" on its own. A user without a selected location still
            // sends real identity fields with an empty region, and the reverse also holds.
            UserInfo userInfo = QuerySingleton.getInstance().getCurrentUser();
            FavoriteLocation favoriteLocation = QuerySingleton.getInstance().getSelectLocation();
            params.put("userId", userInfo != null ? userInfo.getUserId() : "");
            params.put("idNumberEnc", userInfo != null ? userInfo.getIdNumberEnc() : "");
            params.put("userName", userInfo != null ? userInfo.getUserName() : "");
            params.put("province", favoriteLocation != null ? favoriteLocation.getProvince() : "");// 省名称
            params.put("city", favoriteLocation != null ? favoriteLocation.getCity() : "");// 市名称
            params.put("county", favoriteLocation != null ? favoriteLocation.getCounty() : "");// 县区名称
        }

        // The host is checked first, then the token. Either missing value stops the request before
        // any service is created.
        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        // This is the only method in the class that refuses to send when the token is null. The
        // other methods pass getToken() through unchecked.
        if (QuerySingleton.getInstance().getToken() == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);
        ApiManager.INSTANCE.toSubscribe(service.loadPayStatus(QuerySingleton.getInstance().getToken(), params), observer);
    }


    /**
     * 获取医疗缴费状态
     */
    @Override
    public void loadMedicalState(Observer<ResponseEntity<MedicinePayStatus>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
            params.put("province", bindWhoEntity.getProvince());// 省名称
            params.put("city", bindWhoEntity.getCity());// 市名称
            params.put("county", bindWhoEntity.getCounty());// 县区名称
        } else {
            // Unlike loadPensionState, this own-user branch puts no userId key, while the relative
            // branch above does. The two modes therefore send different key sets.
            UserInfo userInfo = QuerySingleton.getInstance().getCurrentUser();
            FavoriteLocation favoriteLocation = QuerySingleton.getInstance().getSelectLocation();
            params.put("idNumberEnc", userInfo != null ? userInfo.getIdNumberEnc() : "");
            params.put("userName", userInfo != null ? userInfo.getUserName() : "");
            params.put("province", favoriteLocation != null ? favoriteLocation.getProvince() : "");// 省名称
            params.put("city", favoriteLocation != null ? favoriteLocation.getCity() : "");// 市名称
            params.put("county", favoriteLocation != null ? favoriteLocation.getCounty() : "");// 县区名称
        }

        // Medical status is served from QuerySingleton.getBaseUrl() under /foundation/v1.1/mobile/
        // rather than from the server host map. A null base URL ends the call silently.
        if (QuerySingleton.getInstance().getBaseUrl() == null) return;
        String baseUrl = QuerySingleton.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);
        ApiManager.INSTANCE.toSubscribe(service.loadMedicinePayStatus(QuerySingleton.getInstance().getToken(), params), observer);
    }

    /**
     * 获取养老缴费记录列表信息
     */
    @Override
    public void loadPensionList(String insuranceType, Observer<ResponseEntity<ArrayList<PayRecord>>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        // Neither branch adds province, city or county, so this list query is identified by user
        // fields and the insuranceType argument only.
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
        } else {
            // A missing user is sent as empty strings, as in the status queries.
            UserInfo userInfo = QuerySingleton.getInstance().getCurrentUser();
            params.put("userId", userInfo != null ? userInfo.getUserId() : "");
            params.put("idNumberEnc", userInfo != null ? userInfo.getIdNumberEnc() : "");
            params.put("userName", userInfo != null ? userInfo.getUserName() : "");
        }

        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);

        // insuranceType is a separate service argument here, not a params entry.
        ApiManager.INSTANCE.toSubscribe(service.loadPensionListByInsuranceType(QuerySingleton.getInstance().getToken(), insuranceType, params), observer);
    }


    /**
     * 获取用户工资账户列表及信息
     */
    @Override
    public void loadStaffState(String insuranceType, Observer<ResponseEntity<StaffUserInfo>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
            params.put("province", bindWhoEntity.getProvince());// 省名称
            params.put("city", bindWhoEntity.getCity());// 市名称
            params.put("county", bindWhoEntity.getCounty());// 县区名称
            // Here insuranceType is placed inside params in both branches, unlike loadPensionList
            // and loadStaffList, which pass it as a separate argument.
            params.put("insuranceType", insuranceType);

        } else {
            UserInfo userInfo = QuerySingleton.getInstance().getCurrentUser();
            FavoriteLocation favoriteLocation = QuerySingleton.getInstance().getSelectLocation();
            params.put("userId", userInfo != null ? userInfo.getUserId() : "");
            params.put("idNumberEnc", userInfo != null ? userInfo.getIdNumberEnc() : "");
            params.put("userName", userInfo != null ? userInfo.getUserName() : "");
            params.put("province", favoriteLocation != null ? favoriteLocation.getProvince() : "");// 省名称
            params.put("city", favoriteLocation != null ? favoriteLocation.getCity() : "");// 市名称
            params.put("county", favoriteLocation != null ? favoriteLocation.getCounty() : "");// 县区名称
            params.put("insuranceType", insuranceType);
        }

        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);
        ApiManager.INSTANCE.toSubscribe(service.loadStaffState(QuerySingleton.getInstance().getToken(), params), observer);
    }


    /**
     * 获取用户工资缴费记录
     */
    @Override
    public void loadStaffList(String insuranceType, Observer<ResponseEntity<ArrayList<StaffPayRecord>>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        // There is no own-user branch. Outside relative mode, params stays empty and the request
        // carries just the token, insuranceType and an empty map.
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
        }


        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);
        // insuranceType travels as its own argument alongside the params map.
        ApiManager.INSTANCE.toSubscribe(service.loadStaffPayRecord(QuerySingleton.getInstance().getToken(), insuranceType, params), observer);
    }


    /**
     * 获取当前认证周期
     */
    @Override
    public void queryAuthTime(Observer<ResponseEntity<AuthCycle>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
            // isAgent is put as the integer 1 only in relative mode. Outside it, the key is absent
            // and params is empty.
            params.put("isAgent", 1);
        }

        // Like loadMedicalState, this uses the singleton's base URL with /foundation/v1.1/mobile/,
        // not the host map.
        if (QuerySingleton.getInstance().getBaseUrl() == null) return;
        String baseUrl = QuerySingleton.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl, QueryService.class);
        ApiManager.INSTANCE.toSubscribe(service.queryAuthCycle(QuerySingleton.getInstance().getToken(), params), observer);

    }

    /**
     * Loads authentication records as a map from String keys to record lists. Params hold identity
     * only in relative mode. The request goes to the host map's server under
     * /certification/v2.0/mobile/, a different path from the insurance queries.
     */
    @Override
    public void loadAuthRecords(Observer<ResponseEntity<Map<String, ArrayList<AuthRecord>>>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
        }

        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/certification/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl, QueryService.class);
        // The token is read again at send time and may be null, since this method does not check
        // it.
        ApiManager.INSTANCE.toSubscribe(service.loadAuthRecords(QuerySingleton.getInstance().getToken(), params), observer);

    }


    /**
     * 获取用户年度待遇清单
     */
    @Override
    public void loadGrantRecord(@NotNull String year, Observer<ResponseEntity<ArrayList<GrantRecord>>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        // year goes to the service as its own argument. The params map holds identity fields
        // only in relative mode and is empty otherwise.
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
        }

        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);

        // The raw year string is passed unvalidated as a separate argument next to params.
        ApiManager.INSTANCE.toSubscribe(service.loadGrantRecordByYear(QuerySingleton.getInstance().getToken(), year, params), observer);
    }


    /**
     * 获取用户年度待遇总额
     */
    @Override
    public void loadGrantSummary(String currentYear, Observer<ResponseEntity<GrantRecord>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
        if (bindWhoEntity != null && QuerySingleton.getInstance().getRelative()) {
            params.put("userId", bindWhoEntity.getBindUserId());
            params.put("idNumberEnc", bindWhoEntity.getIdNumberEnc());
            params.put("userName", bindWhoEntity.getUserName());
        }
        // year is added after the identity branch, so it is present in both modes. Unlike
        // loadGrantRecord, it travels inside params rather than as its own argument.
        params.put("year", currentYear);

        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);
        // Returns a single GrantRecord rather than a list, built from the same identity rules as
        // loadGrantRecord.
        ApiManager.INSTANCE.toSubscribe(service.loadGrantSummary(QuerySingleton.getInstance().getToken(), params), observer);
    }


    /**
     * 获取关联用户列表
     */

    @Override
    public void loadMeBindWhoList(Observer<ResponseEntity<ArrayList<MeBindWhoEntity>>> observer) {

        // No params map is built, so the token is the only request data. The call goes to
        // /resident/v2.0/mobile/ and is the one request here that never reads the bound relative
        // or the selected location.
        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) return;
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/";

        QueryService service = ApiManager.INSTANCE.createService(baseUrl,
                QueryService.class);
        // Because the bound-relative entity is not consulted, this call behaves the same in
        // relative and own-user mode.
        ApiManager.INSTANCE.toSubscribe(service.loadMeBindWhoList(QuerySingleton.getInstance().getToken()), observer);
    }
}
