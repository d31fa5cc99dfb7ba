package com.fr.report.script;

/**
 * A function made before a workbook or sheet is calculated, from all the argument lists its
 * formulas call it with (so it can fetch what they need at once). It is called in place of the
 * function class of the same name.
 */
public abstract class PreparedFunction extends AbstractFunction {
}
