// Stand-in for Umeng push (com.umeng.umsdk:push), a push host that can't run here: no push server, nothing is sent.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start for push statistics: there is no push server to tell. */
    public void onAppStart() {
    }
}
