// Stand-in for the OkGo HTTP library's Callback, which is not served: what a request reports to,
// always on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Called for a 2xx reply. */
    void onSuccess(Response<T> response);

    /** Called for a network failure or a non-2xx reply. */
    void onError(Response<T> response);
}
