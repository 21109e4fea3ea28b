/** Stand-in for Cloud Firestore's QueryDocumentSnapshot: one found document's fields as they were at the query (not the real SDK). */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> fields;

    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> fields) {
        this.reference = reference;
        this.fields = fields;
    }

    public DocumentReference getReference() {
        return reference;
    }

    public String getString(String field) {
        return (String) fields.get(field);
    }

    /** A number field as Long, or null when missing. */
    public Long getLong(String field) {
        Number value = (Number) fields.get(field);
        return (value == null) ? null : value.longValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) fields.get(field);
    }
}
