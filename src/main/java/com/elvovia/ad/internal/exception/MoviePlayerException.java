package com.elvovia.ad.internal.exception;

/**
 * A movie player's failure, with the player's own error codes.
 */
public class MoviePlayerException extends Exception {
    public MoviePlayerException(String message) {
        super(message);
    }

    public MoviePlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
