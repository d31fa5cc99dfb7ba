/*
 * Holds a set of named condition groups, plus settings for the data that falls outside every
 * group, and reads and writes them as XML. Names and groups sit in two parallel lists. addGroup,
 * setGroup and removeGroup keep them aligned by index. setGroupList and setGroupNameList each
 * replace one list alone, so the caller must keep the lengths matched. readXML appends to whatever
 * lists are already present. writeXML emits one ConditionListGroup child per non-null group, which
 * readXML can read back.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpecifiedGroupAttr implements Cloneable, Serializable, XMLObject {
	/**
	 * Values for the other field. writeXML writes odisplay only when other equals TOGETHER.
	 */
	public static final int TOGETHER = 0;

	public static final int DISCARD = 1;

	public static final int LEAVE = 2;
	
	/**
	 * Written to XML only when true, so an absent force attribute leaves the default false.
	 */
	private boolean force = false;
	
	/**
	 * Index i here names the group at index i in groupList.
	 */
	private List groupNameList = new ArrayList();
	
	private List groupList = new ArrayList();
	
	private int other = TOGETHER;
	
	/**
	 * writeXML omits the attribute while it still equals this default, and readXML then keeps the
	 * default.
	 */
	private String odisplay = "Others";
	
	public SpecifiedGroupAttr() {
		
	}
	
	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
	
	public void addGroup(String name, ConditionListGroup group){
		this.groupNameList.add(name);
		this.groupList.add(group);		
	}
	
	public String getGroupName(int i){
		// An index outside 0..getGroupCount()-1 throws IndexOutOfBoundsException from the list.
		return this.groupNameList.get(i).toString();		
	}
	
	public ConditionListGroup getGroup(int i){
		return (ConditionListGroup)this.groupList.get(i);
	}
	
	public void removeGroups(){
		this.groupNameList.clear();
		this.groupList.clear();
	}
	
	public void removeGroup (String name){
		// indexOf matches only the first equal name, so with duplicate names just the first pair
		// is removed. An unknown name changes nothing.
		int i=this.groupNameList.indexOf(name);
		if (i!=-1){
			removeGroup(i);
		}
	}
	
	/**
	 * Removes the same index from both lists so the later entries stay paired after shifting down.
	 */
	public void removeGroup(int i){
		this.groupNameList.remove(i);
		this.groupList.remove(i);
	}
	
	public int getGroupCount(){
		return this.groupList.size();
	}
	
	public void setGroup(int i, String name, ConditionListGroup group){
		this.groupNameList.set(i, name);
		this.groupList.set(i, group);
	}
	
	public List getGroupList(){
		return this.groupList;		
	}
	
	public void setGroupList(List groupList){
		this.groupList = groupList;
	}
	
	public List getGroupNameList(){
		return this.groupNameList;		
	}
	
	public void setGroupNameList(List groupNameList){
		this.groupNameList = groupNameList;
	}
	
	public int getOther() {
		return other;
	}

	public void setOther(int other) {
		this.other = other;
	}

	public String getOdisplay() {
		return odisplay;
	}

	public void setOdisplay(String odisplay) {
		this.odisplay = odisplay;
	}
	
	/**
	 * 读取
	 * 
	 * @param element
	 *            element
	 */
	public void readXML(Element element) {
		
		// Reused for each attribute lookup below; a null result means the attribute is absent and
		// the current value is kept.
		String attr = null;
		
		/**other*/
		if ((attr = BaseUtils.getAttrValue(element, "other")) != null) {
        	// A non-numeric value throws NumberFormatException and stops the read here.
        	setOther(Integer.parseInt(attr));
        }
		
		/**odisplay*/
		if ((attr = BaseUtils.getAttrValue(element, "odisplay")) != null) {
        	setOdisplay(attr);
        }
		
		/**force*/
		if ((attr = BaseUtils.getAttrValue(element, "force")) != null) {
        	// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
        	// false.
        	setForce(Boolean.valueOf(attr).booleanValue());
        }
		
		NodeList nodeList = element.getChildNodes();
		
		// Non-element nodes such as whitespace text are skipped, and so are elements other than
		// ConditionListGroup.
		for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (!(node instanceof Element))
                continue;
            Element child = (Element)node;

            String tagName = child.getNodeName();
            
			ConditionListGroup group = null;
			
			if ("ConditionListGroup".equals(tagName)) {
				group = new ConditionListGroup();
				group.readXML(child);
			}else{
				continue;
			}
			// A ConditionListGroup without a name attribute is stored under the empty string.
			String groupName = "";
			if((attr = BaseUtils.getAttrValue(child, "name")) != null){
				groupName = attr;
			}
			// Appends, so calling readXML twice on the same object doubles the groups.
			addGroup(groupName, group);
		}
		

	}
	
	/**
	 * 输出
	 * 
	 * @param writer
	 *            writer
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<SpecifiedGroupAttr");
		writer.print(" other=\"" + other + "\"");
		// With other set to DISCARD or LEAVE, odisplay is never written, however it is set.
		if (other == TOGETHER) {
			if(!(this.odisplay.equals("Others"))) {
				writer.print(" odisplay=\"" + BaseXMLUtils.xmlAttrEncode(this.odisplay) + "\"");
			}
		}
		if (this.force) {
			writer.print(" force=\"" + this.force + "\"");
		}
		writer.print(">");
		int cnt = getGroupCount();
		for (int i = 0; i < cnt; i++) {
			ConditionListGroup group = getGroup(i);
			// A null group is skipped together with its name, so after a write and read the later
			// groups move down one index.
			if(group!=null){
				writer.println("<ConditionListGroup name=\"" + BaseXMLUtils.xmlAttrEncode(getGroupName(i)) + "\">");
				group.writeXML(writer);
				writer.println("</ConditionListGroup>");
			}
		}
		
		writer.print("</SpecifiedGroupAttr>");
	}
}
