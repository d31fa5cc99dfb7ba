package com.fr.data.core.bind;

/**
 * Thrown when no table data or database table has the requested name.
 */
public class NoSuchDatasourceException extends Exception {
    /**
     * As a checked Exception, it passes through the throws Exception of
     * SourceDefinition.getTableData.
     */
    public NoSuchDatasourceException(String message) {super(message);}
}
