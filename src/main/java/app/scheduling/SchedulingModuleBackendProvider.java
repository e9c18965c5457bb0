package app.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * Supplies SchedulerConfig through SchedulingModule and calls it anew on every get().
 */
public final class SchedulingModuleBackendProvider implements Factory<SchedulerConfig> {
  private final Provider<Clock> configProvider;

  public SchedulingModuleBackendProvider(Provider<Clock> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public SchedulerConfig get() {
    return provideBackendRegistry(configProvider.get());
  }

  public static SchedulingModuleBackendProvider create(
      Provider<Clock> configProvider) {
    return new SchedulingModuleBackendProvider(configProvider);
  }

  public static SchedulerConfig provideBackendRegistry(Clock config) {
    // A null config is rejected here with this message instead of being passed on to dependants.
    return Preconditions.checkNotNull(SchedulingModule.getBackend(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
