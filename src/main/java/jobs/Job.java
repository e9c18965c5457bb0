package jobs;

public interface Job {

    /**
     * Blocking call, called on background thread
     * returns time in ms to repeat next call - execution
     */
    long run();

    /**
     * if running thread should be stopped check this
     */
    boolean isCancelled();

    /**
     * JobScheduler calls this when the same id is scheduled again.
     */
    void cancel();
}
