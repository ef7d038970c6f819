// Stand-in for OkGo 3 (not served on Maven Central): turns a Call into another form (e.g. an rxjava2 Observable).
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call);
}
