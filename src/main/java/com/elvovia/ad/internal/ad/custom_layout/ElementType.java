package com.elvovia.ad.internal.ad.custom_layout;

/**
 * What a layout element shows. The order is fixed: the layout view switches on the ordinals.
 */
public enum ElementType {
    TEXT,
    IMAGE,
    MOVIE,
    HTML,
    ANIMATION,
    CARRY_OVER,
    REMAINING_TIME,
    RELATED_IMAGES
}
