// Stand-in for the Firebase Realtime Database client (the service is a server that can't be had here): reads stubs/resources/firebase-database.json.
package com.google.firebase.database;

/**
 * Given to onCancelled when the data file cannot be read.
 */
public class DatabaseError {

    /**
     * Carries no code or message, unlike Firebase's DatabaseError.
     */
    DatabaseError() {
    }
}
