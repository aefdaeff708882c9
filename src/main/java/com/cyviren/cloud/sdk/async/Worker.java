/*
 * Runs Work jobs on a shared, bounded thread pool and reports each outcome on the Android main
 * thread. execute() hands the Worker itself to the static executor. run() then calls
 * Work.execute() on a pool thread and, unless the job was canceled, posts onSuccess or onError
 * through a main-looper Handler. cancel() clears mWork and sets mCanceled under mLock. Both the
 * worker-thread check and the posted Runnable look at that state, so a cancel they observe
 * suppresses the callback. The pool, queue, thread factory and handler are static and shared by
 * every Worker.
 */
package com.cyviren.cloud.sdk.async;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.cyviren.cloud.sdk.callback.base.Cancelable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Worker implements Cancelable, Runnable {
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Gives 2 to 4 core threads: 8 CPUs gives max(2, min(7, 4)) = 4, while 2 CPUs gives min(1, 4)
     * = 1, raised to 2.
     */
    private final static int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this allows 17 threads; ThreadPoolExecutor adds threads beyond the core only
     * once the 128-slot queue is full.
     */
    private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private final static int KEEP_ALIVE_SECONDS = 30;

    private final static BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
    private final static ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(final Runnable r) {
            return new Thread(r, "Worker #" + mCount.getAndIncrement());
        }
    };

    private final static Executor sExecutor;
    private final static Handler sMainHandler;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Core threads also exit after 30 idle seconds, so an idle pool keeps no threads alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        sExecutor = threadPoolExecutor;

        sMainHandler = new Handler(Looper.getMainLooper());
    }

    private Work mWork;
    private final Object mLock;
    private boolean mCanceled;

    public Worker(Work work) {
        mLock = new Object();

        mWork = work;
    }

    @Override
    public void run() {
        try {
            // mWork is read once; if cancel() already ran, the job is skipped and nothing is
            // posted.
            Work work = mWork;
            if (work != null) {
                work.execute();
            }

            // Holding mLock means a concurrent cancel() either finishes first and stops the post,
            // or comes later and is left to the main-thread re-check.
            synchronized (mLock) {
                if (mWork != null) {
                    postSuccess(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            synchronized (mLock) {
                if (mWork != null) {
                    postError(this, e);
                }
            }
        }
    }

    @Override
    public void cancel() {
        synchronized (mLock) {
            mWork = null;
            mCanceled = true;
        }
    }

    private void postSuccess(final Worker worker) {
        postResult(new Runnable() {
            @Override
            public void run() {
                Work work = worker.mWork;
                // Re-checked on the main thread because cancel() may run after the Runnable was
                // posted.
                if (!worker.mCanceled && worker.mWork != null) {
                    work.onSuccess();
                }
            }
        });
    }

    private void postError(final Worker worker, final Exception e) {
        postResult(new Runnable() {
            @Override
            public void run() {
                Work work = worker.mWork;
                if (!worker.mCanceled && worker.mWork != null) {
                    work.onError(e);
                }
            }
        });
    }

    private void postResult(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    @Override
    public boolean isCanceled() {
        synchronized (mLock) {
            return mCanceled;
        }
    }

    public void execute() {
        sExecutor.execute(this);
    }

    public interface Work {
        @WorkerThread
        void execute();

        @MainThread
        void onSuccess();

        @MainThread
        void onError(Exception e);
    }
}
