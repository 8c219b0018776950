/*
 * Tracks whether the app is resumed and passes each resume or pause on to weakly held observers.
 * create posts an init task to the main looper and returns at once, so resumed stays false until a
 * resume callback arrives. addObserver tells a new observer the current state right away, and the
 * two lifecycle callbacks update the flag and then notify the observers listed at that moment.
 */
package com.elvovia.ad.internal.system;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elvovia.ad.internal.ObserverImpl;
import com.elvovia.ad.internal.util.WeakReferenceList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FiveLifecycleObserverManager implements DefaultLifecycleObserver {
    @NonNull
    public final WeakReferenceList<Observer> observers;
    /**
     * Starts false, so an observer added before the first resume gets onPause.
     */
    public boolean resumed = false;

    @AnyThread
    private FiveLifecycleObserverManager() {
        observers = new WeakReferenceList<>();
    }

    @AnyThread
    @NonNull
    public static FiveLifecycleObserverManager create() {
        final FiveLifecycleObserverManager manager = new FiveLifecycleObserverManager();
        // Registration with the process lifecycle has to happen on the main thread.
        new Handler(Looper.getMainLooper()).post(new FiveLifecycleObserverManagerInitTask(manager));
        return manager;
    }

    @UiThread
    public void addObserver(@NonNull Observer observer) {
        // Held only through a WeakReference, so the manager does not keep the observer reachable.
        observers.references.add(new WeakReference<>(observer));
        // Sends the current state at once; the cast throws ClassCastException unless observer is
        // an ObserverImpl.
        if (resumed) {
            ((ObserverImpl) observer).onResume();
        } else {
            ((ObserverImpl) observer).onPause();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Set before notifying, so an observer added from inside a callback is told the new state.
        resumed = true;
        ArrayList<Observer> snapshot = observers.snapshot();
        for (Observer observer : snapshot) {
            observer.onResume();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Same order as onResume: flag first, then observers.
        resumed = false;
        ArrayList<Observer> snapshot = observers.snapshot();
        for (Observer observer : snapshot) {
            observer.onPause();
        }
    }
}
