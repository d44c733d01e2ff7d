/*
 * Runs the splash-screen startup chain. After a network check it asks the main service for its
 * supported API versions, and only if both versions this client uses are listed does it fetch the
 * server profile. That profile is written to the host file, its "local-app-server" entry becomes
 * the main URL and Retrofit is re-initialised. Error-message lists are then requested from the
 * config and local servers, and each fetched list is merged into errorCodeMsg.txt on an IO thread.
 * An empty or missing list instead loads the stored file into AppSingleton as a code-to-message
 * map.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.bean.ErrorEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.ISplashBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.SplashBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.view.ISplashView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SplashActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public class SplashPresenter {

    private ISplashView splashView;

    private ISplashBiz splashBiz;

    /**
     * Starts true and is set back to true before each received version list is checked. A missing
     * local version or a failed version request clears it.
     */
    private boolean firstServicePass = true;

    public SplashPresenter(ISplashView view) {
        this.splashView = view;
        this.splashBiz = new SplashBizImpl();
    }

    /**
     * First step of the chain; each later step is triggered from this method's observer, not by
     * the caller.
     */
    @SuppressWarnings("unchecked")
    public void loadVersion() {
        // With no connection only a toast is shown and the method returns, so no retry prompt
        // comes from this path.
        if (!NetStateUtils.isNetworkConnected(splashView.loadContext())) {
            Toast.makeText(splashView.loadContext(), "请检查网络是否连接！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 此时请求的是主服务地址
        if (splashView.loadServiceUrl() !=  null) {
        // Runs only when the view supplies a service URL; with null the method returns with no
        // toast, retry or callback.
        ApiManager.INSTANCE.toSubscribe(
                ApiManager.INSTANCE.createService(
                        splashView.loadServiceUrl() + "/config/v2.0/mobile/",ApiService.class
                ).loadServerVersions(splashView.loadServiceUrl()),
                new DefaultObserver<Response<ArrayList<String>>>() {
                    @Override
                    public void onNext(Response<ArrayList<String>> response) {
                        // onlineVersions is replaced by the body below; if response itself is
                        // null, nothing at all happens.
                        ArrayList<String> onlineVersions = new ArrayList<>();
                        ArrayList<String> localVersions = new ArrayList<String>();
                        localVersions.add("2.0");
                        localVersions.add("1.1");
                        if (response != null) {
                            onlineVersions = response.body();
                            if (onlineVersions != null && onlineVersions.size() > 0) {
                                firstServicePass = true;
                                // Example: a server list ["2.0","1.1","1.0"] keeps the flag true;
                                // ["2.0","3.0"] lacks "1.1", so the flag is cleared and the loop
                                // stops at that entry.
                                for (String version : localVersions) {
                                    if (!onlineVersions.contains(version)) {
                                        firstServicePass = false;
                                        break;
                                    }
                                }

                                if (firstServicePass) {
                                    loadServerProfile();
                                } else {
                                    // On a mismatch, the single button dismisses the dialog and
                                    // finishes the activity, so startup goes no further.
                                    AlertDialog dialog = AppDialog.INSTANCE.dialogWithSingleButton(splashView.loadContext(),
                                            "您当前版本过低，请到应用市场下载最新版本。谢谢！", "知道了",
                                            new AppDialog.ButtonActionListener() {
                                                @Override
                                                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                                    dialog.dismiss();
                                                    splashView.finishActivity();
                                                }

                                                @Override
                                                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                                                    dialog.dismiss();
                                                }

                                            });
                                    // The dialog is shown only while the host is alive; the cast
                                    // requires the view given to this presenter to be a
                                    // SplashActivity.
                                    if (splashView != null && splashView.loadContext() != null &&
                                            !((SplashActivity) splashView).isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            } else {
                                // A null or empty version list is handled like a failed request.
                                splashView.showRetry();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        firstServicePass = false;
                        splashView.showRetry();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
        }
    }

    /**
     * Fetches the server profile using the view's profile URL. A null URL offers a retry, and a
     * null view makes the call a no-op.
     */
    public void loadServerProfile() {
        if (splashView != null) {
            if (splashView.loadUrl() != null) {
                splashBiz.loadServerProfile(
                        splashView.loadUrl(),
                        new HttpObserver<>(splashView.loadContext(), false, response -> {
                            // The host file must be written first, because the main URL and both
                            // error-profile servers below are read back from
                            // ExtensionsKt.getServerHosts().
                            if (response.isSuccessful() && response.body() != null) {
                                // 加载成功，先写入服务配置文件
                                ExtensionsKt.writeServerHostFile(response.body());
                                // 这里取出主应用服务器地址
                                CommonSingleton.INSTANCE.setAppMainUrl(ExtensionsKt.getServerHosts().get("local-app-server"));
                                // 重新init retrofit即可使其生效
                                RetrofitEngine.getInstance().init();
                                SharedPreferences preferences = splashView.loadContext().getSharedPreferences("centerLastVersion",
                                        Activity.MODE_PRIVATE);
                                // Defaults to "0" when nothing is stored; updateErrorMessage
                                // writes this same file and key when the flag is true.
                                String centerLastVersion = preferences.getString("centerLastVersion", "0");
                                // 省配置 config-app-server
                                if (ExtensionsKt.getServerHosts().get("config-app-server") != null) {
                                    // flag true selects the config-server list, whose highest
                                    // version is saved as centerLastVersion; the request is
                                    // skipped if the host map has no config-app-server entry.
                                    loadErrorProfile(centerLastVersion, ExtensionsKt.getServerHosts().get("config-app-server") + "/config/v2.0/mobile/", true);
                                }
                                // 业务编码
                                if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                                    // flag false selects the business-code list, saved as
                                    // bizCodeLastVersion; its version argument comes from the
                                    // view's loadLastModifyTime(), not from that preference.
                                    loadErrorProfile(splashView.loadLastModifyTime(), ExtensionsKt.getServerHosts().get("local-app-server") + "/foundation/v2.0/mobile/", false);

                                }
                                // Called right after both error-profile requests are handed to
                                // splashBiz, without waiting for their observers' results.
                                splashView.serverProfileLoaded();
                            } else {
                                // A non-2xx or bodiless reply is logged and offers a retry; the
                                // host file, main URL and Retrofit stay as they were.
                                L.e(response.message());
                                splashView.showRetry();
                            }
                        })
                );
            } else {
                splashView.showRetry();
            }
        }
    }

    /**
     * Fetches one error-message list from serverUrl and passes a successful result to
     * updateErrorMessage; flag chooses which preference stores the list's highest version.
     */
    private void loadErrorProfile(String lastModifyTime, String serverUrl, boolean flag) {
        L.d("lastModifyTime" + lastModifyTime);
        splashBiz.loadErrorProfile(lastModifyTime, serverUrl, new DefaultObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody bodyResponse) {
                try {
                    // Any decode error, or a null result code, ends in the catch below and is only
                    // printed.
                    ResponseEntity entity = new ObjectMapper().readValue(bodyResponse.bytes(),
                            new TypeReference<ResponseEntity<ArrayList<ErrorEntity>>>() {
                            });
                    // Only result code 0 stores anything; other codes are just logged as an API
                    // error message.
                    if (entity.getResultCode().intValue() == 0) {
                        updateErrorMessage((ArrayList<ErrorEntity>) entity.getData(), flag);
                    } else {
                        L.e(ApiException.getApiExceptionMessage(entity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {
                L.d("load error profile completed");
            }
        });
    }

    /**
     * With a non-empty list, it records the list's highest version and merges the list into the
     * file in the background. With a null or empty list, or no view, it instead loads the stored
     * file into AppSingleton; the merge branch does not update AppSingleton.
     */
    private void updateErrorMessage(ArrayList<ErrorEntity> data, boolean flag) {
        if (splashView != null && data != null && !data.isEmpty()) {
            SharedPreferences.Editor editor;
            if (flag) {
                editor = splashView.loadContext().getSharedPreferences("centerLastVersion",
                        Activity.MODE_PRIVATE).edit();
                // The entry ranked highest by ErrorEntity's own ordering supplies the version.
                // This runs before saveFile, which removes matched entries from data.
                editor.putString("centerLastVersion", Collections.max(data).getVersion());
            } else {
                editor = splashView.loadContext().getSharedPreferences("bizCodeLastVersion",
                        Activity.MODE_PRIVATE).edit();
                editor.putString("bizCodeLastVersion", Collections.max(data).getVersion());
            }
            editor.apply();
            // File IO runs on the IO scheduler, and only the status string is logged on the main
            // thread. Errors, such as a non-numeric version in saveFile, are printed.
            Observable.create((ObservableOnSubscribe<String>) e -> {
                e.onNext(saveFile(data));
                e.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        L.w("save profile :" + s);
                    }, Throwable::printStackTrace);
        } else {
            Observable.create((ObservableOnSubscribe<ArrayList<ErrorEntity>>) e -> {
                e.onNext(readProfileFromLocal());
                e.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(errorEntities -> {
                        // Codes are the keys; if two entries share a code, the later one in the
                        // list wins.
                        SparseArray<String> arrays = new SparseArray<>(errorEntities.size());
                        for (ErrorEntity entity : errorEntities) {
                            arrays.put(entity.getCode(), entity.getMessage());
                        }
                        AppSingleton.getInstance().setErrorMessage(arrays);
                    }
                    , Throwable::printStackTrace);

        }
    }

    /**
     * Merges a fetched list into the stored one by id and rewrites the file. It returns a status
     * string, or "" when data is null, and it removes matched entries from data. synchronized
     * keeps the config and business merges on this presenter from interleaving their read and
     * write of the same file.
     */
    private synchronized String saveFile(ArrayList<ErrorEntity> data) {
        String profileResult = "";
        if (data != null) {
            ArrayList<ErrorEntity> localEntity = readProfileFromLocal();
            Set<ErrorEntity> updatedEntity = new HashSet<>();
            // Example: stored {A v1, B v2} and fetched {A v3, C v1}. Fetched A matches local A, so
            // A v3 is added, local A is dropped and B is added. C matches nothing, B is added
            // again as the same object, and C stays in data. The result is A v3, B v2, C v1.
            Iterator<ErrorEntity> netIterator = data.iterator();
            while (netIterator.hasNext()) {
                ErrorEntity senderEntity = netIterator.next();
                boolean matched = false;
                Iterator<ErrorEntity> localIterator = localEntity.iterator();
                while (localIterator.hasNext()) {
                    ErrorEntity localInnerEntity = localIterator.next();
                    if (localInnerEntity.getId().equals(senderEntity.getId())) {
                        // Versions are compared as integers, so a non-numeric version throws
                        // NumberFormatException out of saveFile.
                        if (Integer.parseInt(localInnerEntity.getVersion()) <= Integer.parseInt(senderEntity.getVersion())) {
                            updatedEntity.remove(localInnerEntity);
                        }
                        updatedEntity.add(senderEntity);
                        localIterator.remove();
                        matched = true;
                    } else {
                        // id不相等
                        updatedEntity.add(localInnerEntity);
                    }
                }
                if (matched) {
                    netIterator.remove();
                }
            }
            // data中可能存在新的id，data已经去除旧的id,最后剩余的都是新的id
            if (!data.isEmpty()) {
                updatedEntity.addAll(data);
            }
            String message = "";
            ObjectMapper mapper = new ObjectMapper();
            try {
                // If serialising fails, message stays empty and an empty file is written, which
                // readProfileFromLocal reads back as an empty list.
                message = mapper.writeValueAsString(updatedEntity);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            File fileDir = splashView.loadContext().getFilesDir();
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            File saveFile = new File(fileDir + File.separator + "errorCodeMsg.txt");
            try {
                if (saveFile.exists()) {
                    saveFile.delete();
                    saveFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(saveFile));
                writer.write(message);
                writer.flush();
                profileResult = "write success!";
            } catch (IOException e) {
                e.printStackTrace();
                profileResult = "write failed!";
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return profileResult;
    }

    /**
     * Returns an empty list when there is no view, no file, or a read or JSON error; Jackson's
     * parse exceptions are IOExceptions and are caught below.
     */
    private ArrayList<ErrorEntity> readProfileFromLocal() {
        ArrayList<ErrorEntity> errorEntities = new ArrayList<>();
        if (splashView != null) {
            StringBuilder sb = new StringBuilder();
            try {
                File readFile = new File(splashView.loadContext().getFilesDir() + File.separator + "errorCodeMsg.txt");
                if (readFile.exists()) {
                    InputStreamReader reader = new InputStreamReader(new FileInputStream(readFile));
                    BufferedReader buffer = new BufferedReader(reader);
                    String line;
                    while ((line = buffer.readLine()) != null) {
                        sb.append(line);
                    }
                    buffer.close();
                    ObjectMapper objectMapper = new ObjectMapper();
                    L.w("errorMsgCode:" + sb.toString());
                    errorEntities = objectMapper.readValue(sb.toString(), new TypeReference<ArrayList<ErrorEntity>>() {
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return errorEntities;
    }
}
