/*
 * Holds four page-layout settings for group reports and round-trips them through attributes of one
 * GroupReportAttr XML element. writeXML emits an attribute only when its value differs from the
 * field default, and readXML leaves a field untouched when its attribute is missing, so on a fresh
 * object omitted attributes yield the defaults. Two attribute names differ from the fields:
 * ifPageFooterButtom holds pageFooterAtBottom and ifneedUnderFooter holds
 * pageFooterAfterReportFooter.
 */
package com.fr.report;

import com.fr.base.BaseUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 *
 * 报表每个组下对应的各个属性
 *
 */
public class GroupReportAttr implements Cloneable, Serializable {

	/**
	 * -1 marks the value as unset, and writeXML omits the attribute for it.
	 */
	private int pageBreakAfterDetailRepeatTimes = -1;
	/**
	 * Defaults to true, so only false is ever written out.
	 */
	private boolean makeUpBlankDetailAreaOnLastPage = true;
	private boolean pageFooterAtBottom = false; //所有页尾是否放到页的下面

	private boolean pageFooterAfterReportFooter = false;

	/**
	 * 获取报表每一组中细节区域打印多少行高度后使组分页
	 * @return 报表每一组中细节区域打印多少行高度后使组分页
	 */
	public int getPageBreakAfterDetailRepeatTimes() {
		return this.pageBreakAfterDetailRepeatTimes;
	}


	/**
	 * 设置 报表每一组中细节区域打印多少行高度后使组分页
	 * @param pageBreakAfterDetailRepeatTimes 报表每一组中细节区域打印多少行高度后使组分页
	 */
	public void setPageBreakAfterDetailRepeatTimes(int pageBreakAfterDetailRepeatTimes) {
		this.pageBreakAfterDetailRepeatTimes = pageBreakAfterDetailRepeatTimes;
	}


	/**
	 * 判断报表所有组的最后一页的细节区域是否以空白来补齐高度
	 * @return 报表所有组的最后一页的细节区域是否以空白来补齐高度
	 */
	public boolean isMakeUpBlankDetailAreaOnLastPage() {
		return this.makeUpBlankDetailAreaOnLastPage;
	}


	/**
	 * 设置 报表所有组的最后一页的细节区域是否以空白来补齐高度
	 * @param makeUpBlankDetailAreaOnLastPage 报表所有组的最后一页的细节区域是否以空白来补齐高度
	 */
	public void setMakeUpBlankDetailAreaOnLastPage(boolean makeUpBlankDetailAreaOnLastPage) {
		this.makeUpBlankDetailAreaOnLastPage = makeUpBlankDetailAreaOnLastPage;
	}

	/**
	 * 设置页尾区域是否放置到报表尾后面
	 * @param b 设置页尾区域是否放置到报表尾后面
	 */
	public void setPageFooterAfterReportFooter(boolean b){
		this.pageFooterAfterReportFooter = b;
	}

	/**
	 * 页尾区域是否放置到报表尾后面
	 * @return 页尾区域是否放置到报表尾后面
	 */
	public boolean isPageFooterAfterReportFooter(){
		return this.pageFooterAfterReportFooter;
	}


	/**
	 * 所有页尾是否放置页面底部
	 * @return 所有页尾是否放置页面底部
	 */
	public boolean isPageFooterAtBottom() {
		return this.pageFooterAtBottom;
	}


	/**
	 *  设置所有页尾是否放置页面底部
	 *  @param b 所有页尾是否放置页面底部
	 */
	public void setPageFooterAtBottom(boolean b) {
		this.pageFooterAtBottom = b;
	}


	/**
	 * 读取GroupReportAttr XML.
	 * @param dom GroupReportAttr Dom
	 */
	public void readXML(Element dom) {
		String strPBADRT = null;
		// Integer.parseInt throws NumberFormatException for a non-integer attribute, and that
		// exception reaches the caller.
		if ((strPBADRT = BaseUtils.getAttrValue(dom, "pageBreakAfterDetailRepeatTimes")) != null) {
			this.setPageBreakAfterDetailRepeatTimes(Integer.parseInt(strPBADRT));
		}

		String strMUBDAOLP = null;
		if ((strMUBDAOLP = BaseUtils.getAttrValue(dom, "makeUpBlankDetailAreaOnLastPage")) != null) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text, such
			// as "yes", sets false.
			this.setMakeUpBlankDetailAreaOnLastPage(Boolean.valueOf(strMUBDAOLP));
		}

		//页脚放在底部
		String strPageFooterButtom = null;
		if ((strPageFooterButtom = BaseUtils.getAttrValue(dom, "ifPageFooterButtom")) != null) {
			this.setPageFooterAtBottom(Boolean.valueOf(strPageFooterButtom));
		}
		String strPageFooterUnderFooter = null;
		if ((strPageFooterUnderFooter = BaseUtils.getAttrValue(dom, "ifneedUnderFooter")) != null) {
			this.setPageFooterAfterReportFooter(Boolean.valueOf(strPageFooterUnderFooter));
		}
	}


	/**
	 * 输出GroupReportAttr XML.
	 * @param writer xml输出流
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<GroupReportAttr");
		// -1 is skipped, so reading the output into a fresh object restores it from the field
		// default.
		if (this.getPageBreakAfterDetailRepeatTimes() != -1) {
			writer.print(" pageBreakAfterDetailRepeatTimes=\""
							+ this.getPageBreakAfterDetailRepeatTimes() + "\"");
		}
		// Matches the field default of true, so a true value writes nothing and reads back as
		// true.
		if (!this.isMakeUpBlankDetailAreaOnLastPage()) {
			writer.print(" makeUpBlankDetailAreaOnLastPage=\""
							+ this.isMakeUpBlankDetailAreaOnLastPage() + "\"");
		}

		if (this.isPageFooterAtBottom()) {
			writer.print(new StringBuffer().append(" ifPageFooterButtom=\"")
							.append(this.isPageFooterAtBottom()).append("\"").toString());
		}

		if (this.isPageFooterAfterReportFooter()) {
			writer.print(new StringBuffer().append(" ifneedUnderFooter =\"")
							.append(this.isPageFooterAfterReportFooter()).append("\"").toString());
		}
		// Closed as a self-closing element, since every value is carried in an attribute.
		writer.println(" />");
	}


	/**
	 * 复制组报表属性.
	 * @exception CloneNotSupportedException 复制组报表属性失败
	 * @return 组报表属性
	 */
	public Object clone() throws CloneNotSupportedException {
		// All fields are primitives, so the shallow copy from super.clone is already independent
		// of the original.
		return (GroupReportAttr) super.clone();
	}
}
