package co.brimevio.plus.utils

/**
 * The kind of network the device is on.
 */
sealed class NetworkType {
    class Wifi(val info: WifiData?) : NetworkType()

    /**
     * @param name the mobile network's kind, as "LTE"
     * @param operator the name of the network's operator
     */
    class Mobile(val name: String?, val operator: String?) : NetworkType()

    /** No network, or one that is neither wifi nor mobile. */
    object None : NetworkType()
}
