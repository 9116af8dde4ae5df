/*
 * Supplies the BrimevioInternal made by the static ServiceFactory.createInternalComponent(), which
 * is called on each get(). A null result throws NullPointerException, and BrimevioComponent caches
 * the first result per component.
 */
package co.brimevio.plus.di;

import co.brimevio.plus.internal.BrimevioInternal;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InternalProvidesFactory implements Factory {

  private InternalProvidesFactory(ServiceFactory module) {
  }

  public static InternalProvidesFactory create(ServiceFactory module) {
    return new InternalProvidesFactory(module);
  }

  @Override
  public final Object get() {
    BrimevioInternal internal = ServiceFactory
        .createInternalComponent();
    Preconditions.checkNotNull(internal, "Cannot return null from a non-@Nullable @Provides method");
    return internal;
  }
}
