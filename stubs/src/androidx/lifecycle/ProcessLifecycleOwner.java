/*
 * Stand-in for androidx.lifecycle:lifecycle-process, which Maven Central does not serve as a jar.
 * The process is resumed while at least one activity is resumed and paused when none is; only
 * DefaultLifecycleObserver observers are told, of ON_RESUME and ON_PAUSE. Like the library, it
 * follows the activities from the process's start: the manifest's provider, Initializer, starts it.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;

    private final Application application;
    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private int resumedActivities = 0;

    private ProcessLifecycleOwner(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityCounter());
    }

    /** The owner of the running application's process; a test host's new application gets a new one. */
    @NonNull
    public static synchronized LifecycleOwner get() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new ProcessLifecycleOwner(application);
        }
        return instance;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Created with the application, before any activity: starts the owner. */
    public static final class Initializer extends ContentProvider {
        @Override
        public boolean onCreate() {
            get();
            return true;
        }

        @Override
        public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return null;
        }

        @Override
        public Uri insert(@NonNull Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (resumedActivities++ == 0) {
                lifecycle.moveTo(Lifecycle.State.RESUMED);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Here observers are paused at once when the count reaches zero. The library instead
            // waits a short delay (700 ms) before dispatching ON_PAUSE, so that one activity
            // replacing another does not pause the process.
            if (--resumedActivities == 0) {
                lifecycle.moveTo(Lifecycle.State.STARTED);
            }
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    private final class ProcessLifecycle extends Lifecycle {
        private final List<LifecycleObserver> observers = new ArrayList<>();
        private State state = State.CREATED;

        void moveTo(State newState) {
            state = newState;
            for (LifecycleObserver observer : new ArrayList<>(observers)) {
                if (observer instanceof DefaultLifecycleObserver) {
                    if (newState == State.RESUMED) {
                        ((DefaultLifecycleObserver) observer).onResume(ProcessLifecycleOwner.this);
                    } else {
                        ((DefaultLifecycleObserver) observer).onPause(ProcessLifecycleOwner.this);
                    }
                }
            }
        }

        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {
            // An observer added twice is kept twice and told twice here. The library's registry
            // ignores an observer it already holds.
            observers.add(observer);
            if (state == State.RESUMED && observer instanceof DefaultLifecycleObserver) {
                ((DefaultLifecycleObserver) observer).onResume(ProcessLifecycleOwner.this);
            }
        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {
            observers.remove(observer);
        }

        @NonNull
        @Override
        public State getCurrentState() {
            return state;
        }
    }
}
