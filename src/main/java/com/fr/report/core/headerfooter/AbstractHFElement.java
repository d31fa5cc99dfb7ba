/*
 * Makes Object.clone public for elements; the copy is shallow.
 */
package com.fr.report.core.headerfooter;

/**
 * 页眉页脚元素的基类
 */
public abstract class AbstractHFElement implements HFElement {

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
