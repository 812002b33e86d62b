/*
 * Subclasses put the work in call() and override the three hooks as needed. execute() can be
 * called from any thread, because the Handler is bound to the main looper rather than to the
 * caller's thread. Each execute() call submits one more run of call().
 */
package com.welmedex.costs.app.Service;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs call() on a background thread, then on the main thread onSuccess, or onThrowable when
 * call() or onSuccess threw, and always onFinally.
 */
public abstract class SafeAsyncTask<T> {

    /**
     * Cached pool: idle threads are reused and a new thread is made when none is free, so
     * concurrent tasks are not queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract T call() throws Exception;

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Throwable error = null;
                // Throwable rather than Exception is caught, so Errors from call() also reach
                // onThrowable instead of ending the pool thread.
                try {
                    result = call();
                } catch (Throwable t) {
                    error = t;
                }
                // Copied into finals so the anonymous Runnable can capture them.
                final T finalResult = result;
                final Throwable finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalError != null) {
                                onThrowable(finalError);
                            } else {
                                try {
                                    onSuccess(finalResult);
                                } catch (Throwable t) {
                                    // An exception from onSuccess is sent to onThrowable as well;
                                    // one thrown by onThrowable itself propagates on the main
                                    // thread after onFinally has run.
                                    onThrowable(t);
                                }
                            }
                        } finally {
                            onFinally();
                        }
                    }
                });
            }
        });
    }

    protected void onSuccess(T t) throws Exception {
    }

    protected void onThrowable(Throwable t) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }
}
