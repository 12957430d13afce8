/*
 * Downloads an image with one shared OkHttpClient and decodes the body into a Bitmap. It stores
 * that Bitmap on the given DownloadBean and appends the bean to the list from SaveBeansCollector.
 * The caller's callback then gets that bean's index in the list. It gets -1 when the network call
 * fails or the body does not decode to a picture.
 */
package com.renleria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {
    static OkHttpClient okHttpClient = new OkHttpClient();
    static OKHttpSuccessCallback callback;
    /**
     * Returns at once. c runs later on an OkHttp background thread, not the main thread, with -1
     * when no picture came.
     */
    public static void downloadImage(OKHttpSuccessCallback c, DownloadBean bean){
        request(c,bean);
    }

    private static void request(OKHttpSuccessCallback c, DownloadBean bean) {
        // A one-element array lets the anonymous Callback store the decoded Bitmap, because
        // captured locals must be effectively final.
        Bitmap[] source=new Bitmap[1];
        Request request = new Request.Builder()
                .get()
                .url(bean.getImg())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            byte[] bytes = null;
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("7777","网络出错");
                // The caller cannot tell a network error from a bad body, since both give -1.
                c.onOKHttpSuccessCallback(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("7777","onResponse()响应");
                // With a null body neither the list nor the callback is touched, so the caller
                // never hears back.
                if (response.body() != null) {
                    bytes = response.body().bytes();
                    source[0] = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                    // An error status or a body that is no picture decodes to null: a failure.
                    if (source[0] == null) {
                        // Routing through onFailure sends the caller the same -1 as a network
                        // error.
                        onFailure(call, new IOException("no picture: " + response.code()));
                        return;
                    }
                    Log.d("7777","source[0]="+source[0].getWidth());
                    bean.setSource(source[0]);
                    SaveBeansCollector.getDownloadBeans().add(bean);
                    Log.d("7777","下载完毕");
                    // The index is read right after the add. With two beans already stored, this
                    // bean lands at size 3 minus 1, which is 2.
                    c.onOKHttpSuccessCallback(SaveBeansCollector.getDownloadBeans().size()-1);
                }
            }
        });

    }

    public static void setCallback(OKHttpSuccessCallback c) {
        callback = c;
    }

    public interface OKHttpSuccessCallback{
        void onOKHttpSuccessCallback(int index);
    }
}
