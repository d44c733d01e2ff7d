/*
 * Runtime exception whose message is built from a server ResponseEntity and ends in "(-code)".
 * getApiExceptionMessage takes the text from the entity's message, or from a JSON-wrapped message
 * for code 65616. A code-to-text table from AppSingleton can override that text, and built-in
 * texts cover a few codes when no table exists. The entity is kept so callers such as HttpObserver
 * can read the raw code back.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.util.SparseArray;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ApiException extends RuntimeException {

    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVER_DEFINED_ERROR = 65616;
    public static final int AUTHORIZATION_FAILED = 65537;

    private ResponseEntity originResponse;

    /**
     * this(...) must come first, so the message is computed statically and the entity is stored
     * only afterwards.
     */
    public ApiException(ResponseEntity responseEntity) {
        this(getApiExceptionMessage(responseEntity));
        originResponse = responseEntity;
    }


    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public static String getApiExceptionMessage(ResponseEntity responseEntity) {
        String msg = "";
        String jsonMessage;
        // A null entity or null result code gives an empty message.
        if ((responseEntity != null) && (responseEntity.getResultCode() != null)) {
            SparseArray<String> errorMessage = AppSingleton.getInstance().getErrorMessage();
            // For 65616 the value under the first key the JSON iterator returns becomes the text,
            // e.g. {"name":"required"} gives "required(-65616)".
            if (ApiException.SERVER_DEFINED_ERROR == responseEntity.getResultCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(responseEntity.getMessage());
                    Iterator it = jsonObject.keys();
                    // An empty object has no key, so getString("") throws and the catch uses the
                    // raw message, as it does for non-JSON text.
                    jsonMessage = jsonObject.getString(it.hasNext() ? (String) it.next() : "");
                    msg = jsonMessage + "(-" + ApiException.SERVER_DEFINED_ERROR + ")";
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonMessage = responseEntity.getMessage();
                    msg = jsonMessage + "(-" + ApiException.SERVER_DEFINED_ERROR + ")";
                }
            } else {
                msg = responseEntity.getMessage() + "(-" + responseEntity.getResultCode() + ")";
            }
            // A table entry for the code replaces the text built above; codes missing from the
            // table keep it.
            if (errorMessage != null) {
                if ((errorMessage.get(responseEntity.getResultCode()) != null)) {
                    msg = errorMessage.get(responseEntity.getResultCode()) + "(-" + responseEntity.getResultCode() + ")";
                }
            } else {
                // Only without a table do 500, 502 and 65537 get fixed texts; other codes keep the
                // text built above.
                if (responseEntity.getResultCode() != null) {
                    switch (responseEntity.getResultCode()) {
                        case INTERNAL_SERVER_ERROR:
                            msg = "服务器内部错误(-" + INTERNAL_SERVER_ERROR + ")";
                            break;

                        case BAD_GATEWAY:
                            msg = "网关异常(-" + BAD_GATEWAY + ")";
                            break;

                        case AUTHORIZATION_FAILED:
                            msg = "用户身份不合法(-" + AUTHORIZATION_FAILED + ")";
                            break;
                    }
                }
            }
        }
        return msg;
    }

    public ResponseEntity getOriginResponse() {
        return originResponse;
    }
}
