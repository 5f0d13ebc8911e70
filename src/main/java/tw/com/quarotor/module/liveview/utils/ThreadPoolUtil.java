/*
 * Holds one static ThreadPoolExecutor that all callers share through getThreadPoolExecutor; its
 * thread is created on demand and ends when idle.
 */
package tw.com.quarotor.module.liveview.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The live view's executor for device commands sent off the UI thread. It has one worker, so the
 * commands reach the device in the order given (a siren's on before its off); the worker ends
 * after 30 s without work.
 */
public class ThreadPoolUtil {

    /**
     * Core and maximum size are both 1 and the queue is unbounded: tasks wait in FIFO order and
     * are never rejected while the pool runs.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "liveview-command");
            // A daemon, so an idle worker does not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        // Without this the single core thread would never time out; with it, the next submit
        // starts a new thread.
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
