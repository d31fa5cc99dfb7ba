/*
 * Declares an empty class with no fields or methods.
 */
package com.fr.report.core.swf;

public class  SWFGraphics2D{
}
