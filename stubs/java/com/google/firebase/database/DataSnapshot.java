// Stand-in for the Firebase Realtime Database client (the service is a server that can't be had here): reads stubs/resources/firebase-database.json.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value of one node when it was read; a missing node has a null value and no children.
 */
public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String name) {
        // The name is taken as one key; Firebase's child also accepts a slash-separated path.
        return new DataSnapshot(name, value != null && value.isJsonObject() ? value.getAsJsonObject().get(name) : null);
    }

    /** Children in the order the data file lists them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /**
     * The node's text (a number or boolean gives its text), as String. Null when the node is
     * missing.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        // Only String is supported; Firebase also maps nodes to numbers, booleans and classes.
        if (value.isJsonPrimitive() && type == String.class) {
            return (T) value.getAsString();
        }
        throw new ClassCastException("Node " + key + " holds " + value + ", cannot read it as " + type.getSimpleName());
    }
}
