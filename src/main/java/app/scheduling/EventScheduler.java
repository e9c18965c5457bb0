/*
 * Schedules telemetry events for upload. schedule hands the work to the executor and returns at
 * once. The background step finds the backend named by the transport context, lets it decorate the
 * event, then stores the event and queues upload work inside the synchronization guard. The
 * callback receives null on success, or the exception when the backend is missing or a step
 * throws.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.runtime.scheduling.Scheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.TransportScheduleCallback;

public class EventScheduler implements Scheduler {
    /**
     * Named after TransportRuntime, so warnings appear under that logger name rather than this
     * class's name.
     */
    private static final Logger LOGGER;
    static {
        LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    }

    private final BackendRegistry backendRegistry;
    private final Executor executor;
    private final SynchronizationGuard guard;
    private final WorkScheduler workScheduler;
    private final EventStore eventStore;

    public EventScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore, SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
        // Runs off the caller's thread and nothing here waits for the result, which reaches the
        // caller only through the callback.
        executor.execute(() -> this.scheduleEvent(transportContext, callback, event));
    }

    private void scheduleEvent(TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
        try {
            TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
            // An unknown backend name is reported to the callback as IllegalArgumentException, and
            // the event is neither stored nor scheduled.
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                LOGGER.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
                return;
            }

            // The backend's decorated event, not the original, is what gets persisted.
            EventInternal transformedEvent = backend.decorate(event);
            // Persisting and scheduling run together inside the guard's critical section, and
            // success is reported only after that section returns.
            guard.runCriticalSection(() -> this.persistEvent(transportContext, transformedEvent));
            callback.onSchedule(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    /**
     * Returns null only because the critical section must yield a value.
     */
    private Object persistEvent(TransportContext transportContext, EventInternal event) {
        // The event is written before work is scheduled for its context.
        eventStore.persist(transportContext, event);
        workScheduler.schedule(transportContext, 1);
        return null;
    }

}
