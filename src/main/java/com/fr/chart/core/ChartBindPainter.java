/*
 * A Chart whose data comes from one of three sources in order: chart data already set on the
 * superclass, design-time placeholder data when model is 0, or data built by its ChartBind
 * otherwise. The binding is saved and loaded as a nested ChartBind element, and clone gives the
 * copy its own ChartBind so the two never share one.
 */
package com.fr.chart.core;

import com.fr.base.core.ExpManager;
import com.fr.chart.Chart;
import com.fr.data.ChartData;
import com.fr.data.core.DesignModelChartData;
import com.fr.data.core.bind.ChartBind;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 在绘图前绑定数据的Painter
 *
 */
public class ChartBindPainter extends Chart {

    //绑定是使用的ChartBind
    private ChartBind chartBind;
    //0表示设计模式
    private int model = 0;

    public ChartBindPainter() {
    }

    public ChartBindPainter(ChartBind chartBind) {
        this.setChartBind(chartBind);
    }

    public ChartData getChartData() {
		if (super.getChartData() != null) {
			return super.getChartData();
		}
        // Model 0 returns the shared design data without touching chartBind. Any other value asks
        // chartBind to build the data. Any exception there, including the one from a null
        // chartBind, is printed and becomes a null result.
        if (getModel() == 0) {
            return DesignModelChartData.getDesignChartData();
        } else {
            try {
                return chartBind.createChartData();
            } catch (Exception ex) {
                ExpManager.printStackTrace(ex);
                return null;
            }
        }
    }

    public ChartBind getChartBind() {
        return chartBind;
    }

    public void setChartBind(ChartBind chartBind) {
        this.chartBind = chartBind;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int i) {
        model = i;
    }

    public void readXML(Element element) {
		super.readXML(element);
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				// Each ChartBind child replaces the previous binding, so the last one wins. With
				// no such child, the current chartBind is kept.
				if (ele.getNodeName().equals("ChartBind")) {
					this.chartBind = new ChartBind();
					chartBind.readXML(ele);
				}
			}
		}
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (chartBind != null) {
            writer.println("<ChartBind>");
            chartBind.writeXML(writer);
            writer.println("</ChartBind>");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ChartBindPainter painter = (ChartBindPainter) super.clone();
        if (getChartBind() != null) {
            painter.setChartBind((ChartBind) getChartBind().clone());
        }
        return painter;
    }

}
