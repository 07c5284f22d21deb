/*
 * Checks how scripts that use CustomScriptAction are rewritten when they compile. Each annotated
 * method leaves the script and goes into a generated class named CustomScript_ plus the method
 * name. The labelled block customScripActionCall_ plus that name then calls the method and stores
 * its result in the output variable. The tests check which classes get loaded, what the script
 * returns, the compile errors for badly formed annotations, and the text form of the generated
 * class.
 */
package com.dorsadex.studio.rpa.recorder.api.custom

import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util.ClassNodeStringRepresentation
import org.codehaus.groovy.ast.ClassHelper
import org.codehaus.groovy.control.MultipleCompilationErrorsException
import org.junit.jupiter.api.Test

import static org.junit.jupiter.api.Assertions.*

class CustomScriptActionTest {

    // Uses the fully qualified annotation name, so the test scripts need no package of their own.
    static final String IMPORT = "import ${CustomScriptAction.name}\n"

    // The action is declared after the return, so only the call placed in the labelled block can
    // run it.
    static final String SUM_SCRIPT = IMPORT + '''
            a = 2; b = 3; c = null
            customScripActionCall_sum: {
            }
            return c
            @CustomScriptAction(input = ['a', 'b'], output = 'c')
            def sum() { a + b }
        '''

    // JUnit creates a new instance for each test, so each test gets a fresh shell and sees only
    // the classes it loaded itself.
    GroovyShell shell = new GroovyShell(new Binding())

    // Returns null when no loaded class has that simple name, which the last test relies on.
    Class loaded(String simpleName) {
        shell.classLoader.loadedClasses.find { it.simpleName == simpleName }
    }

    @Test
    void movesActionIntoWrapperAndCallsItFromLabelledBlock() {
        def result = shell.evaluate(SUM_SCRIPT)
        // 2 + 3 comes back from sum and is stored in c, which the script returns.
        assertEquals(5, result)
        assertNotNull(loaded('CustomScript_sum').getDeclaredMethod('sum'))
        // Script1 is the default name for the first script this shell evaluates.
        assertFalse(loaded('Script1').declaredMethods*.name.contains('sum'))
    }

    @Test
    void refusesMalformedActionsWithFormatMessage() {
        [
                "@CustomScriptAction(input = 'a', output = 'c') def f() { }"  : 'Input parameters should be defined as list of variables names',
                "@CustomScriptAction(input = ['a'], output = ['c']) def f() { }": 'Output parameter should be defined as variable name',
                "@CustomScriptAction(input = ['a'], output = 'c') def f(x) { }" : 'Custom action method definition should not contain parameters.',
        ].each { script, message ->
            def error = assertThrows(MultipleCompilationErrorsException) { shell.evaluate(IMPORT + script) }
            // Passes the full compiler output as the failure message, so a mismatch shows what was
            // actually reported.
            assertTrue(error.message.contains(message), error.message)
        }
    }

    @Test
    void rendersGeneratedWrapperClassAsText() {
        shell.evaluate(IMPORT + "a = 1; c = null\n@CustomScriptAction(input = ['a'], output = 'c') def echo() { a }")
        def text = new ClassNodeStringRepresentation(ClassHelper.make(loaded('CustomScript_echo'))).toString()
        assertTrue(text.startsWith('public class CustomScript_echo\n'), text)
        assertTrue(text.contains(' java.lang.Object a\n'), text)
        assertTrue(text.contains('public <init>( java.lang.Object arg0,  java.lang.Object arg1)\n'), text)
        assertTrue(text.contains('public java.lang.Object echo()\n'), text)
    }

    @Test
    void outputTakesReturnValueOrPropertyWhenCallReturnsNull() {
        def result = shell.evaluate(IMPORT + '''
            a = 2; b = 3; c = null; d = null
            customScripActionCall_times: {
            }
            customScripActionCall_twice: {
            }
            return [c, d]
            @CustomScriptAction(input = ['a', 'b'], output = 'c')
            def times() { c = a * b; null }
            @CustomScriptAction(input = ['c'], output = 'd')
            def twice() { c * 2 }
        ''')
        // times returns null, so c keeps the 6 it assigned itself, and twice then doubles that c
        // into d.
        assertEquals([6, 12], result)
    }

    @Test
    void withoutOutputRunsTheCallOnlyFromItsOwnLabelledBlock() {
        def result = shell.evaluate(IMPORT + '''
            log = []
            customScripActionCall_other: {
            }
            customScripActionCall_note: {
            }
            return log
            @CustomScriptAction(input = ['log'])
            def note() { log << 'ran'; 'dropped' }
        ''')
        // The other block gets no call, and the returned 'dropped' is thrown away because no
        // output is declared.
        assertEquals(['ran'], result)
    }

    @Test
    void leavesClassNotNamedScriptUnchanged() {
        def script = shell.parse(SUM_SCRIPT, 'Recorded.groovy')
        // The result is null because the action never runs and c stays null.
        assertNull(script.run())
        assertNotNull(script.class.getDeclaredMethod('sum'))
        assertNull(loaded('CustomScript_sum'))
    }
}
