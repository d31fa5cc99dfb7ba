/*
 * Parses a formula string into statement nodes and lets callers count, name, read and rewrite the
 * function calls in it. setContent parses the text and fills simpleNodeList. Every query walks
 * those nodes depth-first and treats a BSHAmbiguousName whose parent is a BSHMethodInvocation as
 * one call. Calls are numbered from 0 across all statements through a shared counter. The
 * rewriting methods find the column span of a call or argument, splice new text into content and
 * then run setContent again, so the node list and the call numbers follow the current text.
 */
package com.fr.report.script;

import com.fr.report.core.ObjectInteger;
import com.fr.report.core.ScriptUtil;
import com.fr.report.script.core.ReportBshUtils;
import com.fr.report.script.core.bsh.BSHAmbiguousName;
import com.fr.report.script.core.bsh.BSHArguments;
import com.fr.report.script.core.bsh.BSHMethodInvocation;
import com.fr.report.script.core.bsh.EvalError;
import com.fr.report.script.core.bsh.ParseException;
import com.fr.report.script.core.bsh.Parser;
import com.fr.report.script.core.bsh.SimpleNode;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ProcessFormula implements Serializable, Cloneable {

	/**
	 * The formula text as last set; the node list below is derived from it.
	 */
	private String content;
	/**
	 * Top-level nodes from the parser, one per statement, in source order; each setContent call
	 * rebuilds this list.
	 */
	private List simpleNodeList = new ArrayList();

	/**
	 * Parses content at once, so content must not be null, because setContent calls endsWith on
	 * it.
	 */
	public ProcessFormula(String content) {
		super();
		setContent(content);
	}

	/**
     * 获取计算公式中函数的数目
     * @return		函数数目
     */
	public int getFunctionCount() {
		// Adds up the calls found in each statement node.
		int count = 0;
		for (int i = 0; i < simpleNodeList.size(); i++) {
			SimpleNode simpleNode = (SimpleNode)simpleNodeList.get(i);
			count = caculateFunctionCount(simpleNode, count);
		}

		return count;
	}

	/**
	 * Pre-order walk that adds one for each name node sitting directly under a method-invocation
	 * node, passing the running total through the recursion. An exception while visiting children
	 * is printed, and the total reached so far is returned.
	 */
	private int caculateFunctionCount(SimpleNode simpleNode, int count) {
    	if (simpleNode == null)
    		return count;

    	if (simpleNode instanceof BSHAmbiguousName) {
    		SimpleNode tmpParent = (SimpleNode) simpleNode.jjtGetParent();
    		if (tmpParent != null && tmpParent instanceof BSHMethodInvocation) {
    			count ++;
    		}
    	}

    	try {
    		int tmpCount = simpleNode.jjtGetNumChildren();
    		for (int i = 0; i < tmpCount; i++) {
    			SimpleNode tmpNode = simpleNode.getChild(i);
				count = caculateFunctionCount(tmpNode, count);
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return count;
	}

	/**
     * 获取计算公式中函数的名称
     * @param n	在计算公式中函数出现的序号(0，1，...)
     * @return 	函数名称，或者序号不正确，返回NULL
     */
	public String getFunctionName(int n) {
		// ObjectInteger serves as a mutable counter shared by all statements, so numbering carries
		// on from one statement into the next. An n that is negative or not below
		// getFunctionCount() gives null.
		ObjectInteger counter = new ObjectInteger(0);
		for (int i = 0; i < simpleNodeList.size(); i++) {
			SimpleNode simpleNode = (SimpleNode)simpleNodeList.get(i);
			String functionName = caculateFunctionName(simpleNode, n, counter);
			if (functionName != null)
				return functionName;
		}
		return null;
	}

	/**
	 * Uses the same pre-order as caculateFunctionCount, so index n here names the call counted
	 * n-th there. For example, in SUM(AVG(1)) SUM is 0 and AVG is 1, because a call's name is
	 * visited before its arguments. The counter only advances past a call that does not match, and
	 * the first non-null result stops the walk.
	 */
	private String caculateFunctionName(SimpleNode simpleNode, int n, ObjectInteger counter) {
    	if (simpleNode == null)
    		return null;

    	if (simpleNode instanceof BSHAmbiguousName) {
    		SimpleNode tmpParent = (SimpleNode) simpleNode.jjtGetParent();
    		if (tmpParent != null && tmpParent instanceof BSHMethodInvocation) {
    			if (n == counter.getValue())
    				return simpleNode.getText();
    			counter.setValue(counter.getValue() + 1);
    		}
    	}

    	try {
    		int tmpCount = simpleNode.jjtGetNumChildren();
    		for (int i = 0; i < tmpCount; i++) {
    			SimpleNode tmpNode = simpleNode.getChild(i);
    			String functionName = caculateFunctionName(tmpNode, n, counter);
    			if (functionName != null)
    				return functionName;
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return null;
	}

	/**
     * 获取计算公式中指定函数的参数
     * @param n	在计算公式中函数出现的序号(0，1，...)
     * @return  参数集的字符串数组，如果序号不正确则返回长度为0的字符串数组
     */
	public String[] getArguments(int n) {
		// Returns the first non-null array found; an n that matches no call gives an empty array,
		// not null.
		ObjectInteger counter = new ObjectInteger(0);
		for (int i = 0; i < simpleNodeList.size(); i++) {
			SimpleNode simpleNode = (SimpleNode)simpleNodeList.get(i);
			String[] ret = caculateFunctionArguments(simpleNode, n, counter);
			if (ret != null)
				return ret;
		}
		return new String[0];
	}

	/**
	 * When the n-th call is reached, the texts of its argument nodes are read from the
	 * BSHArguments child of the invocation node. A call without such a child only advances the
	 * counter, and the walk goes on. An EvalError while reading the arguments makes this node
	 * return null without advancing the counter.
	 */
	private String[] caculateFunctionArguments(SimpleNode simpleNode, int n, ObjectInteger counter) {
    	if (simpleNode == null)
    		return null;

    	if (simpleNode instanceof BSHAmbiguousName) {
    		SimpleNode tmpParent = (SimpleNode) simpleNode.jjtGetParent();
    		if (tmpParent != null && tmpParent instanceof BSHMethodInvocation) {
    			if (n == counter.getValue()) {
    				int tmpCount = tmpParent.jjtGetNumChildren();
    				for (int i = 0; i < tmpCount; i++) {
    					SimpleNode tmpNode = tmpParent.getChild(i);
    					if (tmpNode instanceof BSHArguments) {
    						BSHArguments argusSimpleNode = (BSHArguments)tmpNode;
    						try {
								SimpleNode[] tmpSimpleNodeList = argusSimpleNode.getSimpleNodeArguments();
								String[] ret = new String[tmpSimpleNodeList.length];
								for (int j = 0; j < ret.length; j++)
									ret[j] = tmpSimpleNodeList[j].getText();
								return ret;
							} catch (EvalError e) {
								return null;
							}
    					}
    				}
    			}
    			counter.setValue(counter.getValue() + 1);
    		}
    	}

    	try {
    		int tmpCount = simpleNode.jjtGetNumChildren();
    		for (int i = 0; i < tmpCount; i++) {
    			SimpleNode tmpNode = simpleNode.getChild(i);
    			String[] ret = caculateFunctionArguments(tmpNode, n, counter);
    			if (ret != null)
    				return ret;
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return null;
	}

    /**
     * 设置指定函数指定参数的值
     * @param functionNo  在计算公式中函数出现的序号(0，1，...)
     * @param  paramNo    在函数中参数出现的序号(0，1，...)
     * @param newText     参数的新值
     */
	public void setArgument(int functionNo, int paramNo, String newText) {
		// startEnd holds the begin column and the inclusive end column of the argument, and
		// resListNo holds the index of the statement where it was found. Nothing changes when no
		// such function or argument exists.
		int[] startEnd = null;
		int resListNo = 0;
		ObjectInteger counter = new ObjectInteger(0);
		for (int i = 0; i < simpleNodeList.size(); i++) {
			SimpleNode simpleNode = (SimpleNode)simpleNodeList.get(i);
			startEnd = getFunctionArgumentStartEndColumns(simpleNode, functionNo, paramNo, counter);
			if (startEnd != null) {
				resListNo = i;
				break;
			}
		}

		// resListNo is passed to replacePositionContent as a line index, so the splice is made on
		// that line of content.
		if (startEnd != null)
			replacePositionContent(resListNo, startEnd[0], startEnd[1], newText);
	}

	/**
	 * Returns the column span of argument paramNo of call functionNo. If the call is found but
	 * paramNo is past its last argument, the counter is advanced and null is returned at once, so
	 * the name node's children are skipped. The invocation's other children, including nested
	 * calls inside its arguments, are still visited by the parent's loop.
	 */
	private int[] getFunctionArgumentStartEndColumns(SimpleNode simpleNode, int functionNo, int paramNo, ObjectInteger counter) {
    	if (simpleNode == null)
    		return null;

    	if (simpleNode instanceof BSHAmbiguousName) {
    		SimpleNode tmpParent = (SimpleNode) simpleNode.jjtGetParent();
    		if (tmpParent != null && tmpParent instanceof BSHMethodInvocation) {
    			if (functionNo == counter.getValue()) {
    				int tmpCount = tmpParent.jjtGetNumChildren();
    				for (int i = 0; i < tmpCount; i++) {
    					SimpleNode tmpNode = tmpParent.getChild(i);
    					if (tmpNode instanceof BSHArguments) {
    						BSHArguments argusSimpleNode = (BSHArguments)tmpNode;
    						try {
								SimpleNode[] tmpSimpleNodeList = argusSimpleNode.getSimpleNodeArguments();
								if (paramNo < tmpSimpleNodeList.length) {
									// The span comes from the argument's first and last tokens.
									// For example, A1 in SUM(A1, 100) gives {5, 6}.
									return new int[]{
											ReportBshUtils.getBeginColumn(tmpSimpleNodeList[paramNo]),
											ReportBshUtils.getEndColumn(tmpSimpleNodeList[paramNo])};
								}
								counter.setValue(counter.getValue() + 1);
								return null;
							} catch (EvalError e) {
								return null;
							}
    					}
    				}
    			}
    			counter.setValue(counter.getValue() + 1);
    		}
    	}

    	try {
    		int tmpCount = simpleNode.jjtGetNumChildren();
    		for (int i = 0; i < tmpCount; i++) {
    			SimpleNode tmpNode = simpleNode.getChild(i);
    			int[] startEnd = getFunctionArgumentStartEndColumns(tmpNode, functionNo, paramNo, counter);
    			if (startEnd != null)
    				return startEnd;
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return null;
	}

    /**
     * 替换计算公式中指定函数的函数表达式为newText
     * @param functionNo  在计算公式中函数出现的序号(0，1，...)
     * @param newText     新的函数表达式
     */
	public void replaceFunction(int functionNo, String newText) {
		// Uses the same search as setArgument, but the span covers the whole invocation node,
		// which newText replaces.
		int[] startEnd = null;
		int resListNo = 0;
		ObjectInteger counter = new ObjectInteger(0);
		for (int i = 0; i < simpleNodeList.size(); i++) {
			SimpleNode simpleNode = (SimpleNode)simpleNodeList.get(i);
			startEnd = getFunctionStartEndColumns(simpleNode, functionNo, counter);
			if (startEnd != null) {
				resListNo = i;
				break;
			}
		}

		if (startEnd != null)
			replacePositionContent(resListNo, startEnd[0], startEnd[1], newText);
	}

	/**
	 * The span is taken from the invocation node, the name node's parent, running from its first
	 * token to its last token.
	 */
	private int[] getFunctionStartEndColumns(SimpleNode simpleNode, int functionNo, ObjectInteger counter) {
    	if (simpleNode == null)
    		return null;

    	if (simpleNode instanceof BSHAmbiguousName) {
    		SimpleNode tmpParent = (SimpleNode) simpleNode.jjtGetParent();
    		if (tmpParent != null && tmpParent instanceof BSHMethodInvocation) {
    			if (functionNo == counter.getValue()) {
    				return new int[]{
    						ReportBshUtils.getBeginColumn(tmpParent),
							ReportBshUtils.getEndColumn(tmpParent)};
    			}
    			counter.setValue(counter.getValue() + 1);
    		}
    	}

    	try {
    		int tmpCount = simpleNode.jjtGetNumChildren();
    		for (int i = 0; i < tmpCount; i++) {
    			SimpleNode tmpNode = simpleNode.getChild(i);
    			int[] ret = getFunctionStartEndColumns(tmpNode, functionNo, counter);
    			if (ret != null)
    				return ret;
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return null;
	}

	/**
	 * Rebuilds content line by line and splices replacement into line number position, counted
	 * from 0. Text before fromColumn is kept, columns fromColumn through toColumn are dropped, and
	 * text after toColumn is kept. For example, fromColumn=5 and toColumn=6 on SUM(A1, 100) keep
	 * "SUM(" and ", 100)". Lines are joined again with println's line separator, and a trailing
	 * line break is not kept.
	 */
	private void replacePositionContent(int position, int fromColumn, int toColumn, String replacement) {
		StringReader sr = new StringReader(getContent());
		BufferedReader br = new BufferedReader(sr);

		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		try {
			int count = 0;
			String nextLine = null;
			while ((nextLine = br.readLine()) != null) {
				// Line breaks go back in between the lines.
				if (count > 0)
					out.println();
				if (position == count) {
					// substring throws if the columns fall outside the line; the exception is
					// printed, and the text written up to that point becomes the new content.
					out.print(nextLine.substring(0, fromColumn - 1));
					out.print(replacement);
					out.print(nextLine.substring(toColumn));
				} else {
					out.print(nextLine);
				}
				count ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContent(sw.toString());
	}

	public String getContent() {
		return content;
	}

	/**
	 * Parses again on every call. A trailing ';' is added only for the parser, so the stored
	 * content keeps its own form. Each Line() call parses one statement and returns true at end of
	 * input, and popNode takes the node it built. A ParseException is printed and leaves the nodes
	 * parsed before it in the list.
	 */
	public void setContent(String content) {
		this.content = content;

		simpleNodeList.clear();
		String tmpContent = content.endsWith(";") ? content : content + ";";
		Parser parser = new Parser(new StringReader(tmpContent));
		try {
			while (!parser.Line()) {
				SimpleNode simpleNode = parser.popNode();
				simpleNodeList.add(simpleNode);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Demonstration: prints the parsed formula and each call's name and arguments. It then
	 * replaces argument 2 of call 0, and after that the whole of call 1, printing the text after
	 * each change.
	 */
	public static void main(String[] args) {
		String content = "SUM(A1, 100,\"ABC\") + AVG(300)";
		ScriptUtil.printFormula(content);
		ProcessFormula pf = new ProcessFormula(content);

		System.err.println("FCount=" + pf.getFunctionCount());
		System.err.println("Argus1=" + pf.getArguments(0).length);
		System.err.println("Argus2=" + pf.getArguments(1).length);

		int count = pf.getFunctionCount();
		System.err.println("FCount=" + count);
		for (int i = 0; i < count; i++) {
			String functionName = pf.getFunctionName(i);
			System.err.println("functionName=" + i + "   " + functionName);

			String[] tmpArguets = pf.getArguments(i);
			System.err.println("tmpArguets=" + i + "   " + "cout=" + tmpArguets.length);
			for (int j = 0; j < tmpArguets.length; j++) {
				System.err.println("          j=" + tmpArguets[j]);
			}
		}

		pf.setArgument(0, 2, "\"DDDDDDDDDD\"");
		String newText = pf.getContent();
		System.err.println("NewText=" + newText);

		pf.replaceFunction(1, "HH(100) + BB(\"sss\")");
		newText = pf.getContent();
		System.err.println("NewText=" + newText);
	}
}
