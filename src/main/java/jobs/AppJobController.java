/*
 * Ties a JobScheduler to the app's online state and saves each job's next run time in
 * PlainStorage. The anonymous scheduler subclass allows runs only while app.isOnline() is true,
 * and it reports every new due time through applyNextUpdate, stored under keys such as "job_3".
 * Jobs fire only after start. Network-change events then make the scheduler check again.
 */
package jobs;

import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ConnectionState;

import com.squareup.otto.Subscribe;

import storage.PlainStorage;

public class AppJobController {

    private PlainStorage storage;
    private App app;
    private JobScheduler scheduler;

    public AppJobController(PlainStorage storage, App app) {
        this.storage = storage;
        this.app = app;

        scheduler = new JobScheduler() {
            @Override
            protected boolean isConditionMet() {
                return AppJobController.this.isReady();
            }

            @Override
            protected void onJobScheduled(int id, long nextUpdate) {
                AppJobController.this.applyNextUpdate(id, nextUpdate);
            }
        };
    }


    private boolean isReady() {
        return app.isOnline();
    }

    private String jobTag(int id) {
        return String.format("job_%d", id);
    }

    private void applyNextUpdate(int id, long nextUpdate) {
        // -1, "as soon as possible", is no time to keep.
        if (nextUpdate == -1) {
            storage.removeKey(jobTag(id));
        } else {
            storage.set(jobTag(id), nextUpdate);
        }
    }

    /**
     * unregister listeners
     */
    public void stop() {
        app.unregisterListener(this);
        scheduler.stop();
    }

    /**
     * register listeners
     */
    public void start() {
        scheduler.start();
        app.registerListener(this);
    }

    /**
     * Passing -1 makes the job due at once, as soon as the scheduler has started and the app is
     * online. Any earlier job with the same id is cancelled first.
     */
    public void schedule(int id, Job job) {
        scheduler.schedule(id, job, -1);
    }

    @Subscribe
    public void onNetworkStateChanged(ConnectionState state) {
        scheduler.reschedule();
    }
}
