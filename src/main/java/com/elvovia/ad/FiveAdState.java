/*
 * The stages of a slot's ad, from before loading through to closed or failed.
 */
package com.elvovia.ad;

public enum FiveAdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    CLOSED,
    ERROR
}
