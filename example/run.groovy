import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util.ClassNodeStringRepresentation
import org.codehaus.groovy.ast.ClassHelper

// Does the host's part: evaluates the recorded script given as the first argument
// and prints its result and the wrapper classes generated for its custom actions.
def shell = new GroovyShell(new Binding())
println shell.evaluate(new File(args[0]).text)
shell.classLoader.loadedClasses.findAll { it.simpleName.startsWith('CustomScript_') }.each {
    print new ClassNodeStringRepresentation(ClassHelper.make(it))
}
