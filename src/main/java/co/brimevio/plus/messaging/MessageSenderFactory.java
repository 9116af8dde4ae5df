/*
 * Dagger factory for MessageSender over five providers: FcmTokenStore, DeviceIdHelper, AppInfo,
 * BrimevioConfig and Context, taken in that order by both the constructor and the static create.
 * Each get() asks every provider again and builds a new MessageSender, so this factory holds no
 * instance.
 */
package co.brimevio.plus.messaging;

import android.content.Context;

import javax.inject.Provider;

import co.brimevio.plus.AppInfo;
import co.brimevio.plus.BrimevioConfig;
import co.brimevio.plus.messaging.fcm.FcmTokenStore;
import co.brimevio.plus.utils.DeviceIdHelper;
import dagger.internal.Factory;

/**
 * Each get() builds a new MessageSender from its providers' current values.
 */
public final class MessageSenderFactory implements Factory<MessageSender> {

  private final Provider<FcmTokenStore> fcmTokenStoreProvider;
  private final Provider<DeviceIdHelper> deviceIdHelperProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<BrimevioConfig> configProvider;
  private final Provider<Context> contextProvider;

  public MessageSenderFactory(Provider<FcmTokenStore> fcmTokenStoreProvider,
      Provider<DeviceIdHelper> deviceIdHelperProvider, Provider<AppInfo> appInfoProvider,
      Provider<BrimevioConfig> configProvider, Provider<Context> contextProvider) {
    this.fcmTokenStoreProvider = fcmTokenStoreProvider;
    this.deviceIdHelperProvider = deviceIdHelperProvider;
    this.appInfoProvider = appInfoProvider;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Only forwards the five providers to the constructor, unchanged.
   */
  public static MessageSenderFactory create(Provider<FcmTokenStore> fcmTokenStoreProvider,
      Provider<DeviceIdHelper> deviceIdHelperProvider, Provider<AppInfo> appInfoProvider,
      Provider<BrimevioConfig> configProvider, Provider<Context> contextProvider) {
    return new MessageSenderFactory(fcmTokenStoreProvider, deviceIdHelperProvider, appInfoProvider,
        configProvider, contextProvider);
  }

  @Override
  public final MessageSender get() {
    // Each provider is asked once per call, in constructor order, so two MessageSenders share a
    // dependency only if its provider returns the same object.
    return new MessageSender(
        fcmTokenStoreProvider.get(),
        deviceIdHelperProvider.get(),
        appInfoProvider.get(),
        configProvider.get(),
        contextProvider.get());
  }
}
