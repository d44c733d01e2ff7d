// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, a customised copy), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Takes messages that name no registered handler and answers them with an empty string. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
