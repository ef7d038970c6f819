// Stand-in for OkGo's okrx2 (not served on Maven Central): runs the request when subscribed, emitting the converted body (HTTP errors -> onError).
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.fromCallable(() -> {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            return response.body();
        });
    }
}
