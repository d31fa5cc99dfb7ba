/*
 * Describes how to group and sort a table. It keeps an ordered list of group columns, each with an
 * optional sort order, and an ordered list of summary columns, each with optional sub and grand
 * functions, all referenced by column name. createGroupTableData resolves those names against a
 * given TableData. When any group column asks for sorting it wraps the table in a SortAlter, then
 * hands the column indexes and functions to GroupTableDataImpl. readXML and writeXML round-trip
 * both arrays through XML, and reset, equals and clone all work on the same two arrays.
 */
package com.fr.data.core.define;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.GroupTableData;
import com.fr.data.core.GroupTableDataImpl;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.impl.alter.SortAlter;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>GroupSortTableDataDefinition</code> defines the rules of filter
 * <code>TableData</code> with both grouping and sorting capacity.
 *
 */
public class GroupSortTableDataDefinition extends AbstractFilterDefinition {
	/**
	 * Root element name that writeXML opens and closes with; readXML reads only the children of
	 * the element it is given, so it never checks this tag.
	 */
	public static final String TAG = "GroupSortTableDataFilterDefinition";

	/**
	 * Group columns in grouping order; null means none were set, which writeXML and equals treat
	 * differently from an empty array.
	 */
	private GroupColumn[] groupColumnArray;

	/**
	 * Summary columns matched to the table by name; null and empty arrays are kept distinct in the
	 * same way.
	 */
	private SummaryColumn[] summaryColumnArray;

	public GroupSortTableDataDefinition() {
		super();
	}

	/**
	 * Stores the given arrays through the setters without copying, so later changes to the
	 * caller's arrays show through in this object.
	 */
	public GroupSortTableDataDefinition(GroupColumn[] cca, SummaryColumn[] sca) {
		super();

		setGroupColumnArray(cca);
		setSummaryColumnArray(sca);
	}

	/**
	 * Create <code>GroupTableData</code> from the specified table data.
	 *
	 * @param td the specified table data.
	 *
	 * @return the <code>GroupTableData</code> created.
	 */
	public GroupTableData createGroupTableData(TableData td) {
		// col name
		List colNameList = new ArrayList();
		// Collects one name per column in column order, passing the names gathered so far to
		// BindUtils.getOnlyColumnName, so position i in colNameList stays column i of td and
		// indexOf below yields a column index.
		for (int col = 0, colCount = td.getColumnCount(); col < colCount; col++) {
			colNameList.add(BindUtils.getOnlyColumnName(colNameList, td.getColumnName(col)));
		}

		List gcIndexList = new ArrayList();
		List sortIndexList = new ArrayList();
		List sortOrderList = new ArrayList();

		// Names that match no column are skipped without error, so the result may group on fewer
		// columns than configured. For columns A, B, C and group columns C (order 2) then A (order
		// 1), this builds gcIndexList [2, 0], sortIndexList [2, 0] and sortOrderList [false,
		// true].
		if (getGroupColumnArray() != null) {
			for (int i = 0; i < groupColumnArray.length; i++) {
				GroupColumn gc = groupColumnArray[i];

				int index = colNameList.indexOf(gc.getName());

				if (index >= 0) {
					SortOrder so = gc.getSortOrder();

					// Order 1 adds a sort key flagged true and order 2 one flagged false; any
					// other order value still groups on the column but adds no sort key.
					if (so.getOrder() == 1) {
						sortIndexList.add(new Integer(index));
						sortOrderList.add(Boolean.TRUE);
					} else if (so.getOrder() == 2) {
						sortIndexList.add(new Integer(index));
						sortOrderList.add(Boolean.FALSE);
					}

					gcIndexList.add(new Integer(index));
				}
			}
		}

		List scIndexList = new ArrayList();
		List subFunctionList = new ArrayList();
		List grandFunctionList = new ArrayList();

		// Summary columns are matched by name the same way. The three lists stay parallel, so
		// entry i of each belongs to the same matched column, and a function entry is null when
		// none was set.
		if (getSummaryColumnArray() != null) {
			for (int i = 0; i < summaryColumnArray.length; i++) {
				SummaryColumn sc = summaryColumnArray[i];

				int index = colNameList.indexOf(sc.getName());

				if (index >= 0) {
					scIndexList.add(new Integer(index));
					subFunctionList.add(sc.getSubFunction());
					grandFunctionList.add(sc.getGrandFunction());
				}
			}
		}

		// Sorting happens before grouping by wrapping td, so GroupTableDataImpl sees rows ordered
		// by the sort keys in group-column order; with no sort key the table is passed on
		// unsorted.
		if (sortIndexList.size() > 0) {
			int[] sortIndexes = new int[sortIndexList.size()];
			boolean[] sortOrders = new boolean[sortOrderList.size()];

			for (int i = 0; i < sortIndexes.length; i++) {
				sortIndexes[i] = ((Integer) sortIndexList.get(i)).intValue();
				sortOrders[i] = ((Boolean) sortOrderList.get(i)).booleanValue();
			}

			td = new SortAlter(td, sortIndexes, sortOrders);
		}

		// The lists are copied into the int and DataFunction arrays that GroupTableDataImpl takes;
		// any of them may be empty when no name matched.
		int[] gcIndexes = new int[gcIndexList.size()];
		int[] scIndexes = new int[scIndexList.size()];
		DataFunction[] sfs = new DataFunction[subFunctionList.size()];
		DataFunction[] gfs = new DataFunction[grandFunctionList.size()];

		for (int i = 0; i < gcIndexList.size(); i++) {
			gcIndexes[i] = ((Integer) gcIndexList.get(i)).intValue();
		}

		for (int i = 0; i < scIndexList.size(); i++) {
			scIndexes[i] = ((Integer) scIndexList.get(i)).intValue();
		}

		for (int i = 0; i < subFunctionList.size(); i++) {
			sfs[i] = (DataFunction) subFunctionList.get(i);
		}

		for (int i = 0; i < grandFunctionList.size(); i++) {
			gfs[i] = (DataFunction) grandFunctionList.get(i);
		}

		return new GroupTableDataImpl(td, gcIndexes, scIndexes, sfs, gfs);
	}

	/**
	 * Return the group columns array.
	 *
	 * @return the group columns array.
	 */
	public GroupColumn[] getGroupColumnArray() {
		return groupColumnArray;
	}

	/**
	 * Set the group columns array.
	 *
	 * @param groupColumnArray the group columns array.
	 */
	public void setGroupColumnArray(GroupColumn[] groupColumnArray) {
		this.groupColumnArray = groupColumnArray;
	}

	/**
	 * Return the summary columns array.
	 *
	 * @return the summary columns array.
	 */
	public SummaryColumn[] getSummaryColumnArray() {
		return summaryColumnArray;
	}

	/**
	 * Set the summary columns array.
	 *
	 * @param summaryColumnArray the summary columns array.
	 */
	public void setSummaryColumnArray(SummaryColumn[] summaryColumnArray) {
		this.summaryColumnArray = summaryColumnArray;
	}

	/**
	 * read the <code>GroupSortTableDataFilterDefinition</code> object
	 * from stardand XML file.
	 *
	 * For XML file:
	 * <GroupSortTableDataFilterDefinition>
	 * <GroupColumnArray>
	 * <GroupColumn name="=[data0].[A]"><SortOrder order="1" />
	 * </GroupColumn>
	 * </GroupColumnArray>
	 * <SummaryColumnArray>
	 * <SummaryColumn name="=[data0].[B]" />
	 * </SummaryColumnArray>
	 * </GroupSortTableDataFilterDefinition>
	 *
	 * @param parent
	 */
	public void readXML(Element parent) {
		// Only element children are read. Each GroupColumnArray or SummaryColumnArray element
		// replaces the matching array, while an array whose element is absent keeps its current
		// value, so call reset first when loading into a used object.
		NodeList nodeList = parent.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getNodeName();

				if (tagName.equals("GroupColumnArray")) {
					List array = new ArrayList();
					NodeList childList = ele.getChildNodes();

					for (int j = 0; j < childList.getLength(); j++) {
						Node n = childList.item(j);

						if (n instanceof Element) {
							Element e = (Element) n;

							if (e.getNodeName().equals("GroupColumn")) {
								GroupColumn gc = null;
								String v = null;

								// A GroupColumn without a name attribute yields no column; its
								// SortOrder children are then ignored and nothing is added to the
								// array.
								if ((v = BaseUtils.getAttrValue(e, "name")) != null) {
									gc = new GroupColumn(v);
								}

								NodeList childList2 = e.getChildNodes();

								for (int k = 0; k < childList2.getLength();
									 k++) {
									Node n1 = childList2.item(k);

									if (n1 instanceof Element) {
										Element e1 = (Element) n1;

										if (e1.getNodeName().equals(
												"SortOrder")) {
											if ((v = BaseUtils.getAttrValue(
													e1, "order")) != null && gc != null) {
												// Integer.parseInt throws NumberFormatException on a
												// non-numeric order, which is not caught here and
												// ends the whole read.
												gc.setSortOrder(new SortOrder(Integer.parseInt(v)));
											}
										}
									}
								}

								if (gc != null) {
									array.add(gc);
								}
							}
						}
					}

					// An empty GroupColumnArray element yields an empty array, not null.
					GroupColumn[] gcArray = new GroupColumn[array.size()];
					array.toArray(gcArray);
					setGroupColumnArray(gcArray);
				} else if (tagName.equals("SummaryColumnArray")) {
					List array = new ArrayList();
					NodeList childList = ele.getChildNodes();

					for (int j = 0; j < childList.getLength(); j++) {
						Node n = childList.item(j);

						if (n instanceof Element) {
							Element e = (Element) n;
							String name = e.getNodeName();

							if (name.equals("SummaryColumn")
									|| // compatible with the old name:GroupSummaryColumn
									name.equals("GroupSummaryColumn")) {
								SummaryColumn sc = null;
								String v = null;

								if ((v = BaseUtils.getAttrValue(e, "name")) != null) {
									sc = new SummaryColumn(v);
								}

								// Function attributes hold a class name, as writeXML writes it; if
								// DataXMLUtils.readXMLDataFunction fails, the stack trace is
								// printed and that function stays null.
								if ((v = BaseUtils.getAttrValue(e,
										"subFunction")) != null) {
									try {
										sc.setSubFunction(DataXMLUtils.readXMLDataFunction(v));
									} catch (Exception exp) {
										ExpManager.printStackTrace(exp);
									}
								}

								if ((v = BaseUtils.getAttrValue(e,
										"grandFunction")) != null) {
									try {
										sc.setGrandFunction(DataXMLUtils.readXMLDataFunction(v));
									} catch (Exception exp) {
										ExpManager.printStackTrace(exp);
									}
								}

								if (sc != null) {
									array.add(sc);
								}
							}
						}
					}

					SummaryColumn[] scArray = new SummaryColumn[array.size()];
					array.toArray(scArray);
					setSummaryColumnArray(scArray);
				}
			}
		}
	}

	/**
	 * write the <code>GroupSortTableDataFilterDefinition</code> object
	 * to stardand XML file.
	 *
	 * @param writer
	 */
	public void writeXML(PrintWriter writer) {
		// Names are escaped, so a name containing a double quote or an ampersand reads back.
		writer.println("<" + TAG + ">");

		// A null array writes no element at all, while an empty one writes an empty wrapper that
		// readXML turns back into an empty array, so equals gives the same answer after a round
		// trip.
		if (groupColumnArray != null) {
			writer.println("<GroupColumnArray>");

			for (int i = 0; i < groupColumnArray.length; i++) {
				writer.println("<GroupColumn name=\"" +
						BaseXMLUtils.xmlAttrEncode(groupColumnArray[i].getName()) + "\">");

				// The order is written as its number, which readXML passes back to the SortOrder
				// constructor; a null sort order writes no child.
				if (groupColumnArray[i].getSortOrder() != null) {
					writer.println("<SortOrder order=\"" +
							groupColumnArray[i].getSortOrder().getOrder() +
							"\" />");
				}

				writer.println("</GroupColumn>");
			}

			writer.println("</GroupColumnArray>");
		}

		if (summaryColumnArray != null) {
			writer.println("<SummaryColumnArray>");

			for (int i = 0; i < summaryColumnArray.length; i++) {
				writer.print("<SummaryColumn name=\"" +
						BaseXMLUtils.xmlAttrEncode(summaryColumnArray[i].getName()) + "\"");

				// Each function is saved only by its class name, so any other state the function
				// object holds is not written.
				if (summaryColumnArray[i].getSubFunction() != null) {
					writer.print(" subFunction=\"" +
							summaryColumnArray[i].getSubFunction().getClass()
												 .getName() + "\"");
				}

				if (summaryColumnArray[i].getGrandFunction() != null) {
					writer.print(" grandFunction=\"" +
							summaryColumnArray[i].getGrandFunction().getClass()
												 .getName() + "\"");
				}

				writer.println(" />");
			}

			writer.println("</SummaryColumnArray>");
		}

		writer.println("</" + TAG + ">");
	}

	/**
	 * Reset the group columns array.
	 */
	public void resetGroupColumns() {
		groupColumnArray = null;
	}

	/**
	 * Reset the summary columns array.
	 */
	public void resetSummaryColumns() {
		summaryColumnArray = null;
	}

	/**
	 * Reset the <code>GroupSortTableDataFilterDefinition</code> object
	 * to the initial state.
	 */
	public void reset() {
		// Leaves both arrays null, the state of an object from the no-argument constructor, after
		// which createGroupTableData passes the table on unsorted with empty index and function
		// arrays.
		resetGroupColumns();
		resetSummaryColumns();
	}

	/**
	 * Evaluates the specified object with the <code>
	 * GroupSortTableDataFilterDefinition</code> object to see if they are
	 * equals to each other.
	 *
	 * @param o the specified object.
	 *
	 * @return if the specified object is equals to the <code>
	 *             GroupSortTableDataFilterDefinition</code> object, return true.
	 */
	public boolean equals(Object o) {
		// Subclass instances are accepted too, and only the two arrays are compared; no state from
		// AbstractFilterDefinition takes part.
		if (!(o instanceof GroupSortTableDataDefinition)) {
			return false;
		}

		GroupSortTableDataDefinition gstdfd = (GroupSortTableDataDefinition) o;

		GroupColumn[] gca1 = getGroupColumnArray();
		GroupColumn[] gca2 = gstdfd.getGroupColumnArray();
		// Null and empty arrays are not equal, and element order matters. A null group array
		// equals only another null group array.
		if ((gca1 == null) != (gca2 == null)) {
			return false;
		}
		if ((gca1 != null) && (gca1.length != gca2.length)) {
			return false;
		}
		for (int i = 0; (gca1 != null) && (i < gca1.length); i++) {
			if (!ComparatorUtils.equals(gca1[i], gca2[i])) {
				return false;
			}
		}

		// Both null is equal and one null is not; otherwise lengths are compared, then elements in
		// order with ComparatorUtils.equals.
		SummaryColumn[] sca1 = getSummaryColumnArray();
		SummaryColumn[] sca2 = gstdfd.getSummaryColumnArray();
		if ((sca1 == null) || (sca2 == null)) {
			return (sca1 == null) && (sca2 == null);
		}
		if (sca1.length != sca2.length) {
			return false;
		}
		for (int i = 0; i < sca1.length; i++) {
			if (!ComparatorUtils.equals(sca1[i], sca2[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Clone the <code>GroupSortTableDataFilterDefinition</code> object.
	 *
	 * @return the cloned <code>GroupSortTableDataFilterDefinition</code>
	 *         object.
	 * @throws CloneNotSupportedException when clone unsuccessfully.
	 * @see java.lang.Cloneable
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies only the array references, so each non-null array is replaced by a
		// new one holding element clones, and the copy shares neither arrays nor column objects
		// with this one.
		GroupSortTableDataDefinition gstdd = (GroupSortTableDataDefinition) super.clone();

		if (getGroupColumnArray() != null) {
			GroupColumn[] gca = getGroupColumnArray();
			GroupColumn[] cloned = new GroupColumn[gca.length];

			for (int i = 0; i < cloned.length; i++) {
				cloned[i] = (GroupColumn) gca[i].clone();
			}

			gstdd.setGroupColumnArray(cloned);
		}

		if (getSummaryColumnArray() != null) {
			SummaryColumn[] sca = getSummaryColumnArray();
			SummaryColumn[] cloned = new SummaryColumn[sca.length];

			for (int i = 0; i < cloned.length; i++) {
				cloned[i] = (SummaryColumn) sca[i].clone();
			}

			gstdd.setSummaryColumnArray(cloned);
		}

		return gstdd;
	}
}
