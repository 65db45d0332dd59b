// Stand-in for Play services' PendingResult: a result computed when the callback is set and
// handed to it on the calling thread's looper (the main looper if that thread has none).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R> {
    /** Computes the result; called just before it is delivered. */
    protected abstract R compute();

    public void setResultCallback(final ResultCallback<? super R> callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(compute());
            }
        });
    }
}
