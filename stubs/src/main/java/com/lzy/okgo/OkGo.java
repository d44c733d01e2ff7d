// Stand-in for OkGo 3.x (com.lzy.net:okgo), which no registry serves: requests run through OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
