/*
 * Looks up a key in a named map held by the public datasource manager of FRContext.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class MAP extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        if (_stack.size() < 2) {
            return "#NAME?";
        }

        // The key is on top of the stack with the map name below it; a name that is not a String
        // gives "#NAME?".
        Object keyObj = _stack.pop();

        Object hashtableNameObj = _stack.pop();

        if (hashtableNameObj instanceof String) {
            return FRContext.getFRContext().getPublicDatasourceManager().getMap(
                    (String) hashtableNameObj
            ).get(keyObj);
        }

        return "#NAME?";
    }
}
