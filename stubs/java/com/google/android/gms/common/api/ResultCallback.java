// Stand-in for com.google.android.gms.common.api.ResultCallback (Google Play services), because Play
// services need Google's services on a device, which are not here.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
