/*
 * Mutable bean for the four attributes of an HTML form, with defaults of empty name and action,
 * method "post" and target "_self". clone copies the fields through Object.clone, and all four are
 * immutable Strings.
 */
package com.fr.report.painter.form;

import java.io.Serializable;

/**
 * 表单的定义: HTML form的name, action, method和target。
 */
public class FormDefinition implements Cloneable, Serializable {
    private String name = "";
    private String action = "";
    private String method = "post";
    private String target = "_self";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
