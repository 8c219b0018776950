package com.elvovia.ad.internal.context;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.omid.OmidTracker;

/**
 * One custom-layout slot: its id, format and the options the app gave it, then the ad loaded
 * into it (config) and that ad's measurement, if it asks for one.
 */
public class SlotContext {
    /** Makes each slot's context. */
    public static class Factory {
        public SlotContext create(String slotId, FiveAdFormat format, boolean firstOption, boolean secondOption) {
            return new SlotContext(slotId, format, firstOption, secondOption);
        }
    }

    @NonNull
    public final String slotId;
    @NonNull
    public final FiveAdFormat format;
    public final boolean firstOption;
    public final boolean secondOption;
    @Nullable
    public volatile Ad config;
    @Nullable
    public volatile OmidTracker omidTracker;

    private SlotContext(@NonNull String slotId, @NonNull FiveAdFormat format, boolean firstOption, boolean secondOption) {
        this.slotId = slotId;
        this.format = format;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }
}
