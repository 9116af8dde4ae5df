package co.brimevio.plus.tasks;

import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.messaging.UpstreamSender;

public final class UpstreamSenderTaskInjector {

  private UpstreamSenderTaskInjector() {
  }

  public static void injectPostOffice(UpstreamSenderTask instance, PostOffice postOffice) {
    instance.postOffice = postOffice;
  }

  public static void injectUpstreamSender(UpstreamSenderTask instance,
      UpstreamSender upstreamSender) {
    instance.upstreamSender = upstreamSender;
  }
}
