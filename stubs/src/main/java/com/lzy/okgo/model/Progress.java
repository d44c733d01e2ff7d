// Stand-in for OkGo 3.x (com.lzy.net:okgo), which no registry serves.
package com.lzy.okgo.model;

/** Upload progress: bytes of the request body written so far. */
public class Progress {
    public long currentSize;
}
