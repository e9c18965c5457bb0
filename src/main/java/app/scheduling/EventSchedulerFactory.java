package app.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Injection factory. Each get() builds a new EventScheduler and pulls every dependency from its
 * provider at that moment.
 */
public final class EventSchedulerFactory implements Factory<EventScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendRegistryProvider;

  private final Provider<WorkScheduler> storeProvider;

  private final Provider<EventStore> clockProvider;

  private final Provider<SynchronizationGuard> workSchedulerProvider;

  public EventSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<WorkScheduler> storeProvider,
      Provider<EventStore> clockProvider,
      Provider<SynchronizationGuard> workSchedulerProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.storeProvider = storeProvider;
    this.clockProvider = clockProvider;
    this.workSchedulerProvider = workSchedulerProvider;
  }

  @Override
  public EventScheduler get() {
    // The argument order must match the EventScheduler constructor: executor, registry,
    // WorkScheduler, EventStore, guard. Provider names follow the constructor's parameter names,
    // not the types they supply.
    return newInstance(
        executorProvider.get(),
        backendRegistryProvider.get(),
        storeProvider.get(),
        clockProvider.get(),
        workSchedulerProvider.get());
  }

  /**
   * Static creation hook, equivalent to the constructor.
   */
  public static EventSchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<WorkScheduler> storeProvider,
      Provider<EventStore> clockProvider,
      Provider<SynchronizationGuard> workSchedulerProvider) {
    return new EventSchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        storeProvider,
        clockProvider,
        workSchedulerProvider);
  }

  /**
   * Builds directly, for callers that already hold the dependencies.
   */
  public static EventScheduler newInstance(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler store,
      EventStore clock,
      SynchronizationGuard workScheduler) {
    return new EventScheduler(executor, backendRegistry, store, clock, workScheduler);
  }
}
