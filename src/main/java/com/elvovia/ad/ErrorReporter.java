package com.elvovia.ad;

/**
 * Reports the SDK's unexpected errors; each report goes to the log.
 */
public class ErrorReporter {
    public static void reportError(Throwable t) {
        LogUtil.error(t);
    }

    public static void reportMessage(String message) {
        LogUtil.error(new Exception(message));
    }
}
