/*
 * Implements the data source by sending each request through ApiManager and subscribing the
 * caller's Observer to the result. The base URL is built from the "local-app-server" host plus a
 * service prefix. Every network method first checks that the token in OnlineBidSingleton is
 * non-empty and that the host is configured; if either check fails, the method returns without a
 * request and the Observer gets no callback at all. The token and host are read again on each
 * call, so a change takes effect on the next request. File upload takes a separate path: Luban
 * compresses the image, which is then uploaded to a base URL and file path also taken from
 * OnlineBidSingleton.
 */
package com.calvatix.socialsecurity.module_onlinebid.data.source;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.BaseApiService;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodeStatusBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.OtherAuthStatus;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.ValidateBean;
import com.calvatix.socialsecurity.module_onlinebid.data.service.OnlineBidService;

import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Holds no state of its own; all configuration comes from OnlineBidSingleton and
 * ExtensionsKt.getServerHosts().
 */
public class OnlineBidMainDataSource implements OnlineBidDataSource {

    @Override
    public void getFormTemplate(Long templateId, Observer<ResponseEntity<TemplateBean>> observer) {
        // Without the host check, string concatenation would start the base URL with the text
        // "null". Once both checks pass, the service is created for the "/online/v2.0/mobile/"
        // prefix. For example, with host H and templateId 7, the request goes to
        // H/online/v2.0/mobile/api/template/getDetail/7.
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).getFormTemplate(OnlineBidSingleton.getInstance().getToken(), templateId),
                    observer);
        }
    }

    @Override
    public void getNodeStatus(Long businessId, Observer<ResponseEntity<NodeStatusBean>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).getNodeStatus(OnlineBidSingleton.getInstance().getToken(), businessId),
                    observer);
        }
    }

    @Override
    public void getBusinessDetial(Long businessId, Observer<ResponseEntity<LoadBusinessBean>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).getBusinessDetial(OnlineBidSingleton.getInstance().getToken(), businessId),
                    observer);
        }
    }

    @Override
    public void createBusiness(ArrayMap<String, Object> map, Observer<ResponseEntity<Object>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).createBusiness(OnlineBidSingleton.getInstance().getToken(), map),
                    observer);
        }
    }

    @Override
    public void processBusiness(ArrayMap<String, Object> map, Observer<ResponseEntity<Object>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).processBusiness(OnlineBidSingleton.getInstance().getToken(), map),
                    observer);
        }
    }

    @Override
    public void getTemplateStatus(Long templateId, String lastModifyTime, Observer<ResponseEntity<Object>> observer) {
        // lastModifyTime is passed through unchanged as a query value; Retrofit leaves a null
        // templateId or lastModifyTime out of the query rather than sending it.
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).getTemplateStatus(OnlineBidSingleton.getInstance().getToken(), templateId, lastModifyTime),
                    observer);
        }
    }

    @Override
    public void loadBusinessList(Observer<ResponseEntity<ArrayList<BusinessListBean>>> observer) {
        // The request carries only the token header and has no paging or filter argument.
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).loadBusinessList(OnlineBidSingleton.getInstance().getToken()),
                    observer);
        }
    }

    /**
     * Not declared in OnlineBidDataSource. It skips the token and host checks the other methods
     * make and reads its base URL and upload path from OnlineBidSingleton. Only the compressed
     * file is uploaded, so the FileUploadObserver hears nothing until compression ends.
     */
    public void onlineUploadFile(String fileName, String filePath, Context context, FileUploadObserver<ResponseBody> observer) {
        File file = new File(filePath);
        // File.length() returns 0 for a missing file, so this log shows whether filePath pointed
        // at a real file before compression.
        L.d("origin file exist -> " + file.exists() + " file length -> " + file.length());
        // ignoreBy(200) sets the size threshold, in kilobytes, below which Luban leaves a file
        // uncompressed. launch() starts the work and returns, so this method can finish before any
        // upload begins.
        Luban.with(context).load(file).ignoreBy(200).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File f) {
                // A null compressor result is reported the same way as the other failure branches.
                if (f != null) {
                    L.d("compress file exist -> " + f.exists() + " file length -> " + f.length());
                    // Both values must be set in OnlineBidSingleton before uploading; if either is
                    // missing, the observer gets onError instead of a request being built with a
                    // null URL.
                    if (OnlineBidSingleton.getInstance().getBaseUrl() != null && OnlineBidSingleton.getInstance().getFileUrl() != null) {
                        ApiManager.INSTANCE.universalFileUpload(ApiManager.INSTANCE.createService(OnlineBidSingleton.getInstance().getBaseUrl() , BaseApiService.class), OnlineBidSingleton.getInstance().getFileUrl(), f, observer);
                    } else {
                        observer.onError(new RuntimeException("上传失败，请返回重试"));
                    }
                } else {
                    observer.onError(new RuntimeException("上传失败，请返回重试"));
                }
            }

            @Override
            public void onError(Throwable e) {
                // The compressor's Throwable is replaced by a fixed-message RuntimeException, so
                // the observer sees one message for every failure and does not receive the
                // original cause.
                observer.onError(new RuntimeException("上传失败，请返回重试"));
            }
        }).launch();

    }

    @Override
    public void resetBiz(String businessId, Observer<ResponseEntity<Object>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // Uses the "/insurance/v2.0/mobile/" prefix, as do deleteBusiness, canPayBack,
            // submitPayBack and authStrategy; changing a prefix moves the call to another service
            // path on the same host.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", OnlineBidService.class).resetBiz(OnlineBidSingleton.getInstance().getToken(), businessId),
                    observer);
        }
    }

    @Override
    public void deleteBusiness(Long id, Observer<ResponseEntity<Object>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", OnlineBidService.class).deleteBusinessItem(OnlineBidSingleton.getInstance().getToken(), id),
                    observer);
        }
    }

    @Override
    public void validateIdNumber(ArrayMap<String, Object> map, Observer<ResponseEntity<ValidateBean>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // Calls the POST validateIdentity endpoint, so the map becomes the JSON body; the GET
            // validateIdNumber endpoint would send the same entries as query parameters instead.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", OnlineBidService.class).validateIdentity(OnlineBidSingleton.getInstance().getToken(), map),
                    observer);
        }
    }

    @Override
    public void canPayBack(String idNumber, Observer<ResponseEntity<PayBackBean>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // idNumber is URL-encoded into the path, and Retrofit refuses a null path value, so a
            // null idNumber makes the request fail instead of being sent.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", OnlineBidService.class).canPayBack(OnlineBidSingleton.getInstance().getToken(), idNumber),
                    observer);
        }
    }

    @Override
    public void submitPayBack(ArrayMap<String, Object> map, Observer<ResponseEntity<String>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", OnlineBidService.class).submitPayBack(OnlineBidSingleton.getInstance().getToken(), map),
                    observer);
        }
    }

    public void loadRealAuthState(Observer<ResponseEntity<Integer>> observer) {
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The only call here sent to the "/certification/v2.0/mobile/" prefix. It is public
            // but outside OnlineBidDataSource, so callers must hold this concrete type.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/certification/v2.0/mobile/", OnlineBidService.class).loadRealAuthState(OnlineBidSingleton.getInstance().getToken()),
                    observer);
        }
    }

    public void authStrategy(ArrayMap<String, Object> map, Observer<ResponseEntity<OtherAuthStatus>> observer) {
        // Each map entry becomes a query parameter of the GET request. Like loadRealAuthState,
        // this method is not in OnlineBidDataSource.
        if (!TextUtils.isEmpty(OnlineBidSingleton.getInstance().getToken()) && ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", OnlineBidService.class).authStrategy(OnlineBidSingleton.getInstance().getToken(), map),
                    observer);
        }
    }

}
