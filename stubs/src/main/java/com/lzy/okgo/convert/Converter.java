// Stand-in for OkGo 3 (not served on Maven Central): turns an okhttp3 response into the wanted body type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
