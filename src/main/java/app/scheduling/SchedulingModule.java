package app.scheduling;

import jobscheduling.SchedulerConfig;

import time.Clock;

public abstract class SchedulingModule {
  /**
   * Produces a SchedulerConfig from the given Clock.
   */
  static SchedulerConfig getBackend(Clock config) {
    return SchedulerConfig.create(config);
  }
}
