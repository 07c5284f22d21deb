/*
 * Walks a method's code and finds every block whose label is the custom-action call label joined
 * with the method name. It appends the given statements to the end of each such block and adds
 * "_visited" to its label. Any later pass with the same method name then no longer matches that
 * block. Nested blocks are still walked through the superclass.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation

import com.dorsadex.studio.rpa.recorder.api.custom.CustomScriptActionConstants
import org.codehaus.groovy.ast.CodeVisitorSupport
import org.codehaus.groovy.ast.stmt.BlockStatement
import org.codehaus.groovy.ast.stmt.Statement

/**
 * Code visitor that inserts statements into blocks with specific label.
 */
class RunMethodVisitor extends CodeVisitorSupport {

    final List<Statement> customActionCall
    final String labelName

    /**
     * @param customActionCall statements that should be inserted
     * @param methodName name of annotated method
     */
    RunMethodVisitor(List<Statement> customActionCall, String methodName) {
        this.customActionCall = customActionCall
        // Method "run" gives "<call label>_run".
        this.labelName = "${CustomScriptActionConstants.CUSTOM_ACTION_CALL_LABEL}_${methodName}"
    }

    @Override
    void visitBlockStatement(BlockStatement block) {
        def currentBlockLabel = block.getStatementLabel()
        // Requires exact equality, so labels for other methods and labels already marked
        // "_visited" are skipped.
        if (isLabeledBlock(block) && labelName == currentBlockLabel) {
            // The same Statement instances from the list are added, not copies made here.
            block.addStatements(this.customActionCall)

            /**
             * TODO theoretically we should not have two invocations
             * within single method that will change the statement label in the same manner
             * Otherwise we have messed things really bad for generated scripts
             */
            block.setStatementLabel(currentBlockLabel + "_visited")
        }
        // Runs for every block, matched or not, so labeled blocks nested deeper are still reached.
        super.visitBlockStatement(block)
    }

    boolean isLabeledBlock(BlockStatement block) {
        // Null and empty labels both count as unlabeled.
        block.getStatementLabel() != null && !block.getStatementLabel().isEmpty()
    }
}
