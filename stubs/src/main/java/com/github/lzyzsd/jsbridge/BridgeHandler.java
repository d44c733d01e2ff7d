// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, a customised copy), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Answers a message sent to a registered handler name; the answer goes back through {@code function}. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
