/*
 * Unwraps a ResponseEntity inside an Rx chain. A result code of 0 yields the data, or an empty
 * string when the data is null. Any other code becomes an ApiException whose text comes from the
 * message when that message is a JSON object of error texts. Otherwise the ApiException carries
 * the whole response.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.functions.Function;

import java.util.Iterator;

public class HttpResultFunc<T> implements Function<ResponseEntity<T>, T> {
    @Override
    public T apply(ResponseEntity<T> httpResult) throws Exception {
        // Only a result code of 0 counts as success; every other code throws.
        if (httpResult.getResultCode()!=0){
            if(httpResult.getResultCode() == 131080) {

            }
            String errorInfo = httpResult.getMessage();
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // The message is read as a JSON object of error texts, such as one entry per
                // field; plain text that is not JSON makes readValue throw and lands in the catch
                // below.
                ArrayMap map = objectMapper.readValue(errorInfo, ArrayMap.class);
                if (map != null && !map.values().isEmpty()) {
                    Iterator<String> iter = map.values().iterator();
                    errorInfo = "";
                    do {
                        // Each value is followed by the separator, so two values x and y give
                        // "x。\ny。\n"; a value that is not a String fails the cast and falls back
                        // to the whole response.
                        errorInfo = errorInfo + iter.next() + "。\n";
                    }
                    while (iter.hasNext());
                }
                if (!TextUtils.isEmpty(errorInfo)) {
                    throw new ApiException(errorInfo);
                } else {
                    // An empty message (for example an empty JSON object) is replaced by the full
                    // response, so the result code stays available to the subscriber.
                    throw new ApiException(httpResult);
                }
            } catch (Exception e) {
                if (e instanceof ApiException) {
                    // The ApiException thrown above is caught by this same block, so it is
                    // rethrown unchanged instead of being replaced.
                    throw e;
                }
                e.printStackTrace();
                throw new ApiException(httpResult);
            }


        }else if (httpResult.getData() == null){
            // Because of erasure this cast is not checked, so a success without data reaches the
            // subscriber as an empty String whatever T is.
            return  (T)"";
        }
        return httpResult.getData();
    }
}
