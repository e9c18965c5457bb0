/*
 * Supplies the default scheduler configuration built from the given clock.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulingModule {
  static SchedulerConfig config(Clock clock) {
    return SchedulerConfig.getDefault(clock);
  }
}
