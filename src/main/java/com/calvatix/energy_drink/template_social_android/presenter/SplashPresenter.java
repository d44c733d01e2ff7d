/*
 * Fetches startup configuration with the view's token, stores the returned host map in
 * AppSingleton and re-initialises RetrofitEngine, then requests the error-code profile and shows
 * the ad. A failed config response skips all of that and navigates on. A profile with result code
 * 0 is cached three ways: the greatest entry's lastModifyTime goes to SharedPreferences, a merge
 * of fetched and stored entries is written as JSON to errorCodeMsg.txt on the io scheduler, and a
 * code-to-message SparseArray is set on AppSingleton. When no entries arrive, that SparseArray is
 * rebuilt from the file instead.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.energy_drink.template_social_android.bean.ErrorEntity;
import com.calvatix.energy_drink.template_social_android.biz.ISplashBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.SplashBizImpl;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.ISplashView;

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

/**
 * 启动界面的配置和错误码信息拉取
 */

public class SplashPresenter {
    private ISplashBiz splashBiz;
    /**
     * Package-visible and may be null. loadSplashData and the file helpers check it before use.
     */
    ISplashView view;

    public SplashPresenter(ISplashView view) {
        this.view = view;
        splashBiz = new SplashBizImpl();
    }

    public void loadSplashData() {
        if(view != null) {
            splashBiz.querySplashConfig(view.getToken(), new HttpObserver<>(response -> {
                if(response.isSuccessful()){
                    // A missing body becomes an empty map, so setServerHosts never receives null.
                    ArrayMap<String, String> data = response.body() == null ? new ArrayMap<>() : response.body();
                    AppSingleton.getInstance().setServerHosts(data);
                    // The sequence here is: store hosts, re-initialise the engine, request the
                    // error profile, then show the ad.
                    RetrofitEngine.getInstance().init2();
                    loadErrorProfile(view.getVersionName());
                    view.showAd();
                } else {
                    // On any unsuccessful status the message is logged and the view moves on
                    // without hosts, error profile or ad.
                    LogUtility.e(response.message());
                    view.navigateNext();
                }
            }));
        }
    }

    /**
     * Load error code message
     */
    public void loadErrorProfile(String versionName){
        // Each emitted item is cast to ResponseBody and parsed whole. Request errors are only
        // printed, so this path never falls back to the local file.
        splashBiz.downloadSplashImage(versionName, new DefaultObserver<Object>() {
            @Override
            public void onNext(Object o) {
                parseBody((ResponseBody) o);
            }

            public void parseBody(ResponseBody responseBody) {
                try {
                    // The body is read fully and mapped as a ResponseEntity wrapping a list of
                    // ErrorEntity. Any exception while reading or mapping is printed and the
                    // profile is dropped.
                    ResponseEntity<ArrayList<ErrorEntity>> responseEntity = new ObjectMapper().readValue(responseBody.bytes(), new TypeReference<ResponseEntity<ArrayList<ErrorEntity>>>() { });
                    // Only result code 0 reaches saveErrorMessages. Other codes are logged and
                    // leave the cached messages untouched.
                    if(responseEntity.getResultCode() == 0) {
                        saveErrorMessages(responseEntity.getData());
                    }
                    else {
                        LogUtility.e(ApiException.getApiExceptionMessage(responseEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
                LogUtility.d("load error profile completed");
            }
        });
    }

    /**
     * Save error code message to local file, or load the saved ones when none were fetched
     */
    private void saveErrorMessages(ArrayList<ErrorEntity> errorEntities) {

        // The fallback branch runs when the view is null or the fetched list is null or empty.
        // With a null view, readLocalErrorCodes yields an empty list, so AppSingleton then
        // receives an empty SparseArray.
        if(view != null && errorEntities != null && !errorEntities.isEmpty()) {
            SharedPreferences.Editor preferences = view.getContext().getSharedPreferences("errorMessagePreference", Context.MODE_PRIVATE).edit();
            // Collections.max picks the greatest entry by ErrorEntity's own ordering and needs a
            // non-empty list, which the condition above ensures.
            preferences.putString("lastModifyTime", Collections.max(errorEntities).getLastModifyTime());
            preferences.apply();
            // The merge and write run on the io scheduler, while the in-memory map below is built
            // at once from the fetched list only. As a result, AppSingleton holds just the fetched
            // codes while the file also keeps older ones.
            Observable.create((ObservableOnSubscribe<String>) emitter -> {
                emitter.onNext(writeErrorCodeFile(errorEntities));
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(s -> LogUtility.w("save profile :" + s), Throwable::printStackTrace);

            SparseArray<String> errorMsgs = new SparseArray<>(errorEntities.size());
            for (ErrorEntity errorEntity : errorEntities) {
                // A code seen again replaces the earlier message, so the last entry wins. For
                // example, code 5 with a, then code 5 with b, leaves 5 mapped to b.
                if(!TextUtils.isEmpty(errorMsgs.get(errorEntity.getCode()))){
                    errorMsgs.remove(errorEntity.getCode());
                }
                errorMsgs.put(errorEntity.getCode(), errorEntity.getMessage());
            }
            AppSingleton.getInstance().setErrorCodeMessages(errorMsgs);
        } else {
            // The file is read on io and the map is built on the main thread. A repeated code
            // there also keeps its last message.
            Observable.create((ObservableOnSubscribe<ArrayList<ErrorEntity>>) emitter -> {
                emitter.onNext(readLocalErrorCodes());
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(errorEntities2 -> {
                        SparseArray<String> errorMsgs = new SparseArray<>(errorEntities2.size());
                        for (ErrorEntity errorEntity : errorEntities2) {
                            errorMsgs.put(errorEntity.getCode(), errorEntity.getMessage());
                        }
                        AppSingleton.getInstance().setErrorCodeMessages(errorMsgs);
                    }, Throwable::printStackTrace);
        }

    }

    /**
     * Rewrites errorCodeMsg.txt with the stored entries merged with the fetched ones, and returns
     * a status string that the caller logs. A null list returns an empty string without touching
     * the file.
     */
    private String writeErrorCodeFile(ArrayList<ErrorEntity> errorEntities) {
        if(errorEntities != null) {
            //合并最新的errorEntity到已经保存的错误码列表中
            ArrayList<ErrorEntity> errorCodeMessages = readLocalErrorCodes();
            Set<ErrorEntity> errorEntitySet = new HashSet<>();
            // For example, saved ids 1 and 2 with fetched ids 2 and 3 give saved 1 plus fetched 2
            // and 3. The HashSet also collapses entries that are equal under ErrorEntity's equals.
            Set<Object> fetchedIds = new HashSet<>();
            for (ErrorEntity errorEntity : errorEntities) {
                fetchedIds.add(errorEntity.getId());
            }
            // Saved entries whose id was fetched again are replaced by the fetched ones. The
            // caller's list is only read, never changed.
            for (ErrorEntity errorCodeMessage : errorCodeMessages) {
                if(!fetchedIds.contains(errorCodeMessage.getId())){
                    errorEntitySet.add(errorCodeMessage);
                }
            }
            errorEntitySet.addAll(errorEntities);

            // If serialisation fails, the string stays empty and the file is still overwritten
            // with it.
            String errorEntityJsonStr = "";
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                errorEntityJsonStr = objectMapper.writeValueAsString(errorEntitySet);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            // Uses the view's context. The only caller reaches here after checking the view is
            // non-null, and this class never clears it.
            File fileStorageRoot = view.getContext().getFilesDir();
            if(!fileStorageRoot.exists()) {
                fileStorageRoot.mkdir();
            }

            File saveErrorCodeMessageFile = new File(fileStorageRoot + File.separator + "errorCodeMsg.txt");
            try {
                // An existing file is deleted and recreated. The FileWriter below truncates the
                // file either way, so old content is never kept.
                if(saveErrorCodeMessageFile.exists()) {
                    saveErrorCodeMessageFile.delete();
                    saveErrorCodeMessageFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(saveErrorCodeMessageFile));
                bufferedWriter.write(errorEntityJsonStr);
                bufferedWriter.flush();
                // The writer is closed in finally on both the success and the failure return.
                return "write success!";
            } catch (IOException e) {
                e.printStackTrace();
                return "write failed!";
            }finally {
                if(bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return "";
    }

    /**
     * Reads errorCodeMsg.txt whole and maps it to an ErrorEntity list. A null view, a missing
     * file, or any read or JSON error yields an empty list, never null.
     */
    final ArrayList<ErrorEntity> readLocalErrorCodes() {
        ArrayList<ErrorEntity> errorEntities = new ArrayList<>();
        if(view != null) {
            StringBuilder errorCode = new StringBuilder();
            try {
                String fileStorageRoot = view.getContext().getFilesDir() + File.separator + "errorCodeMsg.txt";
                File file = new File(fileStorageRoot);
                if (file.exists()) {
                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line = "";
                    // Lines are joined with no separator, which keeps the single-line JSON written
                    // by writeErrorCodeFile intact.
                    while ((line = bufferedReader.readLine()) != null) {
                        errorCode.append(line);
                    }
                    bufferedReader.close();

                    ObjectMapper objectMapper = new ObjectMapper();
                    LogUtility.w("errorMsgCode:" + errorCode.toString());
                    return objectMapper.readValue(errorCode.toString(), new TypeReference<ArrayList<ErrorEntity>>() {
                    });

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return errorEntities;
    }
}
