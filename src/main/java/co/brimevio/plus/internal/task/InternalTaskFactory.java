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

  private final Provider<InternalStore> coreProvider;
  private final Provider<AppStorage> utilsProvider;

  public InternalTaskFactory(Provider<InternalStore> coreProvider, Provider<AppStorage> utilsProvider) {
    this.coreProvider = coreProvider;
    this.utilsProvider = utilsProvider;
  }

  public static InternalTaskFactory create(Provider<InternalStore> coreProvider,
      Provider<AppStorage> utilsProvider) {
    return new InternalTaskFactory(coreProvider, utilsProvider);
  }

  @Override
  public final TaskScheduler get() {
    return new TaskScheduler(
        coreProvider.get(),
        utilsProvider.get());
  }
}
