/** Stand-in for Cloud Firestore's CollectionReference: a collection of the in-memory store; add puts a document in it (not the real SDK). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String collectionPath) {
        super(db, collectionPath, new HashMap<String, Object>());
    }

    /** Stores a new document under a fresh id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        db.write(collectionPath, id, data, false);
        return Tasks.forResult(new DocumentReference(db, collectionPath, id));
    }
}
