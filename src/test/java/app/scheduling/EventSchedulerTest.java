/*
 * Builds an EventScheduler from its factories under Robolectric, with a reflective proxy
 * implementing EventStore, a backend named cct that accepts every request, and a guard that runs
 * critical sections inline. An event scheduled for cct must be stored once, leave one pending
 * JobScheduler job and report no error. The same event sent to an unknown backend must report
 * IllegalArgumentException and store nothing more.
 */
package app.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventSchedulerTest {

    /**
     * Filled by the proxy's persist calls; its size counts the events stored.
     */
    private final List<EventInternal> stored = new ArrayList<>();
    /**
     * The last error handed to a schedule callback; it stays null while scheduling succeeds.
     */
    private Exception outcome;

    @Test
    public void theFactoriesBuildASchedulerThatStoresTheEventAndPlansItsUpload() {
        Context context = RuntimeEnvironment.getApplication();
        // A dynamic proxy implements every EventStore method, so the test needs no database.
        EventStore store = (EventStore) Proxy.newProxyInstance(EventStore.class.getClassLoader(), new Class<?>[] {EventStore.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("persist")) {
                        // persist's second argument is the event; the transport context in the
                        // first is not recorded.
                        stored.add((EventInternal) args[1]);
                    }
                    // Primitive returns need a real value, because a null unboxed to long or
                    // boolean would throw NullPointerException; every other method gets null.
                    return method.getReturnType() == long.class ? 0L : method.getReturnType() == boolean.class ? false : null;
                });
        TransportBackend backend = new TransportBackend() {
            // Returns events unchanged, so what is stored is exactly what was scheduled.
            public EventInternal decorate(EventInternal event) {
                return event;
            }

            public BackendResponse send(BackendRequest request) {
                return BackendResponse.ok(0);
            }
        };
        SynchronizationGuard guard = new SynchronizationGuard() {
            // Runs the section directly on the calling thread without taking any lock.
            public <T> T runCriticalSection(CriticalSection<T> section) {
                return section.execute();
            }
        };
        Clock clock = new WallTimeClock();
        // Each factory takes providers for its inputs and builds its product on get; the same
        // clock instance feeds both config and work scheduler.
        SchedulerConfig config = SchedulingModuleBackendProvider.create(() -> clock).get();
        WorkScheduler work = SchedulerStoreFactory.create(() -> context, () -> store, () -> config, () -> clock).get();
        // Runnable::run makes the executor run work on the test thread, so results can be checked
        // as soon as schedule returns. The backend registry answers only for the name cct.
        EventScheduler scheduler = EventSchedulerFactory.create(() -> Runnable::run, () -> name -> name.equals("cct") ? backend : null,
                () -> work, () -> store, () -> guard).get();

        EventInternal event = EventInternal.builder().setTransportName("log").setEventMillis(1).setUptimeMillis(1)
                .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[] {1})).build();
        scheduler.schedule(TransportContext.builder().setBackendName("cct").build(), event, e -> outcome = e);
        assertNull(outcome);
        assertEquals(1, stored.size());
        // The upload is planned as exactly one JobScheduler job.
        assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        scheduler.schedule(TransportContext.builder().setBackendName("unknown").build(), event, e -> outcome = e);
        // No backend is registered under "unknown", so the callback receives
        // IllegalArgumentException.
        assertTrue(outcome instanceof IllegalArgumentException);
        // The failed call never reaches persist, so the count stays at 1.
        assertEquals(1, stored.size());
    }
}
