/*
 * Supplies AnalyticsSingleton objects through one shared factory instance, and every get()
 * constructs a new object.
 */
package co.brimevio.plus.analytics.click;

import dagger.internal.Factory;

public final class AnalyticsSingletonFactory implements Factory {

  private static final AnalyticsSingletonFactory INSTANCE = new AnalyticsSingletonFactory();

  public static AnalyticsSingletonFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public final Object get() {
    return new AnalyticsSingleton();
  }
}
