/*
 * Hands out the Context held in the ServiceFactory's context field, reading it again on each
 * get(). A null field makes get() throw NullPointerException, and BrimevioComponent caches the
 * first result.
 */
package co.brimevio.plus.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvidesFactory implements Factory {

  private final ServiceFactory module;

  private ContextProvidesFactory(ServiceFactory module) {
    this.module = module;
  }

  public static ContextProvidesFactory create(ServiceFactory module) {
    return new ContextProvidesFactory(module);
  }

  @Override
  public final Object get() {
    Context context = module
        .context;
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
