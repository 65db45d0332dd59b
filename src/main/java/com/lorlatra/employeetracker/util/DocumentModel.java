package com.lorlatra.employeetracker.util;

/**
 * A document type: name is the label a spinner shows, value the code the server receives.
 * Stored as JSON (Gson) under the "DocTypes" preference.
 */
public class DocumentModel {

    public String name;
    public String value;

    public DocumentModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
