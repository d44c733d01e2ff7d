/*
 * Checks the server for a newer app version and downloads the update APK, reporting each outcome
 * to an optional IAutoUpdateView. checkForUpdate sends the installed versionName to
 * AutoUpdateBizImpl. It compares the returned version with the installed one by removing dots and
 * comparing the digits as integers. downloadApk hands a downloaded file to the view for install
 * and feeds progress from two callbacks. destroy drops the view, and every callback checks for
 * null first, so results arriving after destroy are ignored.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.biz.IAutoUpdateBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.AutoUpdateBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IAutoUpdateView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class AutoUpdatePresenter extends BasePresenter {

    @Nullable
    private IAutoUpdateView autoUpdateView;
    private IAutoUpdateBiz autoUpdateBiz;

    public AutoUpdatePresenter(@Nullable IAutoUpdateView autoUpdateView) {
        this.autoUpdateView = autoUpdateView;
        this.autoUpdateBiz = new AutoUpdateBizImpl();
    }

    public void checkForUpdate() {
        // Stays empty when there is no view or the lookup fails, which skips the request and
        // reports an exception instead.
        String appVersion = "";
        try {
            if (autoUpdateView != null) {
                PackageInfo packageInfo = autoUpdateView.loadThisContext().getPackageManager().getPackageInfo(autoUpdateView.loadThisContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    appVersion = packageInfo.versionName;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(appVersion)) {
            autoUpdateBiz.checkForUpdate(appVersion, new Observer<ResponseEntity<VersionBean>>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseEntity<VersionBean> versionBeanResponseEntity) {
                    // The view may have been cleared by destroy while the request was in flight.
                    if (autoUpdateView != null) {

                        if (versionBeanResponseEntity.getResultCode() == 0) {

                            try {
                                PackageInfo packageInfo = autoUpdateView.loadThisContext().getPackageManager().getPackageInfo(autoUpdateView.loadThisContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                                if (packageInfo != null) {
                                    // Dots are stripped before comparing: installed 1.2.3 becomes
                                    // 123, server 1.3.0 becomes 130, and 130 > 123 offers the
                                    // update.
                                    Integer currentVersionCode = Integer.valueOf(packageInfo.versionName.replace(".", ""));
                                    if (Integer.valueOf(versionBeanResponseEntity.getData().getVersion().replace(".", "")) > currentVersionCode) {
                                        // The update counts as mandatory only when the field
                                        // equals exactly YES, since equals is case-sensitive.
                                        autoUpdateView.showUpdateAvailable(versionBeanResponseEntity.getData().getPath(), versionBeanResponseEntity.getData().getSpecification(), versionBeanResponseEntity.getData().getMandatory().equals("YES"));
                                    } else {
                                        autoUpdateView.showNoUpdate();
                                    }
                                }

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else if (versionBeanResponseEntity.getResultCode() == 65600) {
                            // Result code 65600 is handled like an up-to-date version; any other
                            // non-zero code shows the server message.
                            autoUpdateView.showNoUpdate();
                        } else {
                            autoUpdateView.showUpdateException(versionBeanResponseEntity.getMessage());
                        }

                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (autoUpdateView != null) {
                        autoUpdateView.showUpdateError(OthersUtils.networkThrowableToString(e));
                    }
                }

                @Override
                public void onComplete() {

                }

            });
        } else {
            if (autoUpdateView != null) {
                autoUpdateView.showUpdateException("获取应用版本号失败，请重试");
            }
        }

    }

    /**
     * Clearing the view is what the callbacks' null checks rely on; requests already running are
     * not cancelled here.
     */
    @Override
    public void destroy() {
        if (autoUpdateView != null) {
            autoUpdateView = null;
        }
    }

    /**
     * Progress reaches updateProgressDialog both from the observer's onProgress and from the
     * (read, count, done) listener passed last.
     */
    public void downloadApk(String apkUrl) {
        autoUpdateBiz.downloadApkFile(apkUrl, new FileDownloadObserver<ArrayMap<String, Object>>() {
            @Override
            public void onDownLoadSuccess(ArrayMap<String, Object> t) {
                if (autoUpdateView != null) {
                    // Success needs a non-null File under the key file; otherwise a download error
                    // is shown.
                    if (t.containsKey("file") && t.get("file") != null) {
                        autoUpdateView.installApk((File) t.get("file"));
                    } else {
                        autoUpdateView.showDownloadError("下载更新失败，请重试");
                    }
                }
            }

            @Override
            public void onDownLoadFail(Throwable e) {
                if (autoUpdateView != null) {
                    autoUpdateView.showDownloadError(OthersUtils.networkThrowableToString(e));
                }
            }

            @Override
            public void onProgress(int progress, long total) {
                if (autoUpdateView != null) {
                    autoUpdateView.updateProgressDialog(progress, total);
                }
            }
        }, (read, count, done) -> {
            if (autoUpdateView != null) {
                try {
                    // The float cast avoids integer division: 512 of 2048 bytes gives 0.25 * 100 =
                    // 25, where int division would give 0.
                    int progress = (int) ((float) read / count * 100);
                    autoUpdateView.updateProgressDialog(progress, count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
