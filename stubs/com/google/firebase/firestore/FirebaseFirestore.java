/**
 * Stand-in for Cloud Firestore's FirebaseFirestore: a small in-memory document store for the
 * process. Collections hold documents by id; queries and writes run against it for real, and
 * their Tasks complete at once with listeners called on the main thread (not the real SDK).
 */
package com.google.firebase.firestore;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Collection name to its documents, id to fields. */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of a collection, made on first use. */
    Map<String, Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    /**
     * Writes fields into a document as Firestore stores them: whole numbers as Long, server
     * timestamps as the time of this write. With merge, other fields are kept.
     */
    void write(String collectionPath, String id, Map<String, Object> data, boolean merge) {
        Map<String, Map<String, Object>> documents = documents(collectionPath);
        Map<String, Object> fields = documents.get(id);
        if (fields == null || !merge) {
            fields = new HashMap<>();
            documents.put(id, fields);
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value == FieldValue.SERVER_TIMESTAMP) {
                value = new Date();
            }
            fields.put(entry.getKey(), stored(value));
        }
    }

    /** A value as Firestore keeps it: Integer, Short and Byte become Long, Float becomes Double. */
    static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }
}
