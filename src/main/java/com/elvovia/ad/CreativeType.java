package com.elvovia.ad;

/**
 * What an ad's creative is made of.
 */
public enum CreativeType {
    MOVIE,
    IMAGE
}
