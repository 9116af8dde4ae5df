package co.brimevio.plus.messaging;

import javax.inject.Provider;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.internal.BrimevioInternal;
import co.brimevio.plus.internal.InternalStore;
import co.brimevio.plus.internal.task.TaskScheduler;
import dagger.internal.Factory;

/**
 * Each get() builds a new PostOffice from its providers' current values.
 */
public final class PostOfficeFactory implements Factory<PostOffice> {

  private final Provider<TaskScheduler> taskSchedulerProvider;
  private final Provider<MessageStore> messageStoreProvider;
  private final Provider<MessageSender> messageSenderProvider;
  private final Provider<BrimevioInternal> internalProvider;
  private final Provider<InternalStore> internalStoreProvider;
  private final Provider<BrimevioLifecycle> lifecycleProvider;

  public PostOfficeFactory(Provider<TaskScheduler> taskSchedulerProvider,
      Provider<MessageStore> messageStoreProvider, Provider<MessageSender> messageSenderProvider,
      Provider<BrimevioInternal> internalProvider, Provider<InternalStore> internalStoreProvider,
      Provider<BrimevioLifecycle> lifecycleProvider) {
    this.taskSchedulerProvider = taskSchedulerProvider;
    this.messageStoreProvider = messageStoreProvider;
    this.messageSenderProvider = messageSenderProvider;
    this.internalProvider = internalProvider;
    this.internalStoreProvider = internalStoreProvider;
    this.lifecycleProvider = lifecycleProvider;
  }

  public static PostOfficeFactory create(Provider<TaskScheduler> taskSchedulerProvider,
      Provider<MessageStore> messageStoreProvider, Provider<MessageSender> messageSenderProvider,
      Provider<BrimevioInternal> internalProvider, Provider<InternalStore> internalStoreProvider,
      Provider<BrimevioLifecycle> lifecycleProvider) {
    return new PostOfficeFactory(taskSchedulerProvider, messageStoreProvider,
        messageSenderProvider, internalProvider, internalStoreProvider, lifecycleProvider);
  }

  @Override
  public final PostOffice get() {
    return new PostOffice(
        taskSchedulerProvider.get(),
        messageStoreProvider.get(),
        messageSenderProvider.get(),
        internalProvider.get(),
        internalStoreProvider.get(),
        lifecycleProvider.get());
  }
}
