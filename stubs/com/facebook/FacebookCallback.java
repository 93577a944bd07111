// Stand-in for the Facebook SDK (FacebookCallback): the outcome of a login or a dialog; written for this project.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
