/*
 * Update requests. checkForUpdate sends the current version code as a string and gets a
 * VersionBean back, and downloadApkFile fetches the file at a URL.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.ProgressListener;

import io.reactivex.Observer;

public interface IAutoUpdateBiz {
    void checkForUpdate(String versionCode, Observer<ResponseEntity<VersionBean>> observer);

    /**
     * Besides the FileDownloadObserver that gets an ArrayMap result, it takes a separate
     * ProgressListener.
     */
    void downloadApkFile(String url, FileDownloadObserver<ArrayMap<String, Object>> observer, ProgressListener listener);

}
