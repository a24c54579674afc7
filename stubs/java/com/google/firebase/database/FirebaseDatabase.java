// Stand-in for the Firebase Realtime Database client (the service is a server that can't be had here): reads stubs/resources/firebase-database.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One client for the whole process. Listeners get their node on the main thread while online;
 * listeners added while offline wait until goOnline. The data never changes, so each listener
 * is delivered once, unless it is removed first.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private JsonElement root;
    private String loadError;
    private boolean online = true;
    private final List<Object[]> pending = new ArrayList<>();
    private final List<ValueEventListener> listening = new ArrayList<>();

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase-database.json")) {
            if (in == null) {
                loadError = "firebase-database.json is not on the class path";
            } else {
                root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            loadError = "firebase-database.json cannot be read: " + e.getMessage();
        }
    }

    /**
     * Needs no FirebaseApp here; Firebase's getInstance throws when the default app is not
     * initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public synchronized void goOnline() {
        online = true;
        for (Object[] p : pending) {
            post((DatabaseReference) p[0], (ValueEventListener) p[1]);
        }
        pending.clear();
    }

    public synchronized void goOffline() {
        online = false;
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener) {
        listening.add(listener);
        if (online) {
            post(ref, listener);
        } else {
            pending.add(new Object[]{ref, listener});
        }
    }

    synchronized void remove(ValueEventListener listener) {
        listening.remove(listener);
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i)[1] == listener) {
                pending.remove(i);
            }
        }
    }

    private synchronized boolean take(ValueEventListener listener) {
        return listening.remove(listener);
    }

    private void post(final DatabaseReference ref, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!take(listener)) {
                    return;
                }
                if (loadError != null) {
                    // The loadError text is not passed on, unlike Firebase, whose error carries a
                    // message.
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                JsonElement node = root;
                for (String name : ref.path) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
                }
                String key = ref.path.isEmpty() ? null : ref.path.get(ref.path.size() - 1);
                listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }
}
