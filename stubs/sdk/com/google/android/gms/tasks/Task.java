// Stand-in for Play services' com.google.android.gms.tasks.Task: the result of an asynchronous
// call, completed once through its TaskCompletionSource with a result or an exception.
// Completion listeners run on the main looper, as with the real Task.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** The result; a failure with an exception of the given type is thrown as that exception. */
    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (!complete)
            throw new IllegalStateException("Task is not yet complete");
        if (exception != null) {
            if (exceptionType.isInstance(exception))
                throw exceptionType.cast(exception);
            // Plain RuntimeException in this stub, where Play services throws
            // RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    /**
     * The activity is ignored here. Play services removes the listener when that activity stops;
     * this stub keeps it until it is delivered.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            if (complete)
                throw new IllegalStateException("Task is already complete");
            this.complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting)
            deliver(listener);
    }

    private void deliver(final OnCompleteListener<TResult> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
