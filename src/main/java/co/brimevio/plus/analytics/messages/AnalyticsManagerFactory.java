/*
 * Builds MessageDispatcher objects for the dependency graph from a PostOffice and a
 * GoalProcessManager. Both are fetched through their providers only when get() runs, not when the
 * factory is made. Callers obtain the factory only through create(), because the constructor is
 * private.
 */
package co.brimevio.plus.analytics.messages;

import javax.inject.Provider;

import co.brimevio.plus.analytics.goal.GoalProcessManager;
import co.brimevio.plus.messaging.PostOffice;
import dagger.internal.Factory;

/**
 * Holds providers, not instances. Each get() asks both for a value and builds a new
 * MessageDispatcher from them.
 */
public final class AnalyticsManagerFactory implements Factory {

  private final Provider<PostOffice> messengerProvider;
  private final Provider<GoalProcessManager> goalProvider;

  private AnalyticsManagerFactory(Provider<PostOffice> messengerProvider,
      Provider<GoalProcessManager> goalProvider) {
    this.messengerProvider = messengerProvider;
    this.goalProvider = goalProvider;
  }

  public static AnalyticsManagerFactory create(Provider<PostOffice> messengerProvider,
      Provider<GoalProcessManager> goalProvider) {
    return new AnalyticsManagerFactory(messengerProvider, goalProvider);
  }

  @Override
  public final Object get() {
    // Arguments are fetched left to right, PostOffice first, so an exception from either provider
    // is thrown before any dispatcher is constructed.
    return new MessageDispatcher(
        messengerProvider.get(),
        goalProvider.get());
  }
}
