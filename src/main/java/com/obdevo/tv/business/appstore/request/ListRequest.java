/*
 * Carries the four values of a store list query (page, page size, kind and client id), each
 * written through its own setter; RequestParams is its base type.
 */
package com.obdevo.tv.business.appstore.request;

import com.obdevo.tv.util.http.protocol.request.RequestParams;

/**
 * Asks the store for one page of the apps of a kind. A page size of -1 asks for all of them.
 */
public class ListRequest extends RequestParams {
    private int page;
    private int pageSize;
    private int kind;
    private String clientId;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
