/*
 * Holds an error code with optional details and an earlier error as its cause. describe renders
 * the whole chain as one string by calling itself on the cause.
 */
package com.elvovia.ad.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * An error with its code, what was known when it happened, the exception and the error behind it.
 */
public class AdError {
    @NonNull
    public final ErrorCode errorCode;
    @Nullable
    public final String information;
    @Nullable
    public final Throwable exception;
    @Nullable
    public final AdError cause;

    public AdError(@NonNull ErrorCode errorCode) {
        // Only the code is set here; the information, exception and cause stay null.
        this(errorCode, null, null, null);
    }

    public AdError(@NonNull ErrorCode errorCode, @Nullable String information, @Nullable Throwable exception,
            @Nullable AdError cause) {
        this.errorCode = errorCode;
        this.information = information;
        this.exception = exception;
        this.cause = cause;
    }

    public String describe() {
        // A null cause prints as null. A non-null cause is described recursively, so a chain of
        // three errors gives three nested descriptions.
        return String.format("ErrorCode: %s, information: %s, exception: %s, cause: %s", errorCode.name(),
                information, Log.getStackTraceString(exception), cause == null ? null : cause.describe());
    }
}
