/*
 * Adapts a ServletConfig to ReportletConfig. Real-path and resource lookups go to the servlet
 * context, while init parameters come from a private Hashtable that starts empty.
 */
package com.fr.web.core;

import com.fr.report.core.EnumerationToIterator;
import com.fr.web.ReportletConfig;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.ServletConfig;

/**
 * 
 *Reportlet配置类的实现，实现了Reportlet接口
 */
public class ReportletConfigImpl implements ReportletConfig {
    
    private ServletConfig servletConfig;
    
    private Hashtable parameterHash;
    
    
    /**
     * @param servletConfig
     */
    public ReportletConfigImpl(ServletConfig servletConfig) {
        this.servletConfig = servletConfig;
        this.parameterHash = new Hashtable();
    }
    
    public String getRealPath(String path) {
        return servletConfig.getServletContext().getRealPath(path);
    }
    
    public String getInitParameter(String parameter) {
        
        // A null name returns null up front because Hashtable.get throws NullPointerException on a
        // null key. Stored values of any type are returned through toString().
        if (parameter == null)
            return null;
        
        Object value = this.parameterHash.get(parameter);
        if (value == null)
            return null;
        
        return value.toString();
    }
    
    public Iterator getInitParameterNames() {
        
        // Wraps the Hashtable's key Enumeration as an Iterator. With no entries it is empty.
        return new EnumerationToIterator(this.parameterHash.keys());
    }
    
    public InputStream getResourceAsStream(String path) {
        return servletConfig.getServletContext().getResourceAsStream(path);
    }
}
