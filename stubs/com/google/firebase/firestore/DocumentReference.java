/** Stand-in for Cloud Firestore's DocumentReference: one document of the in-memory store, by collection and id (not the real SDK). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Writes the fields; SetOptions.merge() keeps the document's other fields. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        db.write(collectionPath, id, data, options.merge);
        return Tasks.forResult(null);
    }
}
