// Stand-in for the OkGo HTTP library's StringCallback, which is not served: a callback that gets
// the reply body as a string. Errors are ignored unless onError is overridden.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {

    @Override
    public abstract void onSuccess(Response<String> response);

    @Override
    public void onError(Response<String> response) {
    }
}
