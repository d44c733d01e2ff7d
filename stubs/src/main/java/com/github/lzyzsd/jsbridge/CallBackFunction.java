// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, a customised copy), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Receives the answer to a bridge message. */
public interface CallBackFunction {
    void onCallBack(String data);
}
