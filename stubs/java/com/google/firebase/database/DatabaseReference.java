// Stand-in for the Firebase Realtime Database client (the service is a server that can't be had here): reads stubs/resources/firebase-database.json.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * A path in the database.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(database, childPath);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Removes the listener from whatever location it was added at; Firebase removes it only
        // from this location.
        database.remove(listener);
    }
}
