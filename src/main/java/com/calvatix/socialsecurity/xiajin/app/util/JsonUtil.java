/*
 * Converts between Java objects, JSON text, Gson trees and org.json objects for request and
 * response handling. Two shared Gson instances use the same date pattern. sGsonHasNull also writes
 * null fields and is the default parser for parserObject, while toJson and the tree conversions
 * use sGson. The generateJsonStr overloads build request strings either by merging extra
 * parameters into a serialized object or by serializing an ArrayMap directly. The lookup helpers
 * parse with org.json, print parse errors and return an empty map or null instead of throwing.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Read once, when the class loads, as the application context of whatever activity is current
     * at that moment. It does not follow later activity changes.
     */
    public static Context sContext = appContextOf(AppSingleton.getInstance().getCurActivity());

    /**
     * Null-safe so that loading the class does not fail when no activity is current; sContext is
     * then null.
     */
    private static Context appContextOf(Context context) {
        return context == null ? null : context.getApplicationContext();
    }

    /**
     * The pattern is used for java.util.Date fields both when writing and when parsing:
     * year-month-day, then 24-hour time.
     */
    public static Gson sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Same as sGson, except that fields holding null are written out as null instead of being left
     * out.
     */
    public static Gson sGsonHasNull = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

    /**
     * 将对象序列化为json
     */
    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }

    /**
     * 对象转JsonObject 只能返回一个对象的 JsonObject
     */
    public static JsonObject toJsonObject(Object obj) {
        // Returns null unless obj serializes to a JSON object, so a list, a primitive or a null
        // obj all give null.
        JsonObject jsonObject = null;
        JsonElement jsonElement = sGson.toJsonTree(obj);
        if (jsonElement.isJsonObject()) {
            jsonObject = jsonElement.getAsJsonObject();
        }
        return jsonObject;
    }

    /**
     * 对象转JsonArray 只能返回一个对象的 JsonArray
     */
    public static JsonArray toJsonArray(Object obj) {
        // Mirror of toJsonObject: a bean or a map serializes to an object, not an array, and so
        // gives null.
        JsonArray jsonArray = null;
        JsonElement jsonElement = sGson.toJsonTree(obj);
        if (jsonElement.isJsonArray()) {
            jsonArray = jsonElement.getAsJsonArray();
        }
        return jsonArray;
    }

    public static String generateJsonStr(HashMap<String, Object> requestParams) {
        // No base object, so the result holds only the map entries.
        return generateJsonStr(null, requestParams);
    }

    public static String generateJsonStr(Object requestObj, HashMap<String, Object> requestParams) {
        JSONObject jsonObject = null;
        try {
            if (requestObj != null) {
                // A fresh default Gson, not sGson: it has no date pattern and leaves null fields
                // out. The text round trip gives an org.json JSONObject that accepts put.
                Gson gson = new Gson();
                String json = gson.toJson(requestObj);
                // If requestObj serializes to anything other than an object, such as a list or a
                // string, this constructor throws, and the caller sees IllegalArgumentException.
                jsonObject = new JSONObject(json);
            } else {
                jsonObject = new JSONObject();
            }
            // Map entries are put after the object's fields, so for a shared key the map wins. An
            // object giving {"a":1} with map {a=2, b="x"} yields {"a":2,"b":"x"}. JSONObject.put
            // with a null value removes the key. requestParams must not be null.
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jsonObject.toString();
    }

    /**
     * 生成 jsonstr
     */
    public static String generateJsonStr(ArrayMap<String, Object> requestMap) {
        // Serialized straight through sGson, with no org.json step.
        return sGson.toJson(requestMap);
    }

    /**
     * 由json语句构建map 一层key与value
     */
    public static HashMap<String, String> getMapFromJson(String jsonString) {
        // Reads only the top level. A value of another type is kept as its JSON text, and null as
        // "null". On a parse error the map is returned empty.
        HashMap<String, String> map = null;
        try {
            map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = String.valueOf(iterator.next());
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 检测是否含有指定对象
     *
     * @param jsonString 原始结果
     * @param name       key名称
     * @return 查询到的结果
     */
    public static Object detectElement(String jsonString, String name) {
        JSONObject jsonObject = null;
        Object element = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // opt gives null when the key is absent, and also when parsing failed above. A key
            // present with a JSON null value returns JSONObject.NULL, not null.
            element = jsonObject.opt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return element;
    }


    /**
     * 转对象
     */
    public static <T> T parserObject(String json, Class<T> type) {
        try {
            // Parses with sGsonHasNull, so Date fields must match its pattern. The catch only
            // rethrows, so JsonSyntaxException reaches the caller unchanged.
            return parserObject(sGsonHasNull, json, type);
        } catch (JsonSyntaxException e) {
            throw e;
        }
    }


    public static <T> T parserObject(Gson gson, String json, Class<T> type) {
        try {
            // Gson returns null for null or empty json. Malformed JSON, or JSON that does not
            // match type, throws JsonSyntaxException.
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw e;
        }
    }

}
