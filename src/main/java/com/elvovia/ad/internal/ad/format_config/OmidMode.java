package com.elvovia.ad.internal.ad.format_config;

/**
 * Whether an ad's views are measured, and how: in OM_COMPATIBLE_MODE only the views that declare
 * an obstruction type are registered.
 */
public enum OmidMode {
    NONE,
    OM_COMPATIBLE_MODE,
    FULL
}
