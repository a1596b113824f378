// Stand-in for the OkGo HTTP library's Response, which is not served: the outcome of one request
// as handed to a callback. A success carries the body; a failure carries the exception and, when
// the server answered, its status code.
package com.lzy.okgo.model;

public final class Response<T> {

    private final int code;
    private final T body;
    private final Throwable exception;

    private Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(int code, T body) {
        return new Response<T>(code, body, null);
    }

    /** code is -1 when no HTTP reply was received at all. */
    public static <T> Response<T> error(int code, Throwable exception) {
        return new Response<T>(code, null, exception);
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
