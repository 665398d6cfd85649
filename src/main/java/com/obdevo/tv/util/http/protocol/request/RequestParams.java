package com.obdevo.tv.util.http.protocol.request;

/**
 * Base of the request types. HttpClient posts every field of a subclass as a form value.
 */
public abstract class RequestParams {
}
