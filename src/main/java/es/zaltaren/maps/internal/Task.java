package es.zaltaren.maps.internal;

/**
 * A unit of work with no argument and no result.
 */
public interface Task {

    /**
     * Runs the task.
     */
    void run();
}
