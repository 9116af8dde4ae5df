package co.brimevio.plus.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import javax.inject.Provider;

import co.brimevio.plus.AppInfo;
import co.brimevio.plus.AppInfoFactory;
import co.brimevio.plus.BrimevioConfig;
import co.brimevio.plus.BrimevioConfigFactory;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioLifecycleFactory;
import co.brimevio.plus.BrimevioSettings;
import co.brimevio.plus.BrimevioSettingsFactory;
import co.brimevio.plus.TopicHelper;
import co.brimevio.plus.TopicManager;
import co.brimevio.plus.TopicManagerFactory;
import co.brimevio.plus.internal.InternalStore;
import co.brimevio.plus.internal.InternalStoreFactory;
import co.brimevio.plus.internal.BrimevioInternal;
import co.brimevio.plus.internal.task.InternalTaskFactory;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.MessageDispatcher;
import co.brimevio.plus.messaging.MessageDispatcherFactory;
import co.brimevio.plus.messaging.MessageSender;
import co.brimevio.plus.messaging.MessageSenderFactory;
import co.brimevio.plus.messaging.MessageStore;
import co.brimevio.plus.messaging.MessageStoreFactory;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.messaging.PostOfficeFactory;
import co.brimevio.plus.messaging.UpstreamSender;
import co.brimevio.plus.messaging.UpstreamSenderFactory;
import co.brimevio.plus.messaging.fcm.FcmHandlerImpl;
import co.brimevio.plus.messaging.fcm.FcmHandlerImplFactory;
import co.brimevio.plus.messaging.fcm.FcmManager;
import co.brimevio.plus.messaging.fcm.FcmManagerFactory;
import co.brimevio.plus.messaging.fcm.FcmMessageProcessor;
import co.brimevio.plus.messaging.fcm.FcmMessageProcessorFactory;
import co.brimevio.plus.messaging.fcm.FcmParcelSender;
import co.brimevio.plus.messaging.fcm.FcmParcelSenderFactory;
import co.brimevio.plus.messaging.fcm.FcmTokenStore;
import co.brimevio.plus.messaging.fcm.FcmTokenStoreFactory;
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber;
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriberFactory;
import co.brimevio.plus.tasks.RegistrationTask;
import co.brimevio.plus.tasks.RegistrationTaskInjector;
import co.brimevio.plus.tasks.UpstreamSenderTask;
import co.brimevio.plus.tasks.UpstreamSenderTaskInjector;
import co.brimevio.plus.utils.AppStorage;
import co.brimevio.plus.utils.AppStorageFactory;
import co.brimevio.plus.utils.DeviceIdHelper;
import co.brimevio.plus.utils.DeviceIdHelperFactory;
import co.brimevio.plus.utils.GeoUtils;
import co.brimevio.plus.utils.GeoUtilsFactory;
import co.brimevio.plus.utils.HttpUtils;
import co.brimevio.plus.utils.HttpUtilsFactory;
import co.brimevio.plus.utils.NetworkUtils;
import co.brimevio.plus.utils.NetworkUtilsFactory;
import co.brimevio.plus.utils.Serializer;
import co.brimevio.plus.utils.SerializerFactory;
import co.brimevio.plus.utils.TelephonyHelper;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Component built from one ServiceFactory. Bindings wrapped in DoubleCheck are created lazily on
 * first get() and then cached for this component's life. connectivity, messageSender, fcmHandler,
 * topicSubscriber and locationClient are not wrapped, so each get() on them builds a new instance.
 */
public final class BrimevioComponent implements AppComponent {

  private Provider<BrimevioInternal> brimevioInternal;

  private Provider<Context> context;

  private Provider<com.google.android.gms.location.FusedLocationProviderClient> locationClient;

  private Provider<HttpUtils> httpUtils;

  private Provider<FcmManager> fcmClient;

  private Provider<MessageDispatcher> upstreamHandler;

  private Provider<MessageStore> messageStore;

  private Provider<FcmTopicSubscriber> topicSubscriber;

  private Provider<FcmTokenStore> fcmRegistration;

  private Provider<AppInfo> brimevioCore;

  private Provider<FcmMessageProcessor> fcmProcessor;

  private Provider<UpstreamSender> upstreamSender;

  private Provider<Serializer> serializer;

  private Provider<TaskScheduler> taskRunner;

  private Provider<PostOffice> messagingClient;

  private Provider<NetworkUtils> connectivity;

  private Provider<FcmParcelSender> fcmHandler;

  private Provider<GeoUtils> geoHelper;

  private Provider<InternalStore> internalInfo;

  private Provider<MessageSender> messageSender;

  private Provider<SharedPreferences> preferences;

  private Provider<BrimevioSettings> brimevioSettings;

  private Provider<AppStorage> timeUtils;

  private Provider<TopicManager> settings;

  private Provider<BrimevioConfig> brimevioEvents;

  private Provider<FcmHandlerImpl> fcmRegistrar;

  private Provider<DeviceIdHelper> deviceHelper;

  private Provider<BrimevioLifecycle> lifecycle;

  private BrimevioComponent(ServiceFactory module) {
    initialize(module);
  }

  public static BrimevioComponentBuilder builder() {
    return new BrimevioComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ServiceFactory module) {
    this.context = DoubleCheck.provider(ContextProvidesFactory.create(module));
    this.brimevioInternal = DoubleCheck.provider(InternalProvidesFactory.create(module));
    this.internalInfo = DoubleCheck.provider(InternalStoreFactory.create(context, brimevioInternal));
    this.timeUtils = DoubleCheck.provider(AppStorageFactory.create(brimevioInternal, context));
    this.taskRunner = DoubleCheck.provider(
            InternalTaskFactory.create(internalInfo, timeUtils));
    this.messageStore = DoubleCheck.provider(MessageStoreFactory.create(brimevioInternal, internalInfo, context));
    // Not cached, so AppInfo's factory receives a provider that makes a new NetworkUtils per
    // get().
    this.connectivity = NetworkUtilsFactory.create(context);
    this.brimevioCore = DoubleCheck.provider(AppInfoFactory.create(connectivity));
    this.fcmClient = DoubleCheck.provider(FcmManagerFactory.create(context, brimevioCore));
    this.fcmRegistration = DoubleCheck.provider(FcmTokenStoreFactory.create(fcmClient, timeUtils));
    this.deviceHelper = DoubleCheck.provider(DeviceIdHelperFactory.create(context, brimevioCore));
    this.brimevioEvents = DoubleCheck.provider(BrimevioConfigFactory.create(timeUtils));
    this.messageSender = MessageSenderFactory.create(fcmRegistration, deviceHelper, brimevioCore, brimevioEvents, context);
    this.lifecycle = DoubleCheck.provider(BrimevioLifecycleFactory.create(context));
    // Most later bindings take messagingClient, so it must follow taskRunner, messageStore,
    // messageSender and lifecycle.
    this.messagingClient = DoubleCheck.provider(
            PostOfficeFactory.create(taskRunner, messageStore, messageSender, brimevioInternal, internalInfo, lifecycle));
    this.fcmHandler = FcmParcelSenderFactory.create(messagingClient);
    this.fcmProcessor = DoubleCheck.provider(FcmMessageProcessorFactory.create(
            messagingClient, brimevioInternal, fcmHandler, fcmClient));
    this.upstreamHandler = DoubleCheck.provider(MessageDispatcherFactory.create(
            brimevioInternal, fcmClient, fcmProcessor, brimevioCore));
    this.serializer = DoubleCheck.provider(SerializerFactory.create(context));
    this.topicSubscriber = FcmTopicSubscriberFactory.create(fcmClient);
    this.settings = DoubleCheck.provider(
            TopicManagerFactory.create(topicSubscriber, messagingClient, brimevioCore, timeUtils));
    this.preferences = DoubleCheck.provider(
            SharedPreferencesFactory.create(module, context));
    this.brimevioSettings = DoubleCheck.provider(BrimevioSettingsFactory.create(messagingClient, timeUtils));
    this.upstreamSender = DoubleCheck.provider(
            UpstreamSenderFactory.create(messagingClient, upstreamHandler, brimevioInternal));
    // Not cached: every get() calls ServiceFactory.getLocationClient again, though geoHelper
    // caches the one it receives.
    this.locationClient = LocationClientFactory.create(module, context);
    this.geoHelper = DoubleCheck.provider(
            GeoUtilsFactory.create(context, locationClient, brimevioCore));
    this.httpUtils = DoubleCheck.provider(HttpUtilsFactory.create());
    this.fcmRegistrar = DoubleCheck.provider(FcmHandlerImplFactory.create(fcmRegistration, fcmProcessor));
  }

  @Override
  public BrimevioInternal getInternalComponent() {
    return brimevioInternal.get();
  }

  @Override
  public BrimevioLifecycle getLifecycle() {
    return lifecycle.get();
  }

  @Override
  public co.brimevio.plus.persistence.PersistenceManager getPersistence() {
    // A new PersistenceManager, MessageRouter, TopicHelper, RegistrationManager and NetworkUtils
    // are built on each call. Only the provider-backed parts are shared.
    return new co.brimevio.plus.persistence.PersistenceManager(
            messagingClient.get(),
            new co.brimevio.plus.MessageRouter(messagingClient.get()),
            getDataProvider(),
            new TopicHelper(settings.get()),
            internalInfo.get(),
            getNetworkUtils()
    );
  }

  @Override
  public TaskScheduler getTaskExecutor() {
    return taskRunner.get();
  }

  @Override
  public AppStorage getDeviceInfo() {
    return timeUtils.get();
  }

  @Override
  public BrimevioSettings getAppSettings() {
    return brimevioSettings.get();
  }

  @Override
  public BrimevioConfig getConfig() {
    return brimevioEvents.get();
  }

  @Override
  public InternalStore getInternalStore() {
    return internalInfo.get();
  }

  @Override
  public co.brimevio.plus.BrimevioInitializer getInternalTracker() {
    // Built fresh per call. Its RegistrationManager and NetworkUtils are also new, while the rest
    // come from the cached providers.
    return new co.brimevio.plus.BrimevioInitializer(
            getDataProvider(),
            brimevioCore.get(),
            messagingClient.get(),
            taskRunner.get(),
            internalInfo.get(),
            messageStore.get(),
            context.get(),
            brimevioInternal.get(),
            settings.get(),
            getNetworkUtils(),
            deviceHelper.get(),
            fcmClient.get(),
            lifecycle.get(),
            fcmRegistration.get(),
            brimevioSettings.get(),
            geoHelper.get()
    );
  }

  @Override
  public void inject(UpstreamSenderTask upstreamSenderTask) {
    // Member injection for a task object created outside this component. Both fields are filled
    // from cached providers.
    UpstreamSenderTaskInjector.injectPostOffice(upstreamSenderTask, messagingClient.get());
    UpstreamSenderTaskInjector.injectUpstreamSender(upstreamSenderTask, upstreamSender.get());
  }

  @Override
  public Context getContext() {
    return context.get();
  }

  @Override
  public TelephonyHelper getJsonUtils() {
    return new TelephonyHelper(context.get(), getTelephonyManager());
  }

  @Override
  public DeviceIdHelper getDeviceIdProvider() {
    return deviceHelper.get();
  }

  @Override
  public FcmTokenStore getFcmClient() {
    return fcmRegistration.get();
  }

  @Override
  public void inject(RegistrationTask registrationTask) {
    RegistrationTaskInjector.injectFcmTokenStore(registrationTask, fcmRegistration.get());
    // Each injection gets its own RegistrationManager from getDataProvider().
    RegistrationTaskInjector.injectRegistrationManager(registrationTask, getDataProvider());
  }

  @Override
  public NetworkUtils getNetworkUtils() {
    // A new instance per call; nothing here caches it.
    return new NetworkUtils(context.get());
  }

  @Override
  public TopicManager getSystemInfo() {
    return settings.get();
  }

  @Override
  public AppInfo getAppInfo() {
    return brimevioCore.get();
  }

  @Override
  public TelephonyManager getTelephonyManager() {
    // Looked up through ServiceFactory on every call; getJsonUtils relies on it.
    return ServiceFactory.getTelephonyManager(context.get());
  }

  @Override
  public PostOffice getMessageSender() {
    return messagingClient.get();
  }

  @Override
  public co.brimevio.plus.RegistrationManager getDataProvider() {
    // New RegistrationManager per call. Its dependencies come from the cached providers, except
    // NetworkUtils, which is also new.
    return new co.brimevio.plus.RegistrationManager(
            context.get(),
            messagingClient.get(),
            fcmRegistration.get(),
            serializer.get(),
            deviceHelper.get(),
            lifecycle.get(),
            settings.get(),
            taskRunner.get(),
            getNetworkUtils(),
            timeUtils.get()
    );
  }

  @Override
  public MessageStore getMessageReceiver() {
    return messageStore.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return preferences.get();
  }

  @Override
  public Serializer getIdentity() {
    return serializer.get();
  }

  @Override
  public HttpUtils getHttpUtils() {
    return httpUtils.get();
  }

  @Override
  public FcmHandlerImpl getFcmCredentials() {
    return fcmRegistrar.get();
  }

  @Override
  public FcmManager getFcmManager() {
    return fcmClient.get();
  }

  @Override
  public GeoUtils getConnectivity() {
    return geoHelper.get();
  }

  @Override
  public MessageDispatcher getMessageDispatcher() {
    return upstreamHandler.get();
  }

  public static final class BrimevioComponentBuilder {

    private ServiceFactory module;

    private BrimevioComponentBuilder() {
    }

    public BrimevioComponentBuilder setModule(ServiceFactory module) {
      // A null module fails here with a NullPointerException, not later at build().
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if setModule was never called.
      Preconditions.checkBuilderRequirement(module, ServiceFactory.class);
      // Each build() makes a separate component with its own cached instances.
      return new BrimevioComponent(module);
    }
  }
}
