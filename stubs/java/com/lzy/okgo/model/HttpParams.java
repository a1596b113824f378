// Stand-in for the OkGo HTTP library's HttpParams, which is not served: named request parameters,
// kept in the order they were put. Putting a name again replaces its value in place.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    /** Copies every parameter of other into this one. */
    public void put(HttpParams other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    /** The parameters in insertion order, read-only. A value may be null. */
    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(values);
    }
}
