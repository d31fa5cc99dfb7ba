/*
 * Holds the format version number and the tag names shared by the report XML writers and readers.
 */
package com.fr.report.io.xml;

/**
 * 保存各种xml节点常量。
 *
 */
public class ReportXMLConstants {
    public static final double VERSION = 2.0;
    
    public static final String Location_TAG = "Location";
    public static final String Border_Tag = "Border";
    public static final String Hyperlink_TAG = "Hyperlink";
	public static final String HighlighGroup_TAG = "HighlightList";
	public static final String PARAMETER_TAG = "Parameter";
	public static final String Style_Tag = "Style";
	//Chart
	public static final String ChartTitle_Tag = "Title";
	public static final String ChartLegend_Tag = "Legend";
	public static final String ChartDescriptor_Tag = "ChartDescriptor";
	/**
	 * The chart style tag uses the same text, "Style", as Style_Tag.
	 */
	public static final String ChartStyle_Tag = "Style";
}
