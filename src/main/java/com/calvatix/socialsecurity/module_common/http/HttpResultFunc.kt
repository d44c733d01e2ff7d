/*
 * Unwraps a ResponseEntity for an RxJava map step. A null or 0 resultCode counts as success and
 * yields data. Any other code throws ApiException, with a message built from a JSON object in
 * message when it parses.
 */
package com.calvatix.socialsecurity.module_common.http

import android.support.v4.util.ArrayMap

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity

import io.reactivex.functions.Function

class HttpResultFunc<T> : Function<ResponseEntity<T>, T> {

    override fun apply(responseEntity: ResponseEntity<T>): T {
        return when (responseEntity.resultCode) {
            null -> {
                // A null data value returns a bare Any through an unchecked cast instead of null.
                responseEntity.data ?: Any() as T
            }
            0 -> {
                responseEntity.data ?: Any() as T
            }
            else -> {
                var msg = responseEntity.message
                try {
                    // For example, the message {"a":"x","b":"y"} becomes "x。\ny。\n". A message
                    // that is not JSON throws here and lands in the generic catch.
                    val map = jacksonObjectMapper().readValue(msg, ArrayMap::class.java)
                    if (map != null && !map.values.isEmpty()) {
                        msg = ""
                        map.values.forEach { value ->
                            msg += "$value。\n"
                        }
                    }
                    // An empty map, or values that join to blank text, fall back to
                    // ApiException(responseEntity).
                    if (msg.isNullOrBlank()) {
                        throw ApiException(responseEntity)
                    } else {
                        throw ApiException(msg)
                    }
                } catch (e: ApiException) {
                    // This rethrow keeps the built ApiException from being replaced by the generic
                    // catch below.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw ApiException(responseEntity)
                }
            }
        }
    }
}
