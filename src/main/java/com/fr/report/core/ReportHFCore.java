/*
 * Stores a report header or footer as three lists of HFElement objects for the left, center and
 * right sections. The getters and setters expose the lists directly, and clone gives the copy its
 * own three lists and clones each element so that later edits to the copy do not reach the
 * original.
 */
package com.fr.report.core;

import com.fr.report.core.headerfooter.HFElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 报表的页眉和页脚信息
 *
 */
public class ReportHFCore implements Cloneable,Serializable {
	/**
	 *得到页眉或页脚的左面的信息
	 * @return 页眉或页脚的左面的信息
	 */
	public List getLeftList() {
		return leftList;
	}

	/**
	 * 设置页眉或页脚的左面的信息
	 * @param leftList 报表的页眉或页脚的左面的信息
	 */
	public void setLeftList(List leftList) {
		this.leftList = leftList;
	}

	/**
	 *得到页眉或页脚的中间的信息
	 * @return 页眉或页脚的中间的信息
	 */
	public List getCenterList() {
		return centerList;
	}

	/**
	 * 设置页眉或页脚的中间的信息
	 * @param centerList 页眉或页脚的中间的信息
	 */
	public void setCenterList(List centerList) {
		this.centerList = centerList;
	}
	/**
	 *得到页眉或页脚的右面的信息
	 * @return 页眉或页脚的右面的信息
	 */
	public List getRightList() {
		return rightList;
	}

	/**
	 * 设置页眉或页脚的右面的信息
	 * @param rightList 页眉或页脚的右面的信息
	 */
	public void setRightList(List rightList) {
		this.rightList = rightList;
	}
	/**
	 * 重载父类clone方法
	 * @return 本对象的克隆
	 * @throws CloneNotSupportedException 不可支持Clone异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// The lists are first copied at full size so that cloneFromOneListToAnother can replace
		// each slot with set; calling set on an empty list would throw IndexOutOfBoundsException.
		// If a setter was given null, these copies throw NullPointerException.
		ReportHFCore rc = (ReportHFCore) super.clone();
		rc.setLeftList(new ArrayList(getLeftList()));
		rc.setCenterList(new ArrayList(getCenterList()));
		rc.setRightList(new ArrayList(getRightList()));
		cloneFromOneListToAnother(getLeftList(),rc.getLeftList());
		cloneFromOneListToAnother(getCenterList(),rc.getCenterList());
		cloneFromOneListToAnother(getRightList(),rc.getRightList());
		return rc;
	}

	/**
	 * shortList is the source and longList is the same-size target. Every element must be an
	 * HFElement or the cast fails. If an element's clone throws CloneNotSupportedException, the
	 * target keeps the shared reference left by the shallow copy.
	 */
	private void cloneFromOneListToAnother(List shortList,List longList){
		HFElement he;
		for(int zc=0;zc<shortList.size();zc++){
			try {
				he =(HFElement) shortList.get(zc);
				longList.set(zc,he.clone());
			} catch (CloneNotSupportedException e) {

			}
		}

	}
	private  List leftList=new ArrayList();
	private  List centerList=new ArrayList();
	private  List rightList=new ArrayList();
}
