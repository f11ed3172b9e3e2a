/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only the members that
 * this app calls, written from its callers.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Unlike xUtils, it carries only the body, with no status code or headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
