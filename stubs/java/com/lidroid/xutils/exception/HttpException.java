// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: a failed HTTP request.
package com.lidroid.xutils.exception;

/** The exception code is the HTTP status of the answer, or 0 when no answer came. */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
