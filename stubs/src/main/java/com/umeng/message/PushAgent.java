// Stand-in for Umeng push (com.umeng.umsdk:push, served, but its classes fail bytecode verification under
// Robolectric, so the push host can't run here).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A push host that registers this install and never delivers a message: the device token is made once
 * per install and kept in the app's preferences, as a push service keeps the token it issued.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = preferences.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + "00000000000";
            preferences.edit().putString("deviceToken", token).apply();
        }
        callback.onSuccess(token);
    }
}
