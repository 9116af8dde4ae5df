package co.brimevio.plus.di;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory {

  private final Provider<Context> contextProvider;

  private SharedPreferencesFactory(ServiceFactory module, Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SharedPreferencesFactory create(ServiceFactory module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  @Override
  public final Object get() {
    // Resolves the context on each get(). BrimevioComponent wraps this in DoubleCheck, so it runs
    // once per component. A null result throws NullPointerException.
    SharedPreferences preferences = ServiceFactory
        .getSharedPreferences(contextProvider.get());
    Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }
}
