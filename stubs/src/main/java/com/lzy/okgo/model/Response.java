// Stand-in for OkGo 3 (not served on Maven Central): the HTTP status and converted body of a finished request.
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final String message;
    private final T body;

    public Response(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }

    /**
     * Status 2xx here; OkGo counts any response without an exception.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
