/*
 * Dagger-style factory that builds an EventScheduler from five providers. get reads every provider
 * on each call and constructs a new EventScheduler, so whether dependencies are shared depends on
 * the providers themselves. create wraps the providers in a factory, and newInstance constructs
 * directly from ready values.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
  /**
   * Each provider field is read only in get, once per EventScheduler built.
   */
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendRegistryProvider;

  private final Provider<WorkScheduler> workSchedulerProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SynchronizationGuard> guardProvider;

  public EventSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<WorkScheduler> workSchedulerProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SynchronizationGuard> guardProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.workSchedulerProvider = workSchedulerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public EventScheduler get() {
    // The argument order must match the EventScheduler constructor: executor, registry,
    // WorkScheduler, EventStore, guard.
    return newInstance(
        executorProvider.get(),
        backendRegistryProvider.get(),
        workSchedulerProvider.get(),
        eventStoreProvider.get(),
        guardProvider.get());
  }

  /**
   * Static equivalent of the constructor; the providers are stored, not invoked, until get runs.
   */
  public static EventSchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<WorkScheduler> workSchedulerProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SynchronizationGuard> guardProvider) {
    return new EventSchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        workSchedulerProvider,
        eventStoreProvider,
        guardProvider);
  }

  /**
   * Used by get and also callable without providers; it performs no null checks on its arguments.
   */
  public static EventScheduler newInstance(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler workScheduler,
      EventStore eventStore,
      SynchronizationGuard guard) {
    return new EventScheduler(executor, backendRegistry, workScheduler, eventStore, guard);
  }
}
