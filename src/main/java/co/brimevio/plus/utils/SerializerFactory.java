package co.brimevio.plus.utils;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get() builds a new Serializer from its providers' current values.
 */
public final class SerializerFactory implements Factory<Serializer> {

  private final Provider<Context> contextProvider;

  public SerializerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SerializerFactory create(Provider<Context> contextProvider) {
    return new SerializerFactory(contextProvider);
  }

  @Override
  public final Serializer get() {
    return new Serializer(
        contextProvider.get());
  }
}
