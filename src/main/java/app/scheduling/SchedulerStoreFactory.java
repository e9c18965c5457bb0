/*
 * Factory that supplies the WorkScheduler. get pulls a context, event store, config and clock from
 * its providers and passes them to SchedulerStoreModule.workScheduler, which picks the scheduler
 * by SDK level. The result is checked for null, so a null from the module fails here instead of
 * being injected.
 */
package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerStoreFactory implements Factory<WorkScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SchedulerConfig> configProvider;

  private final Provider<Clock> clockProvider;

  public SchedulerStoreFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SchedulerConfig> configProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public WorkScheduler get() {
    // The order must match workScheduler.
    return workScheduler(
        contextProvider.get(),
        eventStoreProvider.get(),
        configProvider.get(),
        clockProvider.get());
  }

  /**
   * Stores the four providers without calling them.
   */
  public static SchedulerStoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SchedulerConfig> configProvider,
      Provider<Clock> clockProvider) {
    return new SchedulerStoreFactory(contextProvider, eventStoreProvider, configProvider, clockProvider);
  }

  /**
   * Preconditions.checkNotNull throws with the given message when the module returns null;
   * otherwise the scheduler is returned unchanged.
   */
  public static WorkScheduler workScheduler(
      Context applicationContext, EventStore eventStore, SchedulerConfig config, Clock clock) {
    return Preconditions.checkNotNull(SchedulerStoreModule.workScheduler(applicationContext, eventStore, config, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
