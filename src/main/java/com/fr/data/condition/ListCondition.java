/*
 * Combines an ordered list of JoinConditions into one condition that is evaluated strictly left to
 * right, with no precedence of and over or. eval folds the boolean results, and evalTableData
 * folds row lists: an and item narrows the current rows, and an or item merges rows in.
 * addJoinCondition drops empty items, readXML rebuilds the list from JoinCondition children, and
 * clone copies every JoinCondition.
 */
package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 描述由多个简单条件组成的查询条件。
 *
 */
public class ListCondition extends AbstractLiteCondition {
	
	//表示多个简单条件之间的连接词and和or组
    private List joinConditionList = new ArrayList ();

	/**
	 * 返回条件的个数。
	 * @return  条件个数
	 */
	public int getJoinConditionCount() {
		return joinConditionList.size();
	}

	/**
	 * 添加一个简单条件。
	 * @param liteCondition 简单条件
	 */
	public void  addLiteCondition(LiteCondition liteCondition) {
		// The join is always 0 here, and as the first item its join is ignored anyway.
		addJoinCondition(new JoinCondition (0, liteCondition));
	}

	/**
	 * 添加条件。
	 * 如果参数<code>join</code>为<code>0</code>，则表示<b>and</b>；
	 * 如果为<code>1</code>，则表示<b>or</b>
	 * <p>eg： <br>
	 * <pre>
	 * a1
	 * a2 <b>and</b> a3
	 * a4 <b>and</b> a5 <b>and</b> a6
	 * a7 <b>or</b> a8 <b>or</b> a9 <b>and</b> a19 <b>and</b> a11
	 * </pre>
	 * 表示多个简单条件之间的连接词，注意，<code>index==0</code>的连接词是被忽略的
	 * 
	 * @param join 连接词
	 * @param liteCondition 简单条件
	 */
	public void  addJoinCondition(int join, LiteCondition liteCondition) {
		addJoinCondition(new JoinCondition (join, liteCondition));
	}

	/**
	 * 添加复杂条件
	 * @param joinCondition 复杂条件
	 */
	//没有简单条件的不用加入链表
	public void  addJoinCondition(JoinCondition joinCondition) {
		LiteCondition lc = joinCondition.getLiteCondition();
		// Null inner conditions and ListConditions with no items are not stored through this path.
		if (lc == null) return;
		// 表达式过滤如果是空也不需要加入
		if (lc instanceof ListCondition && ((ListCondition)lc).getJoinConditionCount() == 0) {
			return;
		}
		joinConditionList.add(joinCondition);
	}


	/**
	 * 返回指定位置的条件。
	 * 
	 * @param index  位置
	 * @return 返回指定位置的条件
	 */
	public JoinCondition getJoinCondition (int index) {
		if ((index >= 0) && (index < joinConditionList.size())) {
			return (JoinCondition)joinConditionList.get(index);
		}
		//如果index<0或者index>=size,就返空
		return null;			
	}

	/**
	 * 设置新的指定位置上的条件。
	 * @param index  指定的位置
	 * @param joinCondition 新条件
	 */
	public void  setJoinCondition(int index, JoinCondition joinCondition){
		joinConditionList.set (index, joinCondition);
	}


	/**
	 * 删除指定位置的条件。
	 * @param index  位置
	 */
	public void  removeJoinCondition(int index){
		if ((index >= 0) && (index < joinConditionList.size())){
			joinConditionList.remove(index);
		}
	}

	/**
	 * 删除全部条件。
	 */	
	public void  clearJoinConditions(){
		joinConditionList.clear();
	}



	 public boolean eval (Object o, Calculator calculator) {
		return innerEval(o, calculator);
	}

	public IntList evalTableData (TableData dt, IntList rowNumbers, Calculator calculator) {
		IntList list = new IntList ();
		if (dt == null) return list;
		
		int maxRow = dt.getRowCount();
		int conditionSize = getJoinConditionCount();
		// The starting list holds every row when no row numbers are given, or otherwise a separate
		// copy of the given ones. An empty ListCondition returns this list as it is.
		if (rowNumbers == null) {
			for (int i=0; i<maxRow; i++) list.add(i);
		} else {
		 	list.addAll(rowNumbers);
		}
		for (int i=0; i<conditionSize; i++) {
			JoinCondition jc = getJoinCondition (i);
			LiteCondition lc = (LiteCondition)jc.getLiteCondition();
			// The first item and each and item filter the current list, so in a1 and a2 only the
			// rows that a1 kept are tested by a2. An or item is evaluated on the original
			// rowNumbers, or on all rows when that is null, and its result is merged into the
			// current list. Any other join code leaves the list unchanged.
			if (i == 0 || jc.getJoin() == 0) {
				list = lc.evalTableData (dt, list, calculator);
			} else if (jc.getJoin() == 1) {
				// or条件在原始行区间上求值，再与当前结果合并
				list = IntList.mergeIntList(list, lc.evalTableData (dt, rowNumbers, calculator));	
			}
		}
		return list;
	}

	
    private boolean innerEval (Object o, Calculator calculator) {
    	int conditionSize = getJoinConditionCount();
    	// A ListCondition with no items passes every value.
    	if (conditionSize <= 0) return true;
    	
    	boolean rtn = false;
    	// Results fold left to right, so a1 or a2 and a3 is computed as (a1 or a2) and a3. With a1
    	// true and a2, a3 false this gives false, though a1 or (a2 and a3) would be true. && and
    	// || skip later evals once the result is fixed, and any join other than 0 acts as or here.
    	for (int i=0; i<conditionSize; i++) {
    		JoinCondition jc = getJoinCondition (i);
			int join = jc.getJoin();
			LiteCondition lc = (LiteCondition)jc.getLiteCondition();
			if (i == 0) {
				rtn = lc.eval (o, calculator);
			} else if (join == 0) {
				rtn = rtn && lc.eval (o, calculator);
			} else {
    			rtn = rtn || lc.eval (o, calculator);
			}
    	}
        	
       return rtn;           
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append ("(");
    	for (int i=0; i<joinConditionList.size(); i++) {
			JoinCondition jc = (JoinCondition)joinConditionList.get(i);
			// The first item's join is not printed, in line with evaluation ignoring it.
			if (i != 0) {
				if (jc.getJoin () == 0) sb.append(" and ");
				else sb.append(" or ");
			}
			if (jc.getLiteCondition () != null) {
				sb.append (jc.getLiteCondition ().toString());
			}
		}
    	sb.append (")");
    	return sb.toString();
    }
    
    public boolean equals (Object obj) {
        if (obj != null && obj instanceof ListCondition) {
            ListCondition lc = (ListCondition)obj;
            if (lc.getJoinConditionCount() != getJoinConditionCount()) return false;
            for (int i=0; i<getJoinConditionCount(); i++) {
                if (!ComparatorUtils.equals(lc.getJoinCondition (i), getJoinCondition (i))) {
                    return false;
                }
            }    
            return true;        
        }
        return false;
    }

	/**
	 * 从XML中读入ListCondition对象
	 * @param element xml元素
	 */
	public void readXML(Element element) {
		// The list is cleared first. Each JoinCondition is then added before it is read and
		// without the checks in addJoinCondition, so the list keeps the order and count of the
		// JoinCondition children.
		clearJoinConditions();
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node cn = nodeList.item(i);
			if (cn instanceof Element) {
				Element ele = (Element) cn;
				String eleName = ele.getNodeName();
				if (eleName.equals("JoinCondition")) {
					JoinCondition jc = new JoinCondition();
					joinConditionList.add(jc);
					jc.readXML(ele);
				}
			}
		}
	}

	/**
	 * 写入XML的ListCondition对象
	 * @param writer 流对象
	 */
    public void  writeXML(PrintWriter writer) {
		writer.println("<Condition class=\"" + getClass().getName() + "\">");
			
		int size = getJoinConditionCount();
		for(int i = 0; i < size; i++) {
		 	JoinCondition jc = getJoinCondition (i);
		 	jc.writeXML(writer);
		}
		writer.println("</Condition>");          					 	
	}

	/**
	 * 克隆对象.
	 * @return 克隆对象
	 * @throws CloneNotSupportedException 如果类没有实现<code>Cloneable</code>接口则抛出此异常
	 */
	public Object clone() throws CloneNotSupportedException {
		ListCondition lc = (ListCondition)super.clone();
        List list = new ArrayList ();
	    // A new list of cloned JoinConditions replaces the list that super.clone shares, so edits
	    // to the copy's items, such as those ColumnRowToValue makes, do not reach this object.
	    for (int i=0; i<getJoinConditionCount(); i++) {
	    	list.add((JoinCondition)getJoinCondition(i).clone());
	    }
	    lc.joinConditionList = list;
	    return lc;
    }
}
