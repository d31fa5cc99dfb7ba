/*
 * Pairs one LiteCondition with a join code that tells ListCondition how to combine it with the
 * result so far: 0 for and, 1 for or. readXML builds the inner condition from a child element
 * whose class attribute names its type. writeXML wraps the inner condition's own XML in a
 * JoinCondition element with a join attribute, which is the form ListCondition.readXML reads back.
 */
package com.fr.data.condition;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 连接词.
 * <p>可以是and或者or.
 * <p>如果此属性<code>join==0</code>时，表示各条件之间
 * 的算符为<b>and</b>，否则为<b>or</b>
 * 
 */
public class JoinCondition implements Cloneable, Serializable {
	
	/** 连接参数,<code>0</code>表示and，<code>1</code>表示or */
	private int join = 0;
	
	/** 过滤条件 */
	private LiteCondition liteCondition;
	
	/**
	 * 构造函数
	 */
	public JoinCondition() {}

	/**
	 * 构造函数
	 * @param join 连接参数
	 * @param liteCondition 过滤条件
	 */
	public JoinCondition(int join, LiteCondition liteCondition) {
		this.join = join;
		this.liteCondition = liteCondition;
	}

	/**
	 * 取得连接词.
	 * @return 连接词
	 */
	public int getJoin() {
		return join;
	}

	/**
	 * 设定连接词.
	 * @param join 连接词
	 */
	public void setJoin(int join) {
		this.join = join;
	}

	/**
	 * 取得简单条件.
	 * @return 简单条件
	 */
	public LiteCondition getLiteCondition() {
		return liteCondition;
	}

	/**
	 * 设定简单条件.
	 * @param liteCondition 简单条件
	 */
	public void setLiteCondition(LiteCondition liteCondition) {
		this.liteCondition = liteCondition;
	}
	
    public boolean equals (Object obj) {
        if (obj == null || !(obj instanceof JoinCondition)) return false;
        JoinCondition jc = (JoinCondition)obj;
        return jc.getJoin() == getJoin() &&
            ComparatorUtils.equals(jc.getLiteCondition(), getLiteCondition());
    }

    /**
	 *	读取连接词和过滤条件.
	 *	
	 *	@param	xml对象
	 */			
    public void  readXML(Element element) {
		String str;

		if ((str = BaseUtils.getAttrValue(element, "join")) != null) {
			// A join attribute that is not an integer makes Integer.parseInt throw, and that
			// exception leaves this method.
			join = Integer.parseInt(str);
		}
		
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node cn = nodeList.item(i);
			if (cn instanceof Element) {
				Element ele = (Element) cn;
				String eleName = ele.getNodeName();
				// 是否是简单过滤条件
				if (eleName.endsWith("Condition")) {
					String cls = BaseUtils.getAttrValue(ele, "class");
					if (cls != null) {
						if (cls.endsWith(".CommonCondition")) {
							liteCondition = new CommonCondition();
							liteCondition.readXML(ele);
						} else if (cls.endsWith(".FormulaCondition")) {
							liteCondition = new FormulaCondition();
							liteCondition.readXML(ele);
						} else if (cls.endsWith(".ListCondition")) {
							liteCondition = new ListCondition();	
							liteCondition.readXML(ele);
						} else {
							try {
								// Other classes are created reflectively and then read their
								// settings from the XML.
								liteCondition = (LiteCondition) FRCoreContext.classForName(cls).newInstance();
								liteCondition.readXML(ele);
							} catch (Exception e) {
                                ExpManager.printStackTrace(e);
								liteCondition = new ListCondition();
							}
						}
					}
				}
			}
		}
	}

    /**
	 *	写入连接词和过滤条件.
	 *	@param	xml对象
	 */
    public void  writeXML(PrintWriter writer) {
		writer.println("<JoinCondition join=\"" + getJoin() + "\">");

		if (liteCondition != null) {
			liteCondition.writeXML(writer);
		}

		writer.println("</JoinCondition>");
	}

	/**
	 * 克隆一个实例.
	 * @return 克隆实例
	 * @throws CloneNotSupportedException
	 */
	protected Object clone() throws CloneNotSupportedException {
		JoinCondition jc = (JoinCondition)super.clone();
		jc.join = join;
		if (liteCondition != null) {
			// The inner condition is cloned too, so ListCondition.clone gets JoinConditions that
			// do not hold the source's inner condition object.
			jc.liteCondition = (LiteCondition)liteCondition.clone();
		}
		return jc;
	}

}
