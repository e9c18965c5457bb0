package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * Supplies the WorkScheduler. Each get() picks the implementation for the running API level anew.
 */
public final class SchedulerStoreFactory implements Factory<WorkScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> clockProvider;

  private final Provider<SchedulerConfig> backendProvider;

  private final Provider<Clock> configProvider;

  public SchedulerStoreFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> clockProvider,
      Provider<SchedulerConfig> backendProvider,
      Provider<Clock> configProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.backendProvider = backendProvider;
    this.configProvider = configProvider;
  }

  @Override
  public WorkScheduler get() {
    // The providers are named after the module's parameters: clockProvider yields the EventStore,
    // backendProvider the SchedulerConfig and configProvider the Clock. The order must match
    // provideStore.
    return provideStore(
        contextProvider.get(),
        clockProvider.get(),
        backendProvider.get(),
        configProvider.get());
  }

  public static SchedulerStoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> clockProvider,
      Provider<SchedulerConfig> backendProvider,
      Provider<Clock> configProvider) {
    return new SchedulerStoreFactory(contextProvider, clockProvider, backendProvider, configProvider);
  }

  public static WorkScheduler provideStore(
      Context applicationContext, EventStore clock, SchedulerConfig registry, Clock config) {
    // A null scheduler is rejected here, before it can reach EventScheduler.
    return Preconditions.checkNotNull(SchedulerStoreModule.provideStore(applicationContext, clock, registry, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
