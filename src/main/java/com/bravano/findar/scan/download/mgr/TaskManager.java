package com.bravano.findar.scan.download.mgr;

import android.os.AsyncTask;

import com.bravano.findar.scan.task.ITaskController;

import java.util.LinkedList;

/**
 * Runs the scan screen's tasks one at a time, in the order they were added, on one worker thread.
 * A plain task runs inside executeAction. An AsyncTask's executeAction only starts it, so the
 * worker waits until the task calls completed() (first thing in its onPostExecute) before it
 * starts the next one.
 */
public class TaskManager {

    private final LinkedList<ITaskController> tasks = new LinkedList<>();

    private ITaskController taskController;

    private boolean isRunning;

    private boolean isWaiting;

    // completed() calls still owed by AsyncTasks that stop() cancelled while the worker waited
    private int staleCompletions;

    public TaskManager() {

    }

    /**
     * Queues the task and starts a worker when none is running.
     */
    public synchronized void addTask(ITaskController task) {
        tasks.offer(task);

        if (!isRunning) {
            isRunning = true;
            new Thread(new DoTask()).start();
        }
    }

    private class DoTask implements Runnable {

        @Override
        public void run() {
            while (true) {
                ITaskController task;
                synchronized (TaskManager.this) {
                    task = tasks.poll();
                    // The worker ends under the lock, so a task added meanwhile starts a new one.
                    if (task == null) {
                        isRunning = false;
                        return;
                    }
                    taskController = task;
                    if (task instanceof AsyncTask) {
                        // Started under the lock, so stop() cannot slip in between.
                        isWaiting = true;
                        task.executeAction();
                        while (isWaiting) {
                            try {
                                TaskManager.this.wait();
                            } catch (InterruptedException e) {
                                isWaiting = false;
                            }
                        }
                        taskController = null;
                        continue;
                    }
                }
                task.executeAction();
                synchronized (TaskManager.this) {
                    taskController = null;
                }
            }
        }
    }

    /**
     * Called by an AsyncTask first in doInBackground. The worker already treats the task as
     * running from executeAction on, so only completed() moves the queue on.
     */
    public void started() {
        // nothing to record
    }

    /**
     * Called by an AsyncTask first in onPostExecute: the worker may go on with the next task.
     */
    public synchronized void completed() {
        if (staleCompletions > 0) {
            staleCompletions--;
            return;
        }
        isWaiting = false;
        notifyAll();
    }

    /**
     * Drops the queued tasks, cancels the current one and releases the waiting worker.
     */
    public synchronized void stop() {
        tasks.clear();

        if (taskController != null) {
            taskController.cancel();
            // The cancelled AsyncTask still reaches onPostExecute and calls completed() later.
            if (isWaiting) {
                staleCompletions++;
            }
            taskController = null;
        }

        isWaiting = false;
        notifyAll();
    }
}
