package com.fr.data.core.bind;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A public data source, by name: a table data of the public data source manager, or a table of
 * one of its databases ("database.table" or just "table").
 */
public class SourceOuterDefinition implements SourceDefinition {

    /**
     * Only the name is stored, and the table data is looked up again on every getTableData call.
     */
    private String name = null;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A copy of the public table data, so the bind does not share the managed instance.
     * @throws NoSuchDatasourceException when nothing has the name
     */
    public TableData getTableData() throws Exception {
        // Each call resolves the name afresh, so a change to the public source shows up on the
        // next call.
        return DataUtils.getClonedTableData(FRContext.getFRContext().getPublicDatasourceManager(), this.getName());
    }

    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only Attributes children are read. When the name attribute is missing, the current
            // name is kept.
            if (child instanceof Element && "Attributes".equals(((Element)child).getTagName())) {
                String tmp;
                if ((tmp = BaseUtils.getAttrValue((Element)child, "name")) != null) {
                    this.setName(tmp);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // A null name writes nothing, and reading that back leaves the name null.
        if (this.getName() != null) {
            writer.println("<Attributes name=\"" + BaseXMLUtils.xmlAttrEncode(this.getName()) + "\" />");
        }
    }

    /**
     * Two outer sources are equal by name alone, and the data they resolve to is not compared.
     */
    public boolean equals(Object obj) {
        return obj instanceof SourceOuterDefinition
               && ComparatorUtils.equals(((SourceOuterDefinition)obj).getName(), this.getName());
    }

    /**
     * A field copy is enough, since the only field is an immutable String.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
