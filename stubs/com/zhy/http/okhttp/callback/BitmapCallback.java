/*
 * 替代品（stubs/）：把响应体解码为图片，见 OkHttpUtils。
 */
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        // Throws on undecodable data; okhttputils passes null on.
        if (bitmap == null) {
            throw new IOException("不是图片");
        }
        return bitmap;
    }
}
