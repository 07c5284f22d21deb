/*
 * Gives failures of a running custom-code action their own exception type that extends Exception
 * directly. Each constructor just forwards its arguments to the matching Exception constructor.
 */
package com.dorsadex.studio.rpa.recorder.api.custom.exception

/**
 * Thrown when a custom-code action fails during execution.
 */
class CustomScriptExecutionException extends Exception {

    CustomScriptExecutionException() {
    }

    CustomScriptExecutionException(String message) {
        super(message)
    }

    CustomScriptExecutionException(Throwable cause) {
        super(cause)
    }

    CustomScriptExecutionException(String message, Throwable cause) {
        super(message, cause)
    }

    /**
     * Protected so that only subclasses can turn off suppression or stack trace capture.
     */
    protected CustomScriptExecutionException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace)
    }
}
