/*
 * Checks the ExtensionsKt helpers that turn a network Throwable or a ResponseEntity error envelope
 * into the text shown to the user. networkThrowableToString is fed one exception of each kind,
 * including retrofit HttpExceptions built from Response.error. getApiExceptionMessage is fed
 * envelopes built with Jackson, first with no server error table and then with a SparseArray table
 * set on CommonSingleton. That table is global, so the @After step clears it.
 */
package com.calvatix.socialsecurity.module_common;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/** The messages the user sees for network failures and server error envelopes. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    @After
    public void clearTable() {
        // Reset to null so a table set by serverTableNamesKnownCodesOnly cannot leak into later
        // tests.
        CommonSingleton.INSTANCE.setErrorMessage(null);
    }

    private static HttpException http(int code) {
        // An empty text/plain body is enough, since only the status code is examined.
        // Response.error accepts only codes of 400 or above.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    /**
     * convertValue binds the two-field ObjectNode onto ResponseEntity, and the anonymous
     * TypeReference keeps the generic argument.
     */
    static ResponseEntity<Object> envelope(int code, String message) {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(mapper.createObjectNode().put("resultCode", code).put("message", message),
                new TypeReference<ResponseEntity<Object>>() {});
    }

    @Test
    public void networkFailuresGetTheirOwnMessages() {
        assertEquals("数据解析异常", ExtensionsKt.networkThrowableToString(new JsonParseException(null, "x")));
        assertEquals("请求超时,请检查您的网络哦", ExtensionsKt.networkThrowableToString(new SocketTimeoutException()));
        assertEquals("网络中断，请检查您的网络哦", ExtensionsKt.networkThrowableToString(new ConnectException()));
        assertEquals("网络错误，请检查您的网络哦", ExtensionsKt.networkThrowableToString(new UnknownHostException()));
        // For a mapped status the text ends with the code negated in parentheses, so 401 gives
        // (-401).
        assertEquals("请求失败,晚点再试吧(-401)", ExtensionsKt.networkThrowableToString(http(401)));
        assertEquals("请求失败,晚点再试吧(-403)", ExtensionsKt.networkThrowableToString(http(403)));
        assertEquals("该业务正在休息中，晚些时候再来？(-404)", ExtensionsKt.networkThrowableToString(http(404)));
        assertEquals("服务器好忙啊,晚点再试吧(-500)", ExtensionsKt.networkThrowableToString(http(500)));
        assertEquals("网络开小差了，晚点再试吧(-502)", ExtensionsKt.networkThrowableToString(http(502)));
        assertEquals("服务器太忙了,晚点再试吧(-503)", ExtensionsKt.networkThrowableToString(http(503)));
        // An unmapped status such as 409 falls back to HttpException's own message, "HTTP " plus
        // the code plus the response message, which Response.error sets to "Response.error()".
        assertEquals("HTTP 409 Response.error()", ExtensionsKt.networkThrowableToString(http(409)));
        // Any other throwable yields the empty string, not its own message.
        assertEquals("", ExtensionsKt.networkThrowableToString(new IllegalStateException("x")));
    }

    @Test
    public void envelopeMessagesWithoutServerTable() {
        // For code 65616 a message holding a JSON object has its field's text taken out, while a
        // plain message is used as is. Either way the code is appended negated: 65616 gives
        // (-65616).
        assertEquals("姓名有误(-65616)", ExtensionsKt.getApiExceptionMessage(envelope(65616, "{\"userName\":\"姓名有误\"}")));
        assertEquals("参数有误(-65616)", ExtensionsKt.getApiExceptionMessage(envelope(65616, "参数有误")));
        assertEquals("已认证(-40001)", ExtensionsKt.getApiExceptionMessage(envelope(40001, "已认证")));
        // 0x10001 is 65537. For it, and for 500 and 502, a fixed text replaces the server message
        // and no code is appended.
        assertEquals("用户身份不合法", ExtensionsKt.getApiExceptionMessage(envelope(0x10001, "x")));
        assertEquals("服务器内部错误", ExtensionsKt.getApiExceptionMessage(envelope(500, "x")));
        assertEquals("网关异常", ExtensionsKt.getApiExceptionMessage(envelope(502, "x")));
    }

    @Test
    public void aFieldMessageWithoutFieldsIsShownAsSent() {
        // An empty JSON object has no field text, so the raw "{}" is shown. The app module's
        // ApiException gives the same result.
        assertEquals("{}(-65616)", ExtensionsKt.getApiExceptionMessage(envelope(65616, "{}")));
        ObjectMapper mapper = new ObjectMapper();
        com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity<Object> app = mapper.convertValue(
                mapper.createObjectNode().put("resultCode", 65616).put("message", "{}"),
                new TypeReference<com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity<Object>>() {});
        assertEquals("{}(-65616)", com.calvatix.socialsecurity.xiajin.app.network.ApiException.getApiExceptionMessage(app));
    }

    @Test
    public void serverTableNamesKnownCodesOnly() {
        SparseArray<String> table = new SparseArray<>();
        table.put(40001, "您已认证");
        CommonSingleton.INSTANCE.setErrorMessage(table);
        // A code found in the table shows the table's text in place of the server's message. A
        // code missing from it, here 500, now shows the server's message with its code, unlike the
        // fixed text it got with no table.
        assertEquals("您已认证(-40001)", ExtensionsKt.getApiExceptionMessage(envelope(40001, "已认证")));
        assertEquals("x(-500)", ExtensionsKt.getApiExceptionMessage(envelope(500, "x")));
    }
}
