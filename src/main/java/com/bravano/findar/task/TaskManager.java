package com.bravano.findar.task;

import com.bravano.findar.scan.task.ITaskController;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs queued tasks one at a time on a single background thread, in the order they were added.
 */
public class TaskManager {

	private LinkedList<ITaskController> tasks;

	private ITaskController taskController;

	private final int MAX_TASK_NUMBER = 1; // 設置最大並發數

	private int activeTaskNumber;

	private ExecutorService executorService;

	private boolean isRunning;

	public TaskManager() {

	}

	/**
	 * to add a task
	 * @param task		the task to be added
	 */
	public synchronized void addTask(ITaskController task) {
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}

		if (tasks == null) {
			tasks = new LinkedList<>();
		}

		try {
			// offer() on a LinkedList does not throw RejectedExecutionException, so this catch
			// never runs.
			tasks.offer(task);
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}

		// A new worker is started only when none is running; the running worker drains whatever is
		// added while it works.
		if (!isRunning && !executorService.isShutdown()) {
			isRunning = true;
			executorService.submit(new DoTask());
		}
	}

	private class DoTask implements Runnable {

		@Override
		public void run() {
			// The worker exits once the queue is empty or stopped, and the next addTask starts a new one.
			ITaskController task;
			while (isAvailable() && (task = nextTask()) != null) {
				taskController = task;
				activeTaskNumber++;
				task.executeAction();
				activeTaskNumber --;
			}
		}
	}

	/**
	 * Takes the next task under the lock; with none left the worker is marked ended in the same
	 * step, so a task added meanwhile starts a new worker.
	 */
	private synchronized ITaskController nextTask() {
		ITaskController task = tasks == null ? null : tasks.poll();
		if (task == null) {
			isRunning = false;
		}
		return task;
	}

	private Boolean isAvailable() {
		if (activeTaskNumber <= MAX_TASK_NUMBER) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * to stop current task and delete all tasks in the queue
	 */
	public synchronized void stop() {
		// Both the queue and the executor are set to null, and addTask creates them again lazily.
		if (tasks != null) {
			tasks.clear();
			tasks = null;
		}

		if (taskController != null) {
			taskController.cancel();
			taskController = null;
		}

		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
			executorService = null;
		}

		activeTaskNumber = 0;
	}
}
