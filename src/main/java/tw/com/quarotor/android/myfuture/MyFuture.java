/*
 * A one-shot future that outside code completes by hand. The first of done, fail or cancel to run
 * under the lock stores its value, failure or cancel flag and counts the one-count latch down to
 * zero. Every later call then sees isDone as true and changes nothing. get waits on that latch,
 * then throws the stored throwable wrapped in ExecutionException, or throws CancellationException
 * after a cancel, or returns the stored value.
 */
package tw.com.quarotor.android.myfuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MyFuture<T> implements Future {

    private final Object lock = new Object();
    /**
     * Count of one: reaching zero is the single done state that all three completion paths share.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Set only by done(T), so it stays null after done(), fail or cancel.
     */
    private T t;
    private boolean cancelled = false;
    private Throwable throwable;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled;

        synchronized (lock) {
            // After a successful cancel this recheck sees the latch at zero, so the method returns
            // true when it did cancel the future.
            cancelled = !isDone();

            if (cancelled) {
                this.cancelled = true;
                countDownLatch.countDown();
                cancelled = isDone();
            }
        }

        return cancelled;
    }

    /**
     * Completes with a null value, so get then returns null rather than throwing.
     */
    public void done() {
        done(null);
    }

    public void done(T t) {
        synchronized (lock) {
            // The check and the countdown sit in the same lock block, so of two racing completers
            // only the first stores its value.
            if (!isDone()) {
                this.t = t;
                countDownLatch.countDown();
            }
        }
    }

    public void fail(Throwable throwable) {
        synchronized (lock) {
            // Same first-wins rule as done: a failure after completion or cancel is dropped.
            if (!isDone()) {
                this.throwable = throwable;
                countDownLatch.countDown();
            }
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        // Blocks with no limit until some completion; an interrupt while waiting surfaces as
        // InterruptedException.
        countDownLatch.await();
        if (throwable != null) {
            throw new ExecutionException(throwable);
        } else if (isCancelled()) {
            throw new CancellationException();
        } else {
            return t;
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // await returns false when the wait times out before the latch reaches zero.
        boolean done = countDownLatch.await(timeout, unit);

        // A stored failure wins over the timeout flag, then timeout over cancellation.
        if (throwable != null) {
            throw new ExecutionException(throwable);
        } else if (!done) {
            throw new TimeoutException();
        } else if (isCancelled()) {
            throw new CancellationException();
        } else {
            return t;
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        // True after any of done, fail or cancel, since each counts the latch to zero.
        return countDownLatch.getCount() == 0;
    }

}
