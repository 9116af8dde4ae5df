package co.brimevio.plus.utils

/**
 * The wifi network the device is connected to: its name and the device's address on it.
 */
class WifiData(val ssid: String?, val mac: String?)
