/*
 * Pairs a display name with a row id as plain mutable strings. toString returns only the name, so
 * anything that renders items through toString shows the name while the id stays available.
 */
package com.lorlatra.employeetracker.adapter;

public  class OSDListAdapter {
     private String C_name;
     private String RowId;

    public OSDListAdapter(String c_name, String rowId) {
        C_name = c_name;
        RowId = rowId;
    }

    public String getC_name() {
        return C_name;
    }

    public String getRowId() {
        return RowId;
    }

    public void setRowId(String rowId) {
        RowId = rowId;
    }

    public void setC_name(String c_name) {
        C_name = c_name;
    }

    @Override
    public String toString() {
        return C_name;
    }
}
