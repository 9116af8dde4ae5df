/*
 * Builds the TaskScheduler from an InternalStore and an AppStorage, and pulls both from their
 * providers only when get() runs. Unlike the other factories in this document, its constructor is
 * public and it declares Factory<TaskScheduler>, so get() returns a TaskScheduler without a cast.
 */
package co.brimevio.plus.internal.task;

import javax.inject.Provider;

import co.brimevio.plus.internal.InternalStore;
import co.brimevio.plus.utils.AppStorage;
import dagger.internal.Factory;

/**
 * Each get() builds a new TaskScheduler. BrimevioComponent wraps this factory in DoubleCheck, so it
 * runs once per component.
 */
public final class InternalTaskFactory implements Factory<TaskScheduler> {

  private final Provider<InternalStore> internalStoreProvider;
  private final Provider<AppStorage> storageProvider;

  public InternalTaskFactory(Provider<InternalStore> internalStoreProvider, Provider<AppStorage> storageProvider) {
    this.internalStoreProvider = internalStoreProvider;
    this.storageProvider = storageProvider;
  }

  public static InternalTaskFactory create(Provider<InternalStore> internalStoreProvider,
      Provider<AppStorage> storageProvider) {
    return new InternalTaskFactory(internalStoreProvider, storageProvider);
  }

  @Override
  public final TaskScheduler get() {
    return new TaskScheduler(
        internalStoreProvider.get(),
        storageProvider.get());
  }
}
