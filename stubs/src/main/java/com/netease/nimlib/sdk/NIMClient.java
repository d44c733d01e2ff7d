// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk), which no registry serves.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.StatusCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The SDK's service locator, over no IM server: status observers are kept (the status never changes),
 *  and the own user info is kept in memory and updated at once. */
public class NIMClient {
    private static final List<Observer<StatusCode>> STATUS_OBSERVERS = new ArrayList<>();
    private static final Map<UserInfoFieldEnum, Object> USER_INFO = new EnumMap<>(UserInfoFieldEnum.class);

    private static final AuthServiceObserver AUTH_SERVICE_OBSERVER = (observer, register) -> {
        if (register) {
            STATUS_OBSERVERS.add(observer);
        } else {
            STATUS_OBSERVERS.remove(observer);
        }
    };

    private static final UserService USER_SERVICE = fields -> callback -> {
        USER_INFO.putAll(fields);
        if (callback != null) {
            callback.onSuccess(null);
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthServiceObserver.class) {
            return (T) AUTH_SERVICE_OBSERVER;
        }
        if (clazz == UserService.class) {
            return (T) USER_SERVICE;
        }
        throw new IllegalArgumentException("no stand-in for " + clazz.getName());
    }
}
