/*
 * Abstract base for filter definitions: subclasses supply XML reading, XML writing and reset, and
 * clone goes through Object.clone, which copies fields shallowly.
 */
package com.fr.data.core.define;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 独立的Filter定义，可以单独使用，以实现复杂的筛选工作。
 * 
 */
public abstract class AbstractFilterDefinition implements FilterDefinition {
    public AbstractFilterDefinition() {
    }
    
    public abstract void readXML(Element element);

    public abstract void writeXML(PrintWriter writer);
    
    public abstract void reset();
    
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
