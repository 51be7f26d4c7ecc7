package com.fentevik.internet_of_things.httphelp;

import com.lidroid.xutils.exception.HttpException;

/** The answer of a request sent through {@link HttpUtils}: the raw body, or the failure. */
public interface HttpCallBackListener2 {
    void success(int what, String response);

    /**
     * This receives the exception itself rather than a code, so callers can tell causes apart.
     */
    void error(HttpException exception);
}
