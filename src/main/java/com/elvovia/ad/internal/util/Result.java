/*
 * Holds either a success value or an AdError, and is made only through the two factories.
 */
package com.elvovia.ad.internal.util;

import android.support.annotation.Nullable;

import com.elvovia.ad.internal.AdError;

/**
 * A value, or the error that kept it from being made.
 */
public class Result<T> {
    public final boolean isSuccess;
    @Nullable
    public final T value;
    @Nullable
    public final AdError error;

    private Result(boolean isSuccess, @Nullable T value, @Nullable AdError error) {
        this.isSuccess = isSuccess;
        this.value = value;
        this.error = error;
    }

    /**
     * A success may hold null, as Result<Void> does, so callers test isSuccess rather than value.
     */
    public static <T> Result<T> success(T value) {
        return new Result<>(true, value, null);
    }

    public static <T> Result<T> failure(AdError error) {
        return new Result<>(false, null, error);
    }
}
