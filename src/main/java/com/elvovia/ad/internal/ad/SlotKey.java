package com.elvovia.ad.internal.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.FiveAdFormat;

/**
 * A slot of the app and the format shown in it; an ad lists the slot keys it may fill.
 */
public final class SlotKey {
    @NonNull
    public final String slotId;
    @NonNull
    public final FiveAdFormat format;

    public SlotKey(@NonNull String slotId, @NonNull FiveAdFormat format) {
        this.slotId = slotId;
        this.format = format;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SlotKey && ((SlotKey) o).slotId.equals(slotId) && ((SlotKey) o).format == format;
    }

    @Override
    public int hashCode() {
        return slotId.hashCode() * 31 + format.hashCode();
    }
}
