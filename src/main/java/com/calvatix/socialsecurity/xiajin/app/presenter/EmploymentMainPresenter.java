/*
 * Drives the employment main screen's network work through IEmploymentMainBiz and reports results
 * to IEmploymentMainView. It fetches an IM account id and IM login info, and uploads video in one
 * of two ways: as a single request through the biz layer, or through a VOD upload client.
 * getUploadAuth delivers an UploadAuthBean to the view, and uploadFile starts a VOD upload from an
 * address, auth, path and video id. When that client reports an expired token, its callback calls
 * refreshUploadAuth, which resumes the same client. Callbacks that touch the view check the field
 * first, so once destroy() clears it, late responses are dropped.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UploadAuthBean;
import com.calvatix.socialsecurity.xiajin.app.biz.IEmploymentMainBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.IEmploymentMainBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.xiajin.app.util.JsonUtil;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IEmploymentMainView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class EmploymentMainPresenter {


    // 指定上传的区域
    private String VOD_REGION = "cn-shanghai";
    // 指定是否使用断点续传
    private boolean VOD_RECORD_UPLOAD_PROGRESS_ENABLED = true;
    /**
     * Nullable view that every result goes to. destroy() sets it to null, and each method and
     * callback that touches it tests it first, so nothing reaches a torn-down screen.
     */
    private IEmploymentMainView employmentMainView;
    /**
     * Created once in the constructor and never replaced, so all requests share one
     * IEmploymentMainBizImpl.
     */
    private IEmploymentMainBiz employmentMainBiz;

    public EmploymentMainPresenter(@Nullable IEmploymentMainView employmentMainView) {
        this.employmentMainView = employmentMainView;
        employmentMainBiz = new IEmploymentMainBizImpl();
    }

    /**
     * Looks up the IM account id for a user code and site. It returns at once when the view is
     * gone, because the observer needs the view's context. Only a result code of 0 passes the data
     * to showAccid; other codes are not reported here.
     */
    public void getAccid(String userCode, String site) {
        if (employmentMainView == null) {
            return;
        }
        employmentMainBiz.getIMAccid(userCode, site, new HttpObserver<>(employmentMainView.loadThisContext(), true, entity -> {
            if (employmentMainView != null && entity.getResultCode() == 0) {
                employmentMainView.showAccid(entity.getData());
            }
        }));
    }

    /**
     * Fetches the IM login info for an accid and hands it to loginIM on result code 0. The
     * observer gets false for the flag that LawsPresenter fills from its showDialog argument.
     */
    public void getIMToken(String accid) {
        if (employmentMainView != null) {
            employmentMainBiz.getIMToken(accid, new HttpObserverNew<>(employmentMainView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<IMInfoBean>>() {
                @Override
                public void onSuccess(ResponseEntity<IMInfoBean> entity) {
                    if (employmentMainView != null && entity.getResultCode() == 0) {
                        IMInfoBean imInfoBean = entity.getData();
                        employmentMainView.loginIM(imInfoBean);
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            }));
        }
    }

    /**
     * Same flow as getIMToken, but it asks the biz layer to refresh the token and takes no accid.
     * A code of 0 again ends in loginIM, so the view logs in with the new info.
     */
    public void refreshIMToken() {
        if (employmentMainView != null) {
            employmentMainBiz.refreshIMToken(new HttpObserverNew<>(employmentMainView.loadThisContext(), false, new HttpDataListenerNew<ResponseEntity<IMInfoBean>>() {
                @Override
                public void onSuccess(ResponseEntity<IMInfoBean> entity) {
                    if (employmentMainView != null && entity.getResultCode() == 0) {
                        IMInfoBean imInfoBean = entity.getData();
                        employmentMainView.loginIM(imInfoBean);
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            }));
        }
    }

    /**
     * Uploads the whole file through the biz layer in one request, separate from the VOD client
     * path in uploadFile. Progress, success and failure each go to the view as they arrive.
     */
    public void uploadVideo(File videoFile) {
        if (employmentMainView != null) {
            employmentMainBiz.uploadVideo(videoFile, new FileUploadObserver<ResponseBody>() {
                @Override
                public void onUpLoadSuccess(ResponseBody responseBody) {
                    if (employmentMainView != null) {
                        try {
                            // string() reads the response body, and that read can throw
                            // IOException. The catch then closes the progress dialog, which the
                            // success path leaves to the view, and shows the exception message.
                            employmentMainView.uploadSuccess(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                            employmentMainView.dismissUploadProgressDialog();
                            employmentMainView.showTipDialog(e.getMessage());
                        }
                    }
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    if (employmentMainView != null) {
                        employmentMainView.dismissUploadProgressDialog();
                        // When networkThrowableToString returns null, the raw exception message is
                        // shown instead.
                        String errorMessage = OthersUtils.networkThrowableToString(e);
                        employmentMainView.showTipDialog(errorMessage == null ? e.getMessage() : errorMessage);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (employmentMainView != null) {
                        employmentMainView.updateUploadingProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * Requests VOD upload credentials with a body the caller builds. A code of 0 passes the
     * UploadAuthBean to showUploadAuth; any other code, or a transport error, ends in showError.
     */
    public void getUploadAuth(RequestBody body) {
        if (employmentMainView == null) {
            return;
        }
        employmentMainBiz.getUploadAuth(body, new HttpObserverNew<>(employmentMainView.loadThisContext(), true, new HttpDataListenerNew<ResponseEntity<UploadAuthBean>>() {
            @Override
            public void onSuccess(ResponseEntity<UploadAuthBean> entity) {
                if (employmentMainView != null) {
                    if (entity.getResultCode() == 0) {
                        employmentMainView.showUploadAuth(entity.getData());
                    } else {
                        employmentMainView.showError(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (employmentMainView != null) {
                    employmentMainView.showError(msg);
                }
            }
        }));
    }

    /**
     * Gets fresh credentials after an upload token expires and resumes the given client with them.
     * On code 0 with null data, neither resumeWithAuth nor showError is called; other codes and
     * errors go to showError.
     */
    public void refreshUploadAuth(RequestBody body, VODUploadClient uploader) {
        if (employmentMainView == null) {
            return;
        }
        employmentMainBiz.refreshUploadAuth(body, new HttpObserverNew<>(employmentMainView.loadThisContext(), true, new HttpDataListenerNew<ResponseEntity<UploadAuthBean>>() {
            @Override
            public void onSuccess(ResponseEntity<UploadAuthBean> entity) {
                if (employmentMainView != null) {
                    if (entity.getResultCode() == 0) {
                        if (entity.getData() != null) {
                            uploader.resumeWithAuth(entity.getData().uploadAuth);
                        }
                    } else {
                        employmentMainView.showError(entity.getMessage());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (employmentMainView != null) {
                    employmentMainView.showError(msg);
                }
            }
        }));
    }

    /**
     * 开始上传
     */
    public VODUploadClient uploadFile(String uploadAddress, String uploadAuth, String videoPath, String videoId) {

        // Returns null when the view is gone, since the client is built from the view's context,
        // so callers must handle a null result.
        if (employmentMainView == null) {
            return null;
        }
        Context context = employmentMainView.loadThisContext();
        // A new client is made on every call. The callbacks below capture this local, and the
        // method returns it so the caller keeps a handle on that one upload.
        VODUploadClient uploader = new VODUploadClientImpl(context);
        // 设置点播区域
        uploader.setRegion(VOD_REGION);
        // 设置是否开启断点续传
        uploader.setRecordUploadProgressEnabled(VOD_RECORD_UPLOAD_PROGRESS_ENABLED);
        //init before upload
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                OSSLog.logDebug("onsucceed ------------------" + info.getFilePath());
                L.i("上传视频成功：" + info.getFilePath());
                if (employmentMainView != null) {
                    employmentMainView.uploadSuccess(videoId);
                }
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                OSSLog.logError("onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
                L.i("上传视频失败");
                if (employmentMainView != null) {
                    employmentMainView.showError("上传失败:" + code + "  " + message);
                }
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                OSSLog.logDebug("onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
                // Progress is uploadedSize * 100 / totalSize in long arithmetic, truncated. For
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25, which is then cast to int
                // for the view.
                L.i("上传视频进度：" + uploadedSize * 100 / totalSize);
                if (employmentMainView != null) {
                    employmentMainView.updateUploadingProgress((int) (uploadedSize * 100 / totalSize));
                }
            }

            @Override
            public void onUploadTokenExpired() {
                OSSLog.logError("onExpired ------------- ");
                // The refresh request is a JSON body holding only the video id, such as
                // {"videoId":"abc"}. refreshUploadAuth then calls resumeWithAuth on this same
                // uploader.
                HashMap<String, Object> params = new HashMap<>();
                params.put("videoId", videoId);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonUtil.generateJsonStr(params));
                refreshUploadAuth(body, uploader);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                OSSLog.logError("onUploadRetry ------------- ");
            }

            @Override
            public void onUploadRetryResume() {
                OSSLog.logError("onUploadRetryResume ------------- ");
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                OSSLog.logError("onUploadStarted ------------- ");
                // Gives this file the upload auth and address captured from the uploadFile
                // arguments as the client starts it; the log after it prints the file's endpoint,
                // bucket and object.
                uploader.setUploadAuthAndAddress(info, uploadAuth, uploadAddress);
                OSSLog.logError("file path:" + info.getFilePath() + ", "
                        + "endpoint: " + info.getEndpoint() + ", "
                        + "bucket:" + info.getBucket() + ", "
                        + "object:" + info.getObject() + ", "
                        + "status:" + info.getStatus());
            }
        };
        // The callback is set before addFile and start, so onUploadStarted, which supplies the
        // credentials, is in place when the upload begins.
        uploader.init(callback);
        // Only this one file is added to the client before start.
        uploader.addFile(videoPath, null);
        uploader.start();
        return uploader;
    }


    /**
     * Clears the view reference so in-flight responses and upload callbacks find it null and skip
     * the view. The biz object and any running uploader are left as they are.
     */
    public void destroy() {
        if (employmentMainView != null) {
            employmentMainView = null;
        }
    }
}
