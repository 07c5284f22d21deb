/*
 * Holds one shared static constant: a string label typed as Object.
 */
package com.dorsadex.studio.rpa.recorder.api.custom

class CustomScriptActionConstants {
    static final Object CUSTOM_ACTION_CALL_LABEL = "customScripActionCall"

}
