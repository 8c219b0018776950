/*
 * Turns a measurement-session call that may throw into a Result, and re-exports the session's
 * obstruction purposes so callers need only this class.
 */
package com.elvovia.ad.internal.omid;

import android.support.annotation.Nullable;
import android.view.View;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.stub.MeasurementSession;

/**
 * Calls into the measurement service that may fail, as results.
 */
public class OmidUtil {
    public static final MeasurementSession.Purpose VIDEO_CONTROLS = MeasurementSession.Purpose.VIDEO_CONTROLS;
    public static final MeasurementSession.Purpose CLOSE_AD = MeasurementSession.Purpose.CLOSE_AD;
    public static final MeasurementSession.Purpose NOT_VISIBLE = MeasurementSession.Purpose.NOT_VISIBLE;
    public static final MeasurementSession.Purpose OTHER = MeasurementSession.Purpose.OTHER;

    public static Result<Void> addFriendlyObstruction(MeasurementSession session, View view,
            MeasurementSession.Purpose purpose, @Nullable String detailedReason) {
        try {
            session.addFriendlyObstruction(view, purpose, detailedReason);
            // The value is null even on success, since the call returns nothing.
            return Result.success(null);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; the failure carries the detailed reason and the
            // caught exception.
            return Result.failure(new AdError(ErrorCode.OMID_ADD_FRIENDLY_OBSTRUCTION_FAILED, detailedReason, e, null));
        }
    }
}
