/*
 * Maps a ResponseEntity in the Rx chain to its data when the result code is zero, and otherwise
 * throws an ApiException so the failure reaches the observer's onError. For an error, the server
 * message is parsed as a JSON object and its values are joined into one text. A message that does
 * not parse falls back to the error-code lookup in ApiException.
 */
package com.calvatix.energy_drink.template_social_android.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.functions.Function;

import java.util.Iterator;

/**
 * 功能描述：
 *          这个是对返回的结果进行处理，
 *          1. 将data中的内容单独的提取出来
 *          2. 其次是对错误信息进行处理，如果出现错误信息就不提取了
 */

public class HttpResultFunc<T> implements Function {

    @Override
    public Object apply(Object o) throws Exception {
        // A raw Function, so it can go straight into map(). The unchecked cast means the upstream
        // must emit ResponseEntity, not ResponseBody.
        return extractData((ResponseEntity<T>) o);
    }

    // 将数据中的内容从ResponseEntity中提取出来
    public T extractData(ResponseEntity<T> responseEntity) throws Exception {
        if (!(responseEntity.getResultCode() == 0)){ // 结果码非0时抛出异常
            if (responseEntity.getResultCode() == 131080){}
            String message = responseEntity.getMessage();
            try {
                // 对message为{}格式的返回结果进行再次解析
                ObjectMapper mapper = new ObjectMapper();
                // For {"a":"x","b":"y"} the loop below builds "x。\ny。\n". A message that is not
                // JSON, or is null, makes readValue throw.
                ArrayMap map = mapper.readValue(message, ArrayMap.class);
                // An empty object keeps the original text, so {} itself is thrown as the message.
                if (map != null && !map.values().isEmpty()) {
                    message = "";
                    for (Iterator<Object> it = map.values().iterator(); it.hasNext(); ) {
                        message = message + it.next() + "。\n";
                    }
                }
                if (!TextUtils.isEmpty(message)) {
                    throw new ApiException(message);
                }
                throw new ApiException(responseEntity);
            } catch (ApiException e) {
                // Rethrown unchanged so the generic catch below does not swap its message for the
                // code lookup.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                // Parse failures land here, and ApiException then picks the text from its code
                // table or falls back to the server message.
                throw new ApiException(responseEntity);
            }
        }
        // RxJava 2 rejects null from a mapping function, so null data is replaced by an empty
        // String. Because T is erased, the cast does not fail here, only where the value is later
        // used as another type.
        return responseEntity.getData() == null ? (T) "" : responseEntity.getData();
    }
}
