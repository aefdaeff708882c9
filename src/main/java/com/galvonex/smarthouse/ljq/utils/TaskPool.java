/*
 * A lazily made singleton that holds one Handler on the main looper. postTaskOnMain runs a
 * Runnable inline when it is already on the main thread and queues it otherwise.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs small tasks (e.g. toasts from SDK callbacks) on the main thread. */
public class TaskPool {

	private static TaskPool sPool;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private TaskPool() {
	}

	public static synchronized TaskPool myPool() {
		if (sPool == null) {
			sPool = new TaskPool();
		}
		return sPool;
	}

	/** Runs task on the main thread: right away when called there, else as soon as it is free. */
	public void postTaskOnMain(Runnable task) {
		// Running inline keeps a task from a main-thread caller in order with the caller's own
		// following code.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mMainHandler.post(task);
		}
	}
}
