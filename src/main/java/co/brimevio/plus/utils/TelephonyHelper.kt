package co.brimevio.plus.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

/**
 * Reads the device's current network from Android's connectivity, wifi and telephony services.
 */
class TelephonyHelper(private val context: Context, private val telephonyManager: TelephonyManager?) {

    val networkType: NetworkType
        get() {
            val connectivity = context.applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val network = connectivity?.activeNetworkInfo
            return when {
                network == null || !network.isConnected -> NetworkType.None
                network.type == ConnectivityManager.TYPE_WIFI -> NetworkType.Wifi(wifiInfo)
                network.type == ConnectivityManager.TYPE_MOBILE ->
                    NetworkType.Mobile(network.subtypeName, telephonyManager?.networkOperatorName)
                else -> NetworkType.None
            }
        }

    /**
     * The wifi network the device is connected to, or null when it is on none.
     */
    val wifiInfo: WifiData?
        get() {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val info = wifi?.connectionInfo
            if (info == null || info.networkId == -1) return null
            return WifiData(info.ssid?.removeSurrounding("\""), info.macAddress)
        }
}
