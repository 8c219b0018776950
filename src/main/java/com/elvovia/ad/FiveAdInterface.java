package com.elvovia.ad;

import android.support.annotation.Nullable;

/**
 * What an app can do with an ad of any format.
 */
public interface FiveAdInterface {
    @Nullable
    FiveAdListener getListener();

    void setListener(FiveAdListener listener);

    String getSlotId();

    boolean isSoundEnabled();

    void enableSound(boolean enabled);

    FiveAdState getState();

    @Nullable
    String getAdParameter();

    void loadAd();

    /** A format that keeps no tag has none. */
    @Nullable
    default String getFiveAdTag() {
        return null;
    }

    /** A format that keeps no tag ignores it. */
    default void setFiveAdTag(String fiveAdTag) {
    }

    /** Unknown for a format that does not tell it. */
    @Nullable
    default CreativeType getCreativeType() {
        return null;
    }
}
