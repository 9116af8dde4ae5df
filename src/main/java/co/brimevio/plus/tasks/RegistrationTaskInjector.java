package co.brimevio.plus.tasks;

import co.brimevio.plus.RegistrationManager;
import co.brimevio.plus.messaging.fcm.FcmTokenStore;

public final class RegistrationTaskInjector {

  private RegistrationTaskInjector() {
  }

  public static void injectFcmTokenStore(RegistrationTask instance, FcmTokenStore fcmTokenStore) {
    instance.fcmTokenStore = fcmTokenStore;
  }

  public static void injectRegistrationManager(RegistrationTask instance,
      RegistrationManager registrationManager) {
    instance.registrationManager = registrationManager;
  }
}
