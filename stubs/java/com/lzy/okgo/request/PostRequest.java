// Stand-in for the OkGo HTTP library's PostRequest, which is not served: a POST whose parameters
// are sent as a url-encoded form body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest(okhttp3.Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            String value = param.getValue();
            form.add(param.getKey(), value != null ? value : "");
        }
        return builder.url(url).post(form.build()).build();
    }
}
