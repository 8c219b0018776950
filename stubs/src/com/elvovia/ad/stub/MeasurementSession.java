/*
 * Stand-in for the measurement service's ad session (an outside viewability measurement SDK that
 * no registry serves). It records the friendly obstructions it is given; the real service would
 * report them with its measurements.
 */
package com.elvovia.ad.stub;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MeasurementSession {
    public enum Purpose {
        VIDEO_CONTROLS,
        CLOSE_AD,
        NOT_VISIBLE,
        OTHER
    }

    /** A view that covers the ad without hiding it from the measurement. */
    public static class Obstruction {
        public final View view;
        public final Purpose purpose;
        public final String reason;

        Obstruction(View view, Purpose purpose, String reason) {
            this.view = view;
            this.purpose = purpose;
            this.reason = reason;
        }
    }

    public final List<Obstruction> obstructions = new ArrayList<>();

    public void addFriendlyObstruction(View view, Purpose purpose, String detailedReason) {
        if (view == null || purpose == null) {
            throw new IllegalArgumentException("an obstruction needs a view and a purpose");
        }
        obstructions.add(new Obstruction(view, purpose, detailedReason));
    }
}
