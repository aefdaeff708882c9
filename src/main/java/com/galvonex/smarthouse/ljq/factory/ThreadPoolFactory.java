/*
 * Hands every caller the same fixed pool of five threads; tasks beyond five wait in its queue.
 */
package com.galvonex.smarthouse.ljq.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared pool for background work. */
public class ThreadPoolFactory {

	private static ExecutorService normalPool;

	/**
	 * Synchronized so that two first calls at the same moment cannot create two pools.
	 */
	public static synchronized ExecutorService getNormalPool() {
		if (normalPool == null) {
			normalPool = Executors.newFixedThreadPool(5);
		}
		return normalPool;
	}
}
