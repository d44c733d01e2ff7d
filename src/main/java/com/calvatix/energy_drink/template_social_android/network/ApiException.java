/*
 * Runtime exception whose message is picked from the result code of a ResponseEntity, so error
 * text comes from one place. A code table held by AppSingleton takes priority. Without that table,
 * three codes get fixed texts, and any other case keeps the server's own message.
 */
package com.calvatix.energy_drink.template_social_android.network;

import android.util.SparseArray;

import com.calvatix.energy_drink.template_social_android.core.AppSingleton;

/**
 * Helper class for API response exception
 * 自定义异常，其作用主要是用于根据错误码统一获取错误信息。
 */
public class ApiException extends RuntimeException {

    public final static int AUTHORIZATION_FAILED = 65537;
    public final static int INTERNAL_SERVER_ERROR = 500;
    public final static int BAD_GATEWAY = 502;
    public static final int SERVER_DEFINED_ERROR = 65616;

    public ApiException(ResponseEntity response) {
        this(getApiExceptionMessage(response));
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public static String getApiExceptionMessage(ResponseEntity response) {
        SparseArray<String> errorCodeMessages = AppSingleton.getInstance().getErrorCodeMessages();
        String message = response.getMessage();
        // Example: code 502 with no table gives the gateway text. With a table that lacks 502, the
        // server message is kept, because the fixed texts apply only when the table is null.
        if (errorCodeMessages != null) {
            if (errorCodeMessages.get(((Integer) response.getResultCode())) != null)
                message = errorCodeMessages.get(((Integer) response.getResultCode()));
        } else {
            switch (((Integer) response.getResultCode())) {
                case INTERNAL_SERVER_ERROR:
                    message = "服务器内部错误";
                    break;
                case BAD_GATEWAY:
                    message = "网关异常";
                    break;
                case AUTHORIZATION_FAILED:
                    message = "用户身份不合法";
                    break;
            }
        }
        return message;
    }
}
