package com.fr.data.core.bind;

import com.fr.base.XMLObject;
import com.fr.data.TableData;

/**
 * Where the data of a bind comes from: a table data held in the template (inner) or a public data
 * source known by name (outer).
 */
public interface SourceDefinition extends XMLObject, Cloneable {

    /**
     * The name of the data source.
     */
    public String getName();

    /**
     * The table data the bind reads.
     * @throws Exception when the data source cannot be found or read
     */
    public TableData getTableData() throws Exception;

    /**
     * Redeclared public because Object.clone is protected, so callers can clone through the
     * interface.
     */
    public Object clone() throws CloneNotSupportedException;
}
