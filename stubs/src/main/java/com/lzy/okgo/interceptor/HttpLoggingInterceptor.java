// Stand-in for OkGo 3 (not served on Maven Central): okhttp3 interceptor logging requests/responses to java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        // Request bodies are never logged in this stub, while OkGo's interceptor prints them at
        // BODY.
        logger.log(colorLevel, "--> " + request.method() + " " + request.url()
                + (printLevel == Level.BASIC ? "" : "\n" + request.headers()));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        String log = "<-- " + response.code() + " " + response.message() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)";
        if (printLevel != Level.BASIC) log += "\n" + response.headers();
        if (printLevel == Level.BODY && response.body() != null) log += response.peekBody(1 << 20).string();
        logger.log(colorLevel, log);
        return response;
    }
}
