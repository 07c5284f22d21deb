/*
 * Gives format errors in custom-code actions their own type, separate from execution failures.
 * Each constructor passes its arguments unchanged to Exception.
 */
package com.dorsadex.studio.rpa.recorder.api.custom.exception

/**
 * Thrown when a custom-code action has a wrong format.
 */
class CustomScriptFormatException extends Exception {
    CustomScriptFormatException() {
    }

    CustomScriptFormatException(String message) {
        super(message)
    }

    CustomScriptFormatException(Throwable cause) {
        super(cause)
    }

    CustomScriptFormatException(String message, Throwable cause) {
        super(message, cause)
    }

    /**
     * Reachable only from subclasses, which may disable suppressed exceptions or a writable stack
     * trace.
     */
    protected CustomScriptFormatException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace)
    }
}
