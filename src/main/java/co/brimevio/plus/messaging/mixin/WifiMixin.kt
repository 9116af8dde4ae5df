package co.brimevio.plus.messaging.mixin

import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.Brimevio
import co.brimevio.plus.di.AppComponent
import co.brimevio.plus.messaging.MessageMixin
import io.reactivex.Single

internal class WifiMixin(private val isNested: Boolean) : MessageMixin() {
    override fun collectMixinData(): Single<Map<String, Any?>> {
        val coreComponent = Brimevio.component.get<AppComponent>()
                ?: throw ComponentNotAvailableException("core")

        // No wifi info gives a plain empty map, with no "wifi" key even when nested.
        return coreComponent.telephonyHelper.wifiInfo?.let {
            Single.just(mapOf(
                    "mac" to it.mac,
                    "ssid" to it.ssid
            ).let {map ->
                if (isNested) mapOf("wifi" to map) else map
            })
        } ?: Single.just(emptyMap())
    }
}
