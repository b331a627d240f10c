/*
 * 替代品（stubs/）：okhttputils 的回调基类，见 OkHttpUtils。parseNetworkResponse 在后台线程，其余在主线程。
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike the library's Callback, this one has no onBefore, onAfter or validateReponse hooks.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
