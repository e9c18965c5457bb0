/*
 * Chooses the work scheduler for upload jobs by Android version.
 */
package app.scheduling;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulerStoreModule {
    static WorkScheduler workScheduler(Context applicationContext, EventStore eventStore, SchedulerConfig config, Clock clock) {
        // API 21 and above use JobInfoScheduler, backed by JobScheduler, which arrived in that
        // version. Older versions fall back to AlarmManagerScheduler, the only branch that uses
        // the clock.
        if (Build.VERSION.SDK_INT >= 21) {
            return new JobInfoScheduler(applicationContext, eventStore, config);
        }
        return new AlarmManagerScheduler(applicationContext, eventStore, clock, config);
    }
}
