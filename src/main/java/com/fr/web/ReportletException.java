/*
 * Checked exception carrying only a message, thrown by Reportlet init and createReport.
 */
package com.fr.web;

/**
 * Reportlet相关的异常
 * 
 */
public class ReportletException extends Exception {

	public ReportletException(String s){
		super(s);
	}
}
