/*
 * Base for form painters that holds one mutable name, which starts as the empty string rather than
 * null.
 */
package com.fr.report.painter.form;

import com.fr.report.painter.AbstractPainter;

/**
 * 表单控件的基类: 控件的名字, 提交时作为参数名。
 */
public abstract class AbstractFormObject extends AbstractPainter implements FormObject {
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
