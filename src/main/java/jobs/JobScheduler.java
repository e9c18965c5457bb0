/*
 * Runs registered jobs one at a time, earliest due first, each on an AsyncTask background thread.
 * Each entry in the jobs map holds an absolute wall-clock due time. scheduleNext picks the
 * earliest uncancelled entry and either runs it now or posts a delayed handler message that calls
 * scheduleNext again. When a run finishes, the delay it returns becomes the entry's new due time,
 * onJobScheduled reports it, and scheduling continues. Nothing runs until start, and subclasses
 * can block runs by overriding isConditionMet.
 */
package jobs;

import android.os.AsyncTask;
import android.os.Message;

import app.ui.util.LogCategory;
import util.WeakHandler;

import java.util.HashMap;
import java.util.Map;

public class JobScheduler {

    private static final int MSG_TRIGGER_NEXT = 1;
    /**
     * Maps job id to entry, so there is at most one entry per id. The map also serves as the lock
     * for the scheduling state.
     */
    private final Map<Integer, JobEntry> jobs = new HashMap<>();
    private final SchedulerHandler handler;
    private boolean started = false;
    /**
     * True while a JobExecutionTask is in flight. canRun refuses to start another meanwhile, so
     * only one job runs at a time.
     */
    private boolean running = false;

    public JobScheduler() {

        this.handler = new SchedulerHandler(this);
    }

    /**
     * Cancels the job object as well as removing it, so a task still running it stores no new due
     * time when it completes.
     */
    private void cancelJob(int id) {
        synchronized (jobs) {
            JobEntry je = jobs.get(id);
            if (je != null) {
                je.job.cancel();
                jobs.remove(id);
                LogCategory.JOB_UPDATER.info("Canceling Job, id:%d, class:%s, nextUpdate:", id, je.job.getClass().getSimpleName());
            }
        }
    }

    /**
     * run job on background thread
     */
    private void runJob(Job job, Integer id) {
        JobExecutionTask task = new JobExecutionTask(job, id);
        task.execute();
    }

    /**
     * All four must hold: started, no job running, at least one job present, and the subclass
     * condition met.
     */
    private boolean canRun() {
        synchronized (jobs) {
            return started && !running && !jobs.isEmpty() && isConditionMet();
        }
    }

    /**
     * try schedules next possible
     */
    private void scheduleNext() {
        synchronized (jobs) {
            // Drops any pending trigger first, so each pass leaves at most one delayed wake-up
            // queued.
            handler.removeMessages(MSG_TRIGGER_NEXT);
            if (canRun()) {
                long now = System.currentTimeMillis();
                long nextUpdate = Long.MAX_VALUE;
                Job next = null;
                Integer id = null;
                // Picks the uncancelled entry with the smallest due time. On a tie, the first
                // entry met in HashMap order wins because the comparison is strict.
                for (Map.Entry<Integer, JobEntry> e : jobs.entrySet()) {
                    JobEntry je = e.getValue();
                    if (je.job.isCancelled()) {
                        continue;
                    }
                    if (je.nextUpdate < nextUpdate) {
                        id = e.getKey();
                        next = je.job;
                        nextUpdate = je.nextUpdate;
                    }
                }

                if (next != null) {
                    // A past time, such as the -1 AppJobController passes, runs the job at once.
                    // Example: now 10,000 and nextUpdate 25,000 trigger again in 15,000 ms.
                    if (nextUpdate - now <= 0) {
                        runJob(next, id);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_TRIGGER_NEXT, nextUpdate - now);
                        LogCategory.JOB_UPDATER.info("Scheduling next Job, id:%d, class:%s in %d seconds:",
                                id,
                                next.getClass().getSimpleName(), (nextUpdate - now) / 1000);
                    }
                }
            }
        }
    }

    /**
     * nextUpdate is an absolute time in ms. The new entry replaces any job under the same id, is
     * reported to onJobScheduled, and then the next run is re-evaluated.
     */
    public void schedule(int id, Job job, long nextUpdate) {
        synchronized (jobs) {
            // first cancel old instance of this job
            cancelJob(id);
            JobEntry je = new JobEntry();
            je.nextUpdate = nextUpdate;
            je.job = job;
            jobs.put(id, je);
            LogCategory.JOB_UPDATER.info("Adding Job, id:%d, class:%s, nextUpdate:", id, job.getClass().getSimpleName(), nextUpdate);
            onJobScheduled(id, nextUpdate);
            scheduleNext();
        }
    }

    /**
     * reschedule which force
     * call scheduleNext
     */
    public void reschedule() {
        scheduleNext();
    }

    /**
     * must implements here condition
     * if extender need to run this job
     */
    protected boolean isConditionMet() {
        return true;
    }

    /**
     * on job scheduled listener
     */
    protected void onJobScheduled(int id, long nextUpdate) {
    }

    public void start() {
        synchronized (jobs) {
            started = true;
        }
        scheduleNext();
    }

    /**
     * when called cancel trigger,
     * ongoing jobs are not canceled
     */
    public void stop() {
        // After this, canRun also blocks the scheduleNext that a finishing task triggers.
        synchronized (jobs) {
            handler.removeMessages(MSG_TRIGGER_NEXT);
            started = false;
        }
    }

    /**
     * Routes MSG_TRIGGER_NEXT back to scheduleNext on the handler's thread.
     */
    private static class SchedulerHandler extends WeakHandler<JobScheduler> {
        public SchedulerHandler(JobScheduler owner) {
            super(owner);
        }

        @Override
        public void handleMessage(JobScheduler owner, Message msg) {
            switch (msg.what) {
                case MSG_TRIGGER_NEXT:
                    owner.scheduleNext();
            }

        }
    }

    /**
     * Runs one job off the main thread and feeds its returned delay back into that job's entry.
     */
    class JobExecutionTask extends AsyncTask<Void, Void, Long> {
        private Job job;
        private Integer id;

        public JobExecutionTask(Job job, Integer id) {
            this.job = job;
            this.id = id;
        }

        @Override
        protected Long doInBackground(Void... params) {
            LogCategory.JOB_UPDATER.info("Execution start - Job, id:%d, class:%s", id, job.getClass().getSimpleName());
            return job.run();
        }

        @Override
        protected void onPostExecute(Long nextUpdate) {
            // A null or negative delay from run raises an exception on the main thread instead of
            // being stored.
            if (nextUpdate == null || nextUpdate < 0) {
                throw new IllegalArgumentException(String.format("wrong nextUpdate value(%s) received from job id:%d, class:%s", nextUpdate, id, job.getClass().getSimpleName()));
            }
            LogCategory.JOB_UPDATER.info("Adding Job, id:%d, class:%s, nextUpdate:%d", id, job.getClass().getSimpleName(), nextUpdate);

            synchronized (jobs) {
                // A job cancelled or replaced while running gets no new due time. The entry under
                // its id, if any, belongs to the replacement.
                if (!job.isCancelled()) {
                    // Turns the relative delay into an absolute time. For example, a 1,800,000 ms
                    // delay finishing at 10,000 gives 1,810,000.
                    nextUpdate += System.currentTimeMillis();
                    JobEntry je = jobs.get(id);
                    je.nextUpdate = nextUpdate;
                    onJobScheduled(id, nextUpdate);
                }
            }
            // Cleared before scheduleNext so that canRun lets the next job start.
            running = false;
            scheduleNext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before doInBackground runs, which stops scheduleNext from launching a second
            // task in the meantime.
            running = true;
        }
    }

    class JobEntry {
        Job job;
        long nextUpdate;
    }
}
