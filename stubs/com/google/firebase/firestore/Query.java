/** Stand-in for Cloud Firestore's Query: equality filters on one collection of the in-memory store (not the real SDK). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub supports only equality filters, and get() reads the in-memory store at once. The SDK's
 * Query also has range filters, orderBy and limit, and its get() may go to the server.
 */
public class Query {

    final FirebaseFirestore db;
    final String collectionPath;
    private final Map<String, Object> equalities;

    Query(FirebaseFirestore db, String collectionPath, Map<String, Object> equalities) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(equalities);
        more.put(field, FirebaseFirestore.stored(value));
        return new Query(db, collectionPath, more);
    }

    /** Finds the matching documents now; the snapshot holds copies of their fields. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents(collectionPath).entrySet()) {
            Map<String, Object> fields = document.getValue();
            boolean matches = true;
            for (Map.Entry<String, Object> equality : equalities.entrySet()) {
                if (!fields.containsKey(equality.getKey())
                        || !equal(fields.get(equality.getKey()), equality.getValue())) {
                    matches = false;
                }
            }
            if (matches) {
                found.add(new QueryDocumentSnapshot(
                        new DocumentReference(db, collectionPath, document.getKey()),
                        new HashMap<>(fields)));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private static boolean equal(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
