/*
 * Assembles the SDK's object graph from one ServiceFactory, which contributes the Context, the
 * BrimevioInternal, the SharedPreferences, the location client and the TelephonyManager; every
 * other binding is built from providers of those. initialize() creates all provider chains in
 * dependency order without building any object, and each object appears on the first get() of its
 * binding. Most getters hand out those provider results, but getPersistence, getInitializer,
 * getRegistrationManager, getNetworkUtils and getTelephonyHelper construct a new object on each
 * call from the cached collaborators. A component is obtained only through builder(), and each
 * built component owns its own caches.
 */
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
 * first get() and then cached for this component's life. networkUtils, messageSender, fcmParcelSender,
 * topicSubscriber and locationClient are not wrapped, so each get() on them builds a new instance.
 */
public final class BrimevioComponent implements AppComponent {

  /**
   * Cached for the component's life, so every consumer shares the one BrimevioInternal returned by
   * ServiceFactory.createInternalComponent().
   */
  private Provider<BrimevioInternal> brimevioInternal;

  /**
   * Read once from the module's context field and then cached; nearly every other binding is built
   * from it.
   */
  private Provider<Context> context;

  private Provider<com.google.android.gms.location.FusedLocationProviderClient> locationClient;

  private Provider<HttpUtils> httpUtils;

  private Provider<FcmManager> fcmManager;

  private Provider<MessageDispatcher> messageDispatcher;

  private Provider<MessageStore> messageStore;

  /**
   * Used only to build topicManager.
   */
  private Provider<FcmTopicSubscriber> topicSubscriber;

  private Provider<FcmTokenStore> fcmTokenStore;

  private Provider<AppInfo> appInfo;

  private Provider<FcmMessageProcessor> fcmProcessor;

  private Provider<UpstreamSender> upstreamSender;

  private Provider<Serializer> serializer;

  private Provider<TaskScheduler> taskRunner;

  private Provider<PostOffice> postOffice;

  /**
   * Used only to build appInfo; getNetworkUtils() never reads this provider.
   */
  private Provider<NetworkUtils> networkUtils;

  /**
   * Used only to build fcmProcessor.
   */
  private Provider<FcmParcelSender> fcmParcelSender;

  private Provider<GeoUtils> geoUtils;

  private Provider<InternalStore> internalStore;

  /**
   * Handed only to PostOfficeFactory; no getter exposes it.
   */
  private Provider<MessageSender> messageSender;

  /**
   * Resolved on the first getSharedPreferences() call; no other binding depends on it.
   */
  private Provider<SharedPreferences> preferences;

  private Provider<BrimevioSettings> brimevioSettings;

  private Provider<AppStorage> appStorage;

  private Provider<TopicManager> topicManager;

  private Provider<BrimevioConfig> config;

  private Provider<FcmHandlerImpl> fcmHandler;

  private Provider<DeviceIdHelper> deviceHelper;

  private Provider<BrimevioLifecycle> lifecycle;

  /**
   * Private, so components come only from BrimevioComponentBuilder.build(), which has already
   * checked the module. Every provider field is assigned before the constructor returns, so no
   * getter can see a null provider.
   */
  private BrimevioComponent(ServiceFactory module) {
    initialize(module);
  }

  public static BrimevioComponentBuilder builder() {
    return new BrimevioComponentBuilder();
  }

  /**
   * Each factory captures the provider fields as they are at create() time. A field must therefore
   * be assigned before any line that passes it on; moving a binding below one of its consumers
   * would hand that consumer a null provider, which fails on its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ServiceFactory module) {
    // context and brimevioInternal come first because most later factories take one or both of
    // them.
    this.context = DoubleCheck.provider(ContextProvidesFactory.create(module));
    this.brimevioInternal = DoubleCheck.provider(InternalProvidesFactory.create(module));
    this.internalStore = DoubleCheck.provider(InternalStoreFactory.create(context, brimevioInternal));
    this.appStorage = DoubleCheck.provider(AppStorageFactory.create(brimevioInternal, context));
    // Needs internalStore and appStorage, so it follows both.
    this.taskRunner = DoubleCheck.provider(
            InternalTaskFactory.create(internalStore, appStorage));
    this.messageStore = DoubleCheck.provider(MessageStoreFactory.create(brimevioInternal, internalStore, context));
    // Assigned before appInfo, its only consumer; fcmManager and deviceHelper in turn need
    // appInfo.
    this.networkUtils = NetworkUtilsFactory.create(context);
    this.appInfo = DoubleCheck.provider(AppInfoFactory.create(networkUtils));
    this.fcmManager = DoubleCheck.provider(FcmManagerFactory.create(context, appInfo));
    // Needs fcmManager and appStorage. The same cached store later reaches messageSender,
    // fcmHandler, every RegistrationManager and getInitializer.
    this.fcmTokenStore = DoubleCheck.provider(FcmTokenStoreFactory.create(fcmManager, appStorage));
    this.deviceHelper = DoubleCheck.provider(DeviceIdHelperFactory.create(context, appInfo));
    this.config = DoubleCheck.provider(BrimevioConfigFactory.create(appStorage));
    this.messageSender = MessageSenderFactory.create(fcmTokenStore, deviceHelper, appInfo, config, context);
    this.lifecycle = DoubleCheck.provider(BrimevioLifecycleFactory.create(context));
    // Most later bindings take postOffice, so it must follow taskRunner, messageStore,
    // messageSender and lifecycle.
    this.postOffice = DoubleCheck.provider(
            PostOfficeFactory.create(taskRunner, messageStore, messageSender, brimevioInternal, internalStore, lifecycle));
    // Depends on postOffice, so it cannot move above it.
    this.fcmParcelSender = FcmParcelSenderFactory.create(postOffice);
    this.fcmProcessor = DoubleCheck.provider(FcmMessageProcessorFactory.create(
            postOffice, brimevioInternal, fcmParcelSender, fcmManager));
    // Follows fcmProcessor, which it consumes; upstreamSender depends on it in turn.
    this.messageDispatcher = DoubleCheck.provider(MessageDispatcherFactory.create(
            brimevioInternal, fcmManager, fcmProcessor, appInfo));
    // Needs only context; getRegistrationManager and getSerializer use it.
    this.serializer = DoubleCheck.provider(SerializerFactory.create(context));
    this.topicSubscriber = FcmTopicSubscriberFactory.create(fcmManager);
    // Combines the uncached topicSubscriber with cached postOffice, appInfo and appStorage. Every
    // TopicHelper and RegistrationManager then shares this one TopicManager.
    this.topicManager = DoubleCheck.provider(
            TopicManagerFactory.create(topicSubscriber, postOffice, appInfo, appStorage));
    // Resolved through ServiceFactory.getSharedPreferences with the cached context on first use.
    this.preferences = DoubleCheck.provider(
            SharedPreferencesFactory.create(module, context));
    this.brimevioSettings = DoubleCheck.provider(BrimevioSettingsFactory.create(postOffice, appStorage));
    this.upstreamSender = DoubleCheck.provider(
            UpstreamSenderFactory.create(postOffice, messageDispatcher, brimevioInternal));
    // Not cached: every get() calls ServiceFactory.getLocationClient again, though geoUtils
    // caches the one it receives.
    this.locationClient = LocationClientFactory.create(module, context);
    this.geoUtils = DoubleCheck.provider(
            GeoUtilsFactory.create(context, locationClient, appInfo));
    // HttpUtils has no dependencies, so its place in the order does not matter.
    this.httpUtils = DoubleCheck.provider(HttpUtilsFactory.create());
    // Needs fcmTokenStore and fcmProcessor, both assigned above.
    this.fcmHandler = DoubleCheck.provider(FcmHandlerImplFactory.create(fcmTokenStore, fcmProcessor));
  }

  @Override
  public BrimevioInternal getInternalComponent() {
    return brimevioInternal.get();
  }

  @Override
  public BrimevioLifecycle getLifecycle() {
    return lifecycle.get();
  }

  /**
   * Builds a new PersistenceManager per call. The two postOffice.get() calls return the same
   * cached instance, so the manager and its new MessageRouter share one PostOffice, while the
   * RegistrationManager, TopicHelper and NetworkUtils are new on each call.
   */
  @Override
  public co.brimevio.plus.persistence.PersistenceManager getPersistence() {
    return new co.brimevio.plus.persistence.PersistenceManager(
            postOffice.get(),
            new co.brimevio.plus.MessageRouter(postOffice.get()),
            getRegistrationManager(),
            new TopicHelper(topicManager.get()),
            internalStore.get(),
            getNetworkUtils()
    );
  }

  @Override
  public TaskScheduler getTaskExecutor() {
    return taskRunner.get();
  }

  @Override
  public AppStorage getAppStorage() {
    return appStorage.get();
  }

  @Override
  public BrimevioSettings getAppSettings() {
    return brimevioSettings.get();
  }

  @Override
  public BrimevioConfig getConfig() {
    return config.get();
  }

  @Override
  public InternalStore getInternalStore() {
    return internalStore.get();
  }

  /**
   * New BrimevioInitializer per call, mixing the cached singletons with a fresh
   * RegistrationManager and NetworkUtils. Calling it also creates every cached binding it lists
   * that was not built yet, including geoUtils and lifecycle.
   */
  @Override
  public co.brimevio.plus.BrimevioInitializer getInitializer() {
    return new co.brimevio.plus.BrimevioInitializer(
            getRegistrationManager(),
            appInfo.get(),
            postOffice.get(),
            taskRunner.get(),
            internalStore.get(),
            messageStore.get(),
            context.get(),
            brimevioInternal.get(),
            topicManager.get(),
            getNetworkUtils(),
            deviceHelper.get(),
            fcmManager.get(),
            lifecycle.get(),
            fcmTokenStore.get(),
            brimevioSettings.get(),
            geoUtils.get()
    );
  }

  /**
   * Fills a task object created outside the graph, PostOffice first and then UpstreamSender. Any
   * PostOffice the sender obtains comes from the same cached provider.
   */
  @Override
  public void inject(UpstreamSenderTask upstreamSenderTask) {
    UpstreamSenderTaskInjector.injectPostOffice(upstreamSenderTask, postOffice.get());
    UpstreamSenderTaskInjector.injectUpstreamSender(upstreamSenderTask, upstreamSender.get());
  }

  @Override
  public Context getContext() {
    return context.get();
  }

  /**
   * Builds a new TelephonyHelper per call, around the cached context and a TelephonyManager looked
   * up again.
   */
  @Override
  public TelephonyHelper getTelephonyHelper() {
    return new TelephonyHelper(context.get(), getTelephonyManager());
  }

  @Override
  public DeviceIdHelper getDeviceIdProvider() {
    return deviceHelper.get();
  }

  @Override
  public FcmTokenStore getFcmTokenStore() {
    return fcmTokenStore.get();
  }

  @Override
  public void inject(RegistrationTask registrationTask) {
    RegistrationTaskInjector.injectFcmTokenStore(registrationTask, fcmTokenStore.get());
    // Each injection gets its own RegistrationManager from getRegistrationManager().
    RegistrationTaskInjector.injectRegistrationManager(registrationTask, getRegistrationManager());
  }

  /**
   * Calls the constructor directly instead of using the networkUtils provider. Every caller,
   * including getPersistence, getInitializer and getRegistrationManager, therefore gets its own
   * instance.
   */
  @Override
  public NetworkUtils getNetworkUtils() {
    return new NetworkUtils(context.get());
  }

  @Override
  public TopicManager getTopicManager() {
    return topicManager.get();
  }

  @Override
  public AppInfo getAppInfo() {
    return appInfo.get();
  }

  @Override
  public TelephonyManager getTelephonyManager() {
    // Looked up through ServiceFactory on every call; getTelephonyHelper relies on it.
    return ServiceFactory.getTelephonyManager(context.get());
  }

  @Override
  public PostOffice getPostOffice() {
    return postOffice.get();
  }

  /**
   * Not cached: getPersistence, getInitializer and inject(RegistrationTask) each build a separate
   * RegistrationManager. All of them still share the cached context, postOffice, fcmTokenStore,
   * serializer, deviceHelper, lifecycle, topicManager, taskRunner and appStorage.
   */
  @Override
  public co.brimevio.plus.RegistrationManager getRegistrationManager() {
    return new co.brimevio.plus.RegistrationManager(
            context.get(),
            postOffice.get(),
            fcmTokenStore.get(),
            serializer.get(),
            deviceHelper.get(),
            lifecycle.get(),
            topicManager.get(),
            taskRunner.get(),
            getNetworkUtils(),
            appStorage.get()
    );
  }

  @Override
  public MessageStore getMessageStore() {
    return messageStore.get();
  }

  /**
   * The first call triggers ServiceFactory.getSharedPreferences; later calls return the cached
   * result.
   */
  @Override
  public SharedPreferences getSharedPreferences() {
    return preferences.get();
  }

  @Override
  public Serializer getSerializer() {
    return serializer.get();
  }

  @Override
  public HttpUtils getHttpUtils() {
    return httpUtils.get();
  }

  @Override
  public FcmHandlerImpl getFcmHandler() {
    return fcmHandler.get();
  }

  @Override
  public FcmManager getFcmManager() {
    return fcmManager.get();
  }

  /**
   * The first call builds GeoUtils from the cached context and appInfo and the uncached
   * location-client provider.
   */
  @Override
  public GeoUtils getGeoUtils() {
    return geoUtils.get();
  }

  @Override
  public MessageDispatcher getMessageDispatcher() {
    return messageDispatcher.get();
  }

  /**
   * Collects the one required input; each build() returns an independent component with its own
   * caches.
   */
  public static final class BrimevioComponentBuilder {

    private ServiceFactory module;

    private BrimevioComponentBuilder() {
    }

    /**
     * Rejects null at once with a NullPointerException; calling it again replaces the earlier
     * module.
     */
    public BrimevioComponentBuilder setModule(ServiceFactory module) {
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    /**
     * Throws IllegalStateException when setModule() was never called.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(module, ServiceFactory.class);
      return new BrimevioComponent(module);
    }
  }
}
