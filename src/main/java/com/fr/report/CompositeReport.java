/*
 * Extends a worksheet with an ordered list of composite elements and notifies registered listeners
 * as elements are added or removed. The list feeds the sheet's extent (last column and row), its
 * parameter list, XML reading and writing, and cloning. execute clones the sheet, then hands the
 * clone to ReportHelper.fillData, so the template itself is never filled. clone copies each
 * element and starts an empty listener list, so a copy notifies no one.
 */
package com.fr.report;

import com.fr.report.compositeElement.core.CrossBindCompositeElement;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.event.CompositeElementEvent;
import com.fr.report.event.CompositeElementListener;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 可以嵌入报表块(CompositeElement, 如交叉表)的报表。
 * 除了普通单元格, 还有一组报表块, 执行时每个报表块按数据展开, 并推开其后的单元格。
 */
public class CompositeReport extends WorkSheet {
    /**
     * Position in this list is the index used by getCompositeElement(int) and by the events. It is
     * also the search order, so when elements overlap, the earliest one wins a cell lookup.
     */
    private List compositeElementList = new ArrayList();
    /**
     * Holds only CompositeElementListener entries under that class key. clone replaces it, so
     * listeners stay with the original report.
     */
    private EventListenerList compositeElementListenerList = new EventListenerList();

    public int getCompositeElementCount() {
        return compositeElementList.size();
    }

    public CompositeElement getCompositeElement(int index) {
        return (CompositeElement) compositeElementList.get(index);
    }

    /**
     * The composite element that covers the cell (column, row), or null.
     */
    public CompositeElement getCompositeElement(int column, int row) {
        // Checks elements in list order, passing each element's origin and size plus the asked
        // cell to ReportUtils.contains, and returns the first match. If none matches, the result
        // is null.
        for (int i = 0; i < compositeElementList.size(); i++) {
            CompositeElement ce = getCompositeElement(i);
            if (ReportUtils.contains(ce.getColumn(), ce.getRow(), ce.getColumnCount(), ce.getRowCount(),
                    column, row)) {
                return ce;
            }
        }
        return null;
    }

    public void addCompositeElement(CompositeElement compositeElement) {
        // A null element is dropped silently: it is not added and no event fires.
        if (compositeElement == null) {
            return;
        }
        // The size read before add is exactly the position the new element takes, so the event
        // names the right index.
        int index = compositeElementList.size();
        compositeElementList.add(compositeElement);
        fireCompositeElementEvent(CompositeElementEvent.INTERVAL_ADDED, index);
    }

    /**
     * Listeners are told before the element leaves the list, while the index still refers to it.
     */
    public void removeCompositeElement(int index) {
        fireCompositeElementEvent(CompositeElementEvent.INTERVAL_REMOVED, index);
        compositeElementList.remove(index);
    }

    public void removeCompositeElement(CompositeElement compositeElement) {
        // indexOf compares with equals and finds only the first occurrence, so a duplicate entry
        // needs one call per copy. An element not in the list changes nothing and fires no event.
        int index = compositeElementList.indexOf(compositeElement);
        if (index >= 0) {
            removeCompositeElement(index);
        }
    }

    public void addCompositeElementListener(CompositeElementListener l) {
        compositeElementListenerList.add(CompositeElementListener.class, l);
    }

    public void removeCompositeElementListener(CompositeElementListener l) {
        compositeElementListenerList.remove(CompositeElementListener.class, l);
    }

    private void fireCompositeElementEvent(int type, int index) {
        CompositeElementListener[] listeners = (CompositeElementListener[]) compositeElementListenerList
                .getListeners(CompositeElementListener.class);
        // With no listeners, no event object is built.
        if (listeners.length == 0) {
            return;
        }
        // Each event covers a single index, given as both ends of the interval.
        CompositeElementEvent e = new CompositeElementEvent(this, type, index, index);
        // Walks the array from its end, so the listener added last hears first. Any type other
        // than INTERVAL_ADDED goes to intervalRemoved.
        for (int i = listeners.length - 1; i >= 0; i--) {
            if (type == CompositeElementEvent.INTERVAL_ADDED) {
                listeners[i].intervalAdded(e);
            } else {
                listeners[i].intervalRemoved(e);
            }
        }
    }

    /**
     * The last column of the cells or of any composite element, which paging and the header
     * repeat of cross elements cover.
     */
    public int getLastColumn() {
        // Starts from the cells' last column, then widens it for each element. Example: an element
        // at column 3 with 4 columns ends at 3 + 4 - 1 = 6, so a sheet whose cells end at column 5
        // reports 6.
        int last = super.getLastColumn();
        for (int i = 0; i < compositeElementList.size(); i++) {
            CompositeElement ce = getCompositeElement(i);
            last = Math.max(last, ce.getColumn() + ce.getColumnCount() - 1);
        }
        return last;
    }

    public int getLastRow() {
        // Same widening as getLastColumn, using each element's row and row count.
        int last = super.getLastRow();
        for (int i = 0; i < compositeElementList.size(); i++) {
            CompositeElement ce = getCompositeElement(i);
            last = Math.max(last, ce.getRow() + ce.getRowCount() - 1);
        }
        return last;
    }

    /**
     * The sheet's parameters, then those of the filters of bound cross elements.
     */
    public Parameter[] getParameters() throws Exception {
        List list = new ArrayList();
        // The sheet's own parameters go in first, so they come before any that bound cross
        // elements add.
        ParameterHelper.addParametersToParameterList(list, super.getParameters());
        for (int i = 0; i < compositeElementList.size(); i++) {
            // Only CrossBindCompositeElement entries contribute; other element kinds add no
            // parameters.
            if (getCompositeElement(i) instanceof CrossBindCompositeElement) {
                ParameterHelper.addBindParameterToList(list, ((CrossBindCompositeElement) getCompositeElement(i)).getCrossTableBind());
            }
        }
        // Returns null rather than an empty array when nothing was found, so callers must check
        // for null.
        return list.isEmpty() ? null : (Parameter[]) list.toArray(new Parameter[list.size()]);
    }

    /**
     * Works on a clone: evaluates the cells and expands every composite element with its data.
     */
    public Report execute() {
        CompositeReport newReport;
        try {
            // The clone copies every composite element, so filling data expands the copies and
            // leaves the template reusable. If cloning fails, execute returns null.
            newReport = (CompositeReport) this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        ReportHelper.fillData(newReport);
        return newReport;
    }

    public void readXML(Element element) {
        super.readXML(element);
        // The parent reads its part first. Then each CompositeElementList child clears the list
        // before ReportXMLUtils reads into this report. Clearing fires no events, and when the tag
        // is absent the current elements stay.
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element && ((Element) node).getTagName().equals("CompositeElementList")) {
                compositeElementList.clear();
                ReportXMLUtils.readCompositeElementList((Element) node, this);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // The CompositeElementList wrapper is written even when the list is empty. On read-back,
        // that empty tag clears the list.
        super.writeXML(writer);
        writer.println("<CompositeElementList>");
        for (int i = 0; i < compositeElementList.size(); i++) {
            ReportXMLUtils.writeCompositeElement(writer, getCompositeElement(i));
        }
        writer.println("</CompositeElementList>");
    }

    public Object clone() throws CloneNotSupportedException {
        CompositeReport cloned = (CompositeReport) super.clone();
        // super.clone would share the list with the original, so a new list is built from element
        // clones, in the same order so indexes still match.
        cloned.compositeElementList = new ArrayList();
        for (int i = 0; i < compositeElementList.size(); i++) {
            cloned.compositeElementList.add(getCompositeElement(i).clone());
        }
        cloned.compositeElementListenerList = new EventListenerList();
        return cloned;
    }
}
