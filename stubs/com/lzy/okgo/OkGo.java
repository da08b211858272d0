/*
 * Stand-in (stubs/) for the OkGo HTTP library, which no registry here serves. Only the members the
 * app calls (a JSON POST with a string callback); the request itself goes through OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public final class OkGo {

    private OkGo() {
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
