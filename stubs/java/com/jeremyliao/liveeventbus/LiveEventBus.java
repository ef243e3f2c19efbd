/*
 * Stand-in for the LiveEventBus library (com.jeremyliao.liveeventbus, the get().with(key) API):
 * a small replacement of the members this app calls, written from its callers, on androidx LiveData.
 *
 * Behaviour the callers rely on:
 * - get().with(key) gives one channel per key, shared by the whole process.
 * - postValue(v) may be called from any thread; each value is handed to the main thread on its own,
 *   so two posts in a row are both delivered (LiveData's own postValue would keep only the last).
 * - observe(owner, observer) follows the owner's lifecycle like LiveData: values arrive while the
 *   owner is started; an owner that was stopped gets the latest value when it starts again; the
 *   observer is removed when the owner is destroyed.
 * - NOT sticky: an observer never receives a value that was set before it subscribed. Screens that
 *   close on an event (LoginActivity on "login_success", SignServiceActivity on
 *   "sign_service_success") would otherwise close at once when opened after an earlier event, and
 *   fragments that observe again in every onStart would reload on each start.
 *   A value posted before subscribing but still waiting on the main thread's queue is delivered,
 *   since it is set after the subscription.
 */
package com.jeremyliao.liveeventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Channel> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public synchronized Observable<Object> with(String key) {
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel();
            channels.put(key, channel);
        }
        return channel;
    }

    /** One event channel: what with(key) returns. */
    public interface Observable<T> {
        /** Sends a value to the observers, from any thread. */
        void postValue(T value);

        /** Observes the channel while the owner is started; values set before this call are not replayed. */
        void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer);
    }

    private static final class Channel extends MutableLiveData<Object> implements Observable<Object> {

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        /** Number of values set so far; an observer skips the value that was current when it subscribed. */
        private int setCount;

        @Override
        public void postValue(final Object value) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            });
        }

        @Override
        public void setValue(Object value) {
            setCount++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super Object> observer) {
            final int seenAtSubscribe = setCount;
            super.observe(owner, new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    if (setCount > seenAtSubscribe) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
