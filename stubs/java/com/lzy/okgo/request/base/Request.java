// Stand-in for the OkGo HTTP library's base Request, which is not served: collects headers and
// parameters, sends the call through OkHttp and reports the outcome to a callback on the main
// thread. Subclasses only say how the OkHttp request is built from url, headers and parameters.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    /** Sets a header; a null value leaves the header out. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** Adds all of the given parameters to this request's. */
    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    /** Builds the OkHttp request; builder already holds the headers. */
    protected abstract okhttp3.Request buildRequest(okhttp3.Request.Builder builder);

    /**
     * Sends the request in the background. The reply body is delivered as a string, so T must be
     * String.
     */
    public void execute(final Callback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        okhttp3.Request request = buildRequest(builder);
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainHandler, callback, Response.<T>error(e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, okhttp3.Response reply) {
                try {
                    if (!reply.isSuccessful()) {
                        deliver(mainHandler, callback, Response.<T>error(
                                new IOException("HTTP " + reply.code() + " " + reply.message())));
                        return;
                    }
                    ResponseBody body = reply.body();
                    String text = body != null ? body.string() : "";
                    deliver(mainHandler, callback, Response.success((T) text));
                } catch (IOException e) {
                    deliver(mainHandler, callback, Response.<T>error(e));
                } finally {
                    reply.close();
                }
            }
        });
    }

    private static <T> void deliver(Handler handler, final Callback<T> callback, final Response<T> response) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
