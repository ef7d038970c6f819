// Stand-in for OkGo 3 (not served on Maven Central): a request ready to run synchronously.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    /**
     * The only method here; OkGo's Call can also enqueue with a callback, cancel and clone.
     */
    Response<T> execute() throws Exception;
}
