// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services), because Play
// services need Google's services on a device, which are not here.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result worked out when the call was made, handed to the callback on the main looper.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
