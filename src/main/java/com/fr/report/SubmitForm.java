/*
 * Adds an HTML-style form definition (name, action, method, target) to a worksheet and carries it
 * through the sheet's XML reading, XML writing and cloning. readXML lets the superclass parse
 * first, then looks among the element's direct children for a FormDefinition tag. writeXML appends
 * that tag after the superclass output, and clone gives the copy its own definition.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.painter.form.FormDefinition;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubmitForm extends WorkSheet {
    //当前FormDefinition
    private FormDefinition formDefinition = new FormDefinition();

    /**
     * 获取FormDefinition
     *
     * @return FormDefinition
     */
    public FormDefinition getFormDefinition() {
        return formDefinition;
    }

    /**
     * 设置FormDefinition
     *
     * @param formDefinition FormDefinition
     */
    public void setFormDefinition(FormDefinition formDefinition) {
        // A null value is allowed; writeXML and clone then skip the definition.
        this.formDefinition = formDefinition;
    }

    public void readXML(Element parent) {
        super.readXML(parent);

        NodeList children = parent.getChildNodes();
        // Only direct children are scanned, and text or comment nodes are passed over by the
        // Element check.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element) child;
                String tagName = ele.getTagName();
                if (tagName.equals("FormDefinition")) {
                    // Each FormDefinition tag gets a fresh object, so a later tag replaces an
                    // earlier one, and attributes missing from the tag keep the new object's
                    // defaults.
                    formDefinition = new FormDefinition();
                    String name;
                    if ((name = BaseUtils.getAttrValue(ele, "name")) != null) {
                        formDefinition.setName(name);
                    }
                    String action;
                    if ((action = BaseUtils.getAttrValue(ele, "action")) != null) {
                        formDefinition.setAction(action);
                    }
                    String method;
                    if ((method = BaseUtils.getAttrValue(ele, "method")) != null) {
                        formDefinition.setMethod(method);
                    }
                    String target;
                    if ((target = BaseUtils.getAttrValue(ele, "target")) != null) {
                        formDefinition.setTarget(target);
                    }
                }
            }
        }

    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // A null definition writes no tag at all.
        if (formDefinition != null) {
            writer.println("<FormDefinition"
                    + " name=\"" + BaseXMLUtils.xmlAttrEncode(formDefinition.getName()) + "\""
                    + " action=\"" + BaseXMLUtils.xmlAttrEncode(formDefinition.getAction()) + "\""
                    + " method=\"" + formDefinition.getMethod() + "\""
                    + " target=\"" + formDefinition.getTarget() + "\""
                    + " />");
        }

    }

    public Object clone() throws CloneNotSupportedException {
        SubmitForm submitForm = (SubmitForm) super.clone();
        if (formDefinition != null) {
            // Replaces the shared reference with a clone, so editing one sheet's form leaves the
            // other's unchanged.
            submitForm.setFormDefinition((FormDefinition) formDefinition.clone());
        }
        return submitForm;
    }


}
