/*
 * Declares a class with no members, adding nothing beyond Object.
 */
package com.fr.report.io;

public class FormExporter{

}
