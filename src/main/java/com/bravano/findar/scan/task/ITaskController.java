package com.bravano.findar.scan.task;

/**
 * A unit of work queued on a TaskManager: executeAction starts it, cancel stops it.
 */
public interface ITaskController {

    void executeAction();

    void cancel();
}
