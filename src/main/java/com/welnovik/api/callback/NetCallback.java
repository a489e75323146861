package com.welnovik.api.callback;

import android.content.Context;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * A Retrofit callback that hands failures on with a message a person can read.
 */
public abstract class NetCallback<T> implements Callback<T> {
    protected Context context;

    public NetCallback(Context context) {
        this.context = context;
    }

    @Override
    public void failure(RetrofitError error) {
        // Connection failures get a fixed Chinese network-error message. Other kinds pass on
        // Retrofit's own message text.
        String message = error.getKind() == RetrofitError.Kind.NETWORK ? "网络错误，请检查网络" : error.getMessage();
        onFailure(error, message);
    }

    /**
     * Subclasses handle failures here, not in failure; success stays theirs to implement.
     */
    public abstract void onFailure(RetrofitError error, String message);
}
