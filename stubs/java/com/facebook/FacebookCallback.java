// Stand-in for the Facebook SDK's FacebookCallback, which is not served: the outcome of a
// Facebook action such as a share.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
