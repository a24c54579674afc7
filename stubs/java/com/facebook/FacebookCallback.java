// Stand-in for the Facebook SDK (its service cannot be reached here): the outcome of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
