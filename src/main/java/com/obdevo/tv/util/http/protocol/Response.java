/*
 * The reply envelope Gson fills from JSON; only the item list is exposed to callers.
 */
package com.obdevo.tv.util.http.protocol;

import java.util.List;

/**
 * The server's answer: a code, a message and the listed items.
 */
public class Response<T> {
    private int code;
    private String message;
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
