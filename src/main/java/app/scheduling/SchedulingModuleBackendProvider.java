/*
 * Factory supplying SchedulerConfig: get reads the clock provider and delegates to
 * SchedulingModule.config.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulingModuleBackendProvider implements Factory<SchedulerConfig> {
  private final Provider<Clock> clockProvider;

  public SchedulingModuleBackendProvider(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public SchedulerConfig get() {
    return config(clockProvider.get());
  }

  public static SchedulingModuleBackendProvider create(
      Provider<Clock> clockProvider) {
    return new SchedulingModuleBackendProvider(clockProvider);
  }

  /**
   * A null config is rejected with NullPointerException and the given message before it can be
   * injected.
   */
  public static SchedulerConfig config(Clock clock) {
    return Preconditions.checkNotNull(SchedulingModule.config(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
