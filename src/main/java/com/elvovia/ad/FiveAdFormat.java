package com.elvovia.ad;

/**
 * The ad formats. The order is fixed: code elsewhere switches on the ordinals.
 */
public enum FiveAdFormat {
    BOUNCE,
    CUSTOM_LAYOUT,
    W300_H250
}
