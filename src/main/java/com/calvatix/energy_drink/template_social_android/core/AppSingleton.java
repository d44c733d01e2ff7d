/*
 * Holds the app's process-wide session and configuration state in one instance: login token and
 * user, device token, flags, search history and lazily filled lookups. Two lookups fill themselves
 * in the background on first read. Error-code messages come from a JSON file in the app's files
 * directory. Server host addresses come from a remote configuration endpoint, with built-in
 * fallbacks. A Context must be handed over through setContext before error messages can load.
 * Until the background work finishes, those getters return null or the fallback values.
 */
package com.calvatix.energy_drink.template_social_android.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.energy_drink.template_social_android.bean.AccountInfoBean;
import com.calvatix.energy_drink.template_social_android.bean.ErrorEntity;
import com.calvatix.energy_drink.template_social_android.bean.SocialCardInfo;
import com.calvatix.energy_drink.template_social_android.bean.UserBaseInfo;
import com.calvatix.energy_drink.template_social_android.bean.UserInfo;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import retrofit2.Response;

public class AppSingleton {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AppSingleton instance = new AppSingleton();

    private AppSingleton(){}

    private String token;

    private AccountInfoBean accountInfo;

    private UserBaseInfo userBaseInfo;

    private String userName;

    private String deviceToken;

    /**
     * Starts false, while passwordSet, syncEnabled and agreedToTerms start true, so before any
     * setter runs the state reads as logged out, password set and terms accepted.
     */
    private Boolean loggedIn = false;

    private Boolean passwordSet = true;

    private String serverUrl;

    private SocialCardInfo socialCardInfo;

    private ArrayList<String> searchHistory;

    private FavoriteLocation favoriteLocation;

    private boolean syncEnabled = true;

    private boolean agreedToTerms = true;

    private boolean initialized;

    /**
     * Used only by loadErrorEntities to locate the files directory; while null, error messages
     * load as an empty list.
     */
    private Context context;

    /**
     * Error code to message; stays null until the first background load started by
     * getErrorCodeMessages completes.
     */
    @Nullable
    private SparseArray<String> errorCodeMsgs;

    /**
     * Starts as an empty UserInfo, so getUserInfo is non-null unless a caller sets null.
     */
    private com.calvatix.energy_drink.template_social_android.bean.UserInfo userInfo = new UserInfo();

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public static AppSingleton getInstance(){
        return instance;
    }

    /**
     * Server role name to base address; fallback values are stored on the first getServerHosts
     * call and replaced when the configuration request answers.
     */
    @Nullable
    private ArrayMap<String, String> serverHosts;

    private File cacheFile;

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountInfo(AccountInfoBean accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setSocialCardInfo(SocialCardInfo socialCardInfo) {
        this.socialCardInfo = socialCardInfo;
    }

    public ArrayList<String> getSearchHistory() {
        return searchHistory;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public com.calvatix.energy_drink.template_social_android.bean.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(com.calvatix.energy_drink.template_social_android.bean.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the cached map at once. While it is null, each call starts loadErrorEntities on an
     * I/O thread and stores the built map later on the main thread, so the first call returns
     * null. An empty or failed load still stores a non-null empty map, which stops further loads.
     */
    @Nullable
    public SparseArray<String> getErrorCodeMessages() {
        if (errorCodeMsgs == null) {
            Observable.create(new ObservableOnSubscribe<ArrayList<ErrorEntity>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<ErrorEntity>> e) throws Exception {
                    e.onNext(loadErrorEntities());
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<ErrorEntity>>() {
                        @Override
                        public void accept(ArrayList<ErrorEntity> errorEntities) throws Exception {
                            SparseArray<String> temp = new SparseArray<>(errorEntities.size());
                            for (ErrorEntity entity : errorEntities) {
                                // Duplicate codes keep the last entry's message: entries 1001 "A"
                                // then 1001 "B" leave 1001 mapped to "B".
                                temp.put(entity.getCode(), entity.getMessage());
                            }
                            AppSingleton.this.setErrorCodeMessages(temp);
                        }
                    });
        }
        return errorCodeMsgs;
    }

    public void setErrorCodeMessages(@Nullable SparseArray<String> errorCodeMsgs) {
        this.errorCodeMsgs = errorCodeMsgs;
    }

    public Boolean getPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(Boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    /**
     * Never returns null on the first call: it starts the configuration request, then immediately
     * stores three fallback hosts and returns them. The server's map replaces them when the
     * response arrives. Because serverHosts is then non-null, the request is made once unless a
     * caller sets it back to null.
     */
    @Nullable
    public ArrayMap<String, String> getServerHosts() {
        if (serverHosts == null) {
            // Uses serverUrl when set, otherwise the built-in configuration address.
            RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance()
                    .getDefaultService()
                    .loadServerProfile(serverUrl == null ? "http://config.app.example/control-center/configuration/app/V1" : serverUrl),
                    new HttpObserver(new HttpDataListener<Response<ArrayMap<String, String>>>() {
                        @Override
                        public void onData(@Nullable Response<ArrayMap<String, String>> result) {
                            // A missing response or empty body stores the same three fallback
                            // hosts used below.
                            if (result != null && result.body() != null) {
                                LogUtility.d("network write server host time:"+System.currentTimeMillis()+",result:"+result.toString());
                                AppSingleton.this.setServerHosts(result.body());
                            } else {
                                LogUtility.d("result is null");
                                ArrayMap<String, String> temp = new ArrayMap<>();
                                temp.put("society-app-server", "http://api.app.main.example");
                                temp.put("app-update-server", "http://update.app.example");
                                temp.put("security-public-key-url", "http://security.main.example/security/public.der");
                                AppSingleton.this.setServerHosts(temp);
                            }
                        }
                    }));
            LogUtility.d("serverHosts is null default write server host time:"+System.currentTimeMillis());
            ArrayMap<String, String> temp = new ArrayMap<>();
            temp.put("society-app-server", "http://api.app.main.example");
            temp.put("app-update-server", "http://update.app.example");
            temp.put("security-public-key-url", "http://security.main.example/security/public.der");
            setServerHosts(temp);
        }
        return serverHosts;
    }

    public void setServerHosts(@Nullable ArrayMap<String, String> serverHosts) {
        this.serverHosts = serverHosts;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public FavoriteLocation getFavoriteLocation() {
        if (favoriteLocation == null) {
            favoriteLocation = new FavoriteLocation();
        }
        return favoriteLocation;
    }

    public void setFavoriteLocation(FavoriteLocation favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean isAgreedToTerms() {
        return agreedToTerms;
    }

    public void setAgreedToTerms(boolean agreedToTerms) {
        this.agreedToTerms = agreedToTerms;
    }

    /**
     * Parses errorCodeMsg.txt from the files directory with Jackson as a JSON array of
     * ErrorEntity. Returns an empty list when no context is set, the file is absent, or reading or
     * parsing throws an IOException, which covers Jackson's parse errors.
     */
    final ArrayList<ErrorEntity> loadErrorEntities() {
        ArrayList<ErrorEntity> errorEntities = new ArrayList<>();
        StringBuilder result = new StringBuilder();
        try {
            if (context != null) {
                File file = new File(context.getFilesDir() + File.separator + "errorCodeMsg.txt");
                if (file.exists()) {
                    InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String line = "";
                    // Lines are joined without separators, which JSON tolerates because line
                    // breaks only separate tokens.
                    while ((line = bufReader.readLine()) != null)
                        result.append(line);
                    bufReader.close();

                    ObjectMapper objectMapper = new ObjectMapper();
                    LogUtility.w("errorMsgCode:" + result.toString());
                    errorEntities = objectMapper.readValue(result.toString(), new TypeReference<ArrayList<ErrorEntity>>() {});
                }
            } else {
                LogUtility.e("appContext is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return errorEntities;
    }

    /**
     * Must run before the first getErrorCodeMessages call, or that load yields an empty list and
     * the empty map is kept for good.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
