package com.fr.report.core;

import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.core.bind.Bind;
import com.fr.data.core.define.ConditionsDefinition;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.util.List;

/**
 * 收集报表中用到的参数: 报表参数, 数据集和绑定中的参数, 公式中以"$名字"引用的参数。
 * 列表中同名的参数只保留第一个。
 */
public class ParameterHelper {

    /**
     * Adds each parameter whose name is not in the list yet; one whose name is listed is replaced
     * in the array by the listed parameter, so a value set on that one reaches both.
     */
    public static void addParametersToParameterList(List list, Parameter[] parameters) {
        // A null array adds nothing.
        if (parameters == null) {
            return;
        }
        for (int i = 0; i < parameters.length; i++) {
            // Writing the returned parameter back makes the array share the listed instance. A
            // null entry stays null.
            parameters[i] = addParameterToList(list, parameters[i]);
        }
    }

    /**
     * The report's own parameters, then the parameters named in their formula values and in the
     * paginate script.
     */
    public static void addReportFormulaParameterToList(List list, Report report) {
        Parameter[] parameters = report.getFormulaParameters();
        addParametersToParameterList(list, parameters);
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                // After the call above, each entry is the listed instance, so its value is read
                // from the parameter the list keeps.
                addValueParameterToList(list, parameters[i].getValue());
            }
        }
        // Added last: a script name that matches a report parameter keeps the report's instance,
        // since the first parameter of a name wins.
        addScriptParametersToList(list, report.getPaginateScript());
    }

    /**
     * The parameters of a table data.
     */
    public static void addTableDataParameterToList(List list, TableData tableData) {
        if (tableData == null) {
            return;
        }
        addParametersToParameterList(list, tableData.getParameters());
    }

    /**
     * The parameters a cell value uses: the value itself when it is a parameter, or the "$name"
     * references in a formula.
     */
    public static void addValueParameterToList(List list, Object value) {
        if (value instanceof Parameter) {
            addParameterToList(list, (Parameter) value);
        } else if (value instanceof Formula) {
            // Only the formula text is scanned; e.g. "$year+1" adds a parameter named year.
            addScriptParametersToList(list, ((Formula) value).getContent());
        }
    }

    /**
     * The parameters of the bind's filter conditions.
     */
    public static void addBindParameterToList(List list, Bind bind) {
        if (bind == null) {
            return;
        }
        ConditionsDefinition conditionsDefinition = bind.getConditionsDefinition();
        if (conditionsDefinition == null) {
            return;
        }
        List parameterList = conditionsDefinition.getParameterList();
        // Unlike arrays, the conditions keep their own parameter objects; only the list is
        // affected.
        for (int i = 0; i < parameterList.size(); i++) {
            addParameterToList(list, (Parameter) parameterList.get(i));
        }
    }

    /**
     * A deep copy of the array, or null for null.
     */
    public static Parameter[] cloneParameters(Parameter[] parameters) {
        if (parameters == null) {
            return null;
        }
        Parameter[] cloned = new Parameter[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            try {
                // A null entry stays null in the copy.
                cloned[i] = parameters[i] == null ? null : (Parameter) parameters[i].clone();
            } catch (CloneNotSupportedException e) {
                ExpManager.printStackTrace(e);
                // An entry that cannot be cloned is shared with the source array rather than
                // copied.
                cloned[i] = parameters[i];
            }
        }
        return cloned;
    }

    private static Parameter addParameterToList(List list, Parameter parameter) {
        if (parameter == null) {
            return null;
        }
        // Matching is by name, case-sensitive. A listed parameter with a null name never matches,
        // and a new one with a null name is always added.
        for (int i = 0; i < list.size(); i++) {
            Parameter p = (Parameter) list.get(i);
            if (p.getName() != null && p.getName().equals(parameter.getName())) {
                return p;
            }
        }
        list.add(parameter);
        return parameter;
    }

    /**
     * Adds a parameter for every "$name" in the script, outside string literals. "$$" and "$$$"
     * (group summary tags) are not parameters.
     */
    private static void addScriptParametersToList(List list, String script) {
        if (script == null) {
            return;
        }
        int len = script.length();
        // 0 means outside a string literal; otherwise it holds the quote char that opened it.
        char quote = 0;
        for (int i = 0; i < len; i++) {
            char ch = script.charAt(i);
            if (quote != 0) {
                if (ch == '\\') {
                    // Skips the escaped char, so \" inside a literal does not close it.
                    i++;
                } else if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '$') {
                // E.g. "$$sum" adds nothing: the run of '$' is skipped, and the name after it is
                // then read as plain text.
                if (i + 1 < len && script.charAt(i + 1) == '$') {
                    // skip the whole run of '$'
                    while (i + 1 < len && script.charAt(i + 1) == '$') {
                        i++;
                    }
                    continue;
                }
                int end = i + 1;
                while (end < len && Character.isJavaIdentifierPart(script.charAt(end))) {
                    end++;
                }
                // A lone '$' with no name after it adds nothing.
                if (end > i + 1) {
                    addParameterToList(list, new DefaultParameter(script.substring(i + 1, end)));
                }
                // The loop's i++ then resumes at end, the first char after the name.
                i = end - 1;
            }
        }
    }
}
