/*
 * Maps each internal error to the coarser FiveAdListener.ErrorCode that an app's listener
 * receives, and stores that code in listenerCode.
 */
package com.elvovia.ad.internal;

import com.elvovia.ad.FiveAdListener;

/**
 * The SDK's detailed error codes, each with the code the app's listener gets.
 */
public enum ErrorCode {
    NO_AD(FiveAdListener.ErrorCode.NO_AD),
    PLAYER_ERROR(FiveAdListener.ErrorCode.PLAYER_ERROR),
    /**
     * ASSERTION_ERROR and every constant after it report INTERNAL_ERROR. Only NO_AD and
     * PLAYER_ERROR reach the app under a code of their own.
     */
    ASSERTION_ERROR(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    BITMAP_FACTORY_DECODE_FAIL_INVALID_IMAGE(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    BITMAP_FACTORY_DECODE_FAIL_OUT_OF_MEMORY_ERROR(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE(FiveAdListener.ErrorCode.INTERNAL_ERROR),
    OMID_ADD_FRIENDLY_OBSTRUCTION_FAILED(FiveAdListener.ErrorCode.INTERNAL_ERROR);

    /**
     * Several constants share one value here, so a listener code can't be mapped back to a single
     * constant.
     */
    public final FiveAdListener.ErrorCode listenerCode;

    ErrorCode(FiveAdListener.ErrorCode listenerCode) {
        this.listenerCode = listenerCode;
    }
}
