/*
 * Recorded script whose labelled block runs the annotated sum action.
 */
import com.dorsadex.studio.rpa.recorder.api.custom.CustomScriptAction

a = 2
b = 3
c = null
customScripActionCall_sum: {
}
return c

@CustomScriptAction(input = ['a', 'b'], output = 'c')
def sum() {
    a + b
}
