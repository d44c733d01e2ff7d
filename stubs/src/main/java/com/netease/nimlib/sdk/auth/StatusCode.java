// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk), which no registry serves.
package com.netease.nimlib.sdk.auth;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, KICKOUT
}
