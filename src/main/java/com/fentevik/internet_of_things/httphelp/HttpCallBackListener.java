package com.fentevik.internet_of_things.httphelp;

/** The answer of a request sent through {@link HttpUtils}. */
public interface HttpCallBackListener {
    /** The server answered code 0 (or 10); response is the raw body, what the caller's request id. */
    void success(int what, String response);

    /** The server answered another code. */
    void error(int code);

    /** No network, or the request failed. */
    void failure();
}
