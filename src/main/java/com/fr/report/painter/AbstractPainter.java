/*
 * Base painter whose XML reading and writing do nothing and whose clone is the plain field copy
 * from Object.clone.
 */
package com.fr.report.painter;

import com.fr.base.Painter;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 图形员基类
 */
public abstract class AbstractPainter implements Painter {

    public AbstractPainter(){
    }

    public void readXML(Element element){}

    public void writeXML(PrintWriter writer){}

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
