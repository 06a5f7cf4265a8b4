/*
 * Mutable pair of a column name and a column limit, both strings that may be null; the no-argument
 * constructor leaves both null until the setters fill them.
 */
package com.brirevan.i3launcher;

public class ColumnStruct {
    private String columnName;
    private String columnLimit;

    public ColumnStruct() {

    }

    public ColumnStruct(String columnName, String columnLimit) {
        this.columnName = columnName;
        this.columnLimit = columnLimit;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnLimit() {
        return columnLimit;
    }

    public void setColumnLimit(String columnLimit) {
        this.columnLimit = columnLimit;
    }

    /**
     * Both values are quoted, and a null prints as the text null, e.g.
     * ColumnStruct{columnName='id', columnLimit='null'}.
     */
    @Override
    public String toString() {
        return "ColumnStruct{" +
                "columnName='" + columnName + '\'' +
                ", columnLimit='" + columnLimit + '\'' +
                '}';
    }
}
