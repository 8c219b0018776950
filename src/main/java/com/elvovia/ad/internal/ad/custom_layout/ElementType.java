package com.elvovia.ad.internal.ad.custom_layout;

/**
 * What a layout element shows.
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
