// Stand-in for com.google.android.gms.common.api.Api (Google Play services), because Play services
// need Google's services on a device, which are not here.
package com.google.android.gms.common.api;

/**
 * An API a GoogleApiClient can be built with, named by the Android system service it works through.
 */
public final class Api {

    final String systemService;

    /**
     * Play services' Api takes a name, client builder and client key; here it holds only a system
     * service name.
     */
    public Api(String systemService) {
        this.systemService = systemService;
    }
}
