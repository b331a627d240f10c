/*
 * 替代品（stubs/）：okhttputils 不在任何仓库提供。这是建立在 okhttp3 上的小实现，
 * 只含 BaseApplication 与 ClientUtils 调用的成员：真实的 GET 请求，回调都在主线程执行。
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();

    public static void initClient(OkHttpClient okHttpClient) {
        // Each call replaces the client here, whereas in the library only the first initClient
        // call takes effect.
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * 在主线程执行，调用者在回调里操作视图
     */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
