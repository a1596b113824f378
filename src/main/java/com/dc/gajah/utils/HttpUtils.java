package com.dc.gajah.utils;

import android.content.Context;

import com.dc.gajah.HTTPURL;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the API requests. Each carries the saved login "token" as a header, empty when logged
 * out. The JVM property gajah.url, when set, replaces HTTPURL.url as the base.
 */
public class HttpUtils {

    public static GetRequest<String> getDataByGet(Context context, String path, HttpParams params) {
        return OkGo.<String>get(baseUrl() + path)
                .headers("token", SharePrefUtil.getString(context, "token", ""))
                .params(params);
    }

    public static PostRequest<String> getDataByPost(Context context, String path, TreeMap<String, Object> map) {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return OkGo.<String>post(baseUrl() + path)
                .headers("token", SharePrefUtil.getString(context, "token", ""))
                .params(params);
    }

    private static String baseUrl() {
        return System.getProperty("gajah.url", HTTPURL.url);
    }
}
