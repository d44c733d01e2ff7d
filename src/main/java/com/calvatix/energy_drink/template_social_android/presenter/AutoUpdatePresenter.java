/*
 * Checks whether the server has a newer app version and drives the update screens, then downloads
 * the update package and hands the file to the view to install. checkUpdate subscribes to the biz
 * layer's version check and compares the server version with the installed one, which decides
 * whether the view shows an update dialog, a progress dialog or a version message. downloadUpdate
 * passes progress to the view and ends with either the downloaded file or an error text. onDestroy
 * clears the view and cancels pending biz requests, and most callbacks check the view before
 * touching it.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.bean.VersionBean;
import com.calvatix.energy_drink.template_social_android.biz.IAutoUpdateBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.AutoUpdateBizImpl;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.IAutoUpdateView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class AutoUpdatePresenter extends BasePresenter {

    /**
     * Null once onDestroy has run, so callbacks that arrive later must check it before use.
     */
    @Nullable
    private IAutoUpdateView view;

    /**
     * Created once in the constructor and used for the version check, the download and cancelling
     * requests.
     */
    private IAutoUpdateBiz biz;


    public AutoUpdatePresenter(@Nullable IAutoUpdateView view) {
        this.view = view;
        biz = new AutoUpdateBizImpl();

    }

    /**
     * 检查版本信息
     */
    public void checkUpdate() {
        // onSubscribe ignores the Disposable, so stopping this request depends on
        // biz.cancelRequests in onDestroy.
        biz.checkVersion(new Observer<ResponseEntity<VersionBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseEntity<VersionBean> versionBean) {
                handleVersionResult(versionBean);
            }

            @Override
            public void onError(Throwable e) {
                // The error text is shown only while a view is still attached.
                if (view != null) {
                    view.showToast(OthersUtils.getErrorMessage(e));
                }
            }

            @Override
            public void onComplete() {

                LogUtility.d("check update completed!");
            }

            // Result code 0 leads to the version comparison, 65600 shows the server message, and
            // any other code ends in showProgressDialog.
            public void handleVersionResult(ResponseEntity<VersionBean> result) {
                if (view != null) {
                    //响应成功,version不为空
                    if (result.getResultCode() == 0) {
                        PackageInfo info;
                        try {
                            // Reads this app's own PackageInfo through the view's context; a
                            // NameNotFoundException is only printed below and leaves the view
                            // unchanged.
                            info = view.getContext3().getPackageManager().
                                    getPackageInfo(view.getContext3().getPackageName(), PackageManager.GET_ACTIVITIES);
                            if (info != null) {
                                String currentName = info.versionName;
                                int currentCode = info.versionCode;
                                // Both versions become integers by removing the dots, so "1.2.3"
                                // gives 123 and a server "1.3.0" gives 130. A name with any other
                                // non-digit character makes Integer.valueOf throw
                                // NumberFormatException, which the catch below does not handle.
                                Integer curVer = Integer.valueOf(currentName.replace(".", ""));
                                //获取的服务端版本号大于的当前版本号
                                Integer severVer = Integer.valueOf(result.getData().getVersion().replace(".", ""));
                                // The check is strictly greater, so equal versions take the else
                                // branch. The update is mandatory only when the server's flag
                                // equals "YES" exactly.
                                if (severVer > curVer) {
                                    //需要更新
                                    view.showUpdateDialog(result.getData().getPath(), result.getData().getSpecification(), result.getData().getMandatory().equals("YES"));

                                } else {
                                    //是最新版本
                                    view.showProgressDialog();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (result.getResultCode() == 65600) {
                        // For code 65600 the server's message goes to showVersion unchanged.
                        view.showVersion(result.getMessage());
                    } else {
                        view.showProgressDialog();
                    }
                }
            }
        });
    }

    /**
     * Drops the view first so that callbacks already queued become no-ops, then cancels the biz
     * requests still running.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (biz != null) {
            biz.cancelRequests();
        }
    }

    /**
     * The download result arrives as a map, and the downloaded file is read from its "file" entry.
     */
    public void downloadUpdate(String url) {
        //开始从网络下载安装包
        biz.downloadUpdate(url, new FileDownloadObserver<ArrayMap<String, Object>>() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                if (view != null) {
                    // A success with no "file" key or a null value is reported through
                    // showDownloadUrl with a retry message.
                    if (result.containsKey("file") && result.get("file") != null) {
                        view.installApk((File) result.get("file"));
                    } else {
                        view.showDownloadUrl("下载更新失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.showDownloadUrl(OthersUtils.getErrorMessage(e));
                }
            }

            @Override
            public void onProgress(int progress, long total) {
                // progress and total are passed to the view unchanged.
                view.updateProgress(progress, total);
            }
        });
    }
}
