// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, a customised copy with a PageStatusListener), which no registry
// serves. Its own small protocol: a message is a JSON object {handlerName, data, callbackId} or, for an answer,
// {responseId, responseData}. Native -> page: evaluateJavascript("WebViewJavascriptBridge._fromNative(json)") on the
// dispatcher that BRIDGE_JS puts into each page when it has loaded; messages sent before that wait in a queue.
// Page -> native: the dispatcher calls the injected interface BridgeNative.postMessage(json), which hands the message
// to handleMessage(json) on the main thread.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** Page load events, fired by this view's own WebViewClient. */
    public interface PageStatusListener {
        void onCustomPageStarted();

        void onCustomPageError();

        void onCustomPageFinished();
    }

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "function post(m){BridgeNative.postMessage(JSON.stringify(m));}"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}post(m);},"
            + "send:function(data,cb){bridge.callHandler(undefined,data,cb);},"
            + "_fromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var reply=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=(m.handlerName&&handlers[m.handlerName])||defaultHandler;if(h)h(m.data,reply);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private PageStatusListener pageStatusListener;
    /** Messages waiting for the page's dispatcher; null while a loaded page has it. */
    private List<String> pending = new ArrayList<>();
    private long nextId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pending == null) {
                    pending = new ArrayList<>();
                }
                if (pageStatusListener != null) {
                    pageStatusListener.onCustomPageStarted();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (pageStatusListener != null) {
                    pageStatusListener.onCustomPageError();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_JS, null);
                List<String> queued = pending;
                pending = null;
                if (queued != null) {
                    for (String message : queued) {
                        deliver(message);
                    }
                }
                if (pageStatusListener != null) {
                    pageStatusListener.onCustomPageFinished();
                }
            }
        });
    }

    public void setPageStatusListener(PageStatusListener listener) {
        pageStatusListener = listener;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Takes the page's messages that name no registered handler. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler {@code handlerName}; its answer reaches {@code responseCallback} (may be null). */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String callbackId = null;
        if (responseCallback != null) {
            callbackId = "native_" + (++nextId);
            callbacks.put(callbackId, responseCallback);
        }
        dispatch(message("handlerName", handlerName, "data", data, "callbackId", callbackId));
    }

    /** Sends data to the page's default handler. */
    public void send(String data) {
        callHandler(null, data, null);
    }

    /** Called by the page's dispatcher (on the JavaBridge thread). */
    @JavascriptInterface
    public void postMessage(final String json) {
        main.post(() -> handleMessage(json));
    }

    /** Native entry of a message from the page: an answer to a call, or a call of a registered handler. */
    public void handleMessage(String json) {
        try {
            JSONObject m = new JSONObject(json);
            String responseId = str(m, "responseId");
            if (responseId != null) {
                CallBackFunction callback = callbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(str(m, "responseData"));
                }
                return;
            }
            String name = str(m, "handlerName");
            String callbackId = str(m, "callbackId");
            BridgeHandler handler = name != null && handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
            if (handler != null) {
                handler.handler(str(m, "data"), callbackId == null ? data -> { }
                        : data -> dispatch(message("responseId", callbackId, "responseData", data)));
            }
        } catch (JSONException e) {
            Log.w("BridgeWebView", "not a bridge message: " + json, e);
        }
    }

    private void dispatch(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> dispatch(message));
        } else if (pending != null) {
            pending.add(message);
        } else {
            deliver(message);
        }
    }

    private void deliver(String message) {
        evaluateJavascript("WebViewJavascriptBridge._fromNative(" + JSONObject.quote(message) + ");", null);
    }

    private static String message(String... keysAndValues) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                m.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return new JSONObject(m).toString();
    }

    private static String str(JSONObject m, String key) {
        return m.isNull(key) ? null : m.optString(key);
    }
}
