/*
 * Reads a parser node's source position from its tokens, taking begin values from firstToken and
 * end values from lastToken.
 */
package com.fr.report.script.core;

import com.fr.report.script.core.bsh.SimpleNode;

public class ReportBshUtils {
	
	public static int getBeginLine(SimpleNode node) {
		return node.firstToken.beginLine;		
	}

	public static int getEndLine(SimpleNode node) {
		return node.lastToken.endLine;
	}

	public static int getBeginColumn(SimpleNode node) {
		return node.firstToken.beginColumn;		
	}

	public static int getEndColumn(SimpleNode node) {
		return node.lastToken.endColumn;
	}	
}
