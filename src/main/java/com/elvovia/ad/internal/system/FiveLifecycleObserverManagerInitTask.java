package com.elvovia.ad.internal.system;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Registers the manager with the process lifecycle; runs on the main thread.
 */
public class FiveLifecycleObserverManagerInitTask implements Runnable {
    private final FiveLifecycleObserverManager manager;

    public FiveLifecycleObserverManagerInitTask(FiveLifecycleObserverManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(manager);
    }
}
