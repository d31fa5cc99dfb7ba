package com.fr.report.script;

import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.util.List;

/**
 * Makes the prepared functions, reached through FRContext.getPreparedFunctionFactory.
 */
public interface PreparedFunctionFactory {

    /**
     * @param name       the function name as written in the formulas
     * @param parameters one List per call, holding that call's arguments as text
     * @param report     the sheet being calculated, or null
     * @param workBook   the workbook being calculated, or null
     * @return the function, or null if this factory has none of that name
     */
    public PreparedFunction createPreparedFunction(String name, List parameters, Report report, WorkBook workBook);
}
