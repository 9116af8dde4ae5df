package co.brimevio.plus.messaging.mixin

import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.Brimevio
import co.brimevio.plus.di.AppComponent
import co.brimevio.plus.messaging.MessageMixin
import co.brimevio.plus.utils.NetworkType
import io.reactivex.Single

internal class NetworkMixin(private val isNested: Boolean) : MessageMixin() {
    override fun collectMixinData(): Single<Map<String, Any?>> {
        val coreComponent = Brimevio.component.get<AppComponent>()
                ?: throw ComponentNotAvailableException("core")

        return with(coreComponent.telephonyHelper.networkType) {
            // Wifi "name" may be null when no wifi info is present; the map still carries the key.
            Single.just(when (this) {
                is NetworkType.Wifi -> mapOf(
                        "type" to "wifi",
                        "name" to info?.ssid
                )
                is NetworkType.Mobile -> mapOf(
                        "type" to "mobile",
                        "name" to name,
                        "operator" to operator
                )
                else -> emptyMap<String, Any?>()
            }.let {
                // An unknown network type still nests its empty map under "network" when nested,
                // unlike WifiMixin.
                if (isNested) mapOf("network" to it) else it
            })
        }
    }
}
