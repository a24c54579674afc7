// Stand-in for the Firebase Realtime Database client (the service is a server that can't be had here): reads stubs/resources/firebase-database.json.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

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

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String name = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
                name = part;
            }
        }
        return new DataSnapshot(name, node);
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
     * String (a number or boolean gives its text), Long, Integer, Double or Boolean. Null when
     * the node is missing.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        JsonPrimitive p = value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
        if (p != null && type == String.class) {
            return (T) p.getAsString();
        }
        if (p != null && p.isBoolean() && type == Boolean.class) {
            return (T) Boolean.valueOf(p.getAsBoolean());
        }
        if (p != null && p.isNumber()) {
            if (type == Long.class) {
                return (T) Long.valueOf(p.getAsLong());
            }
            if (type == Integer.class) {
                return (T) Integer.valueOf(p.getAsInt());
            }
            if (type == Double.class) {
                return (T) Double.valueOf(p.getAsDouble());
            }
        }
        throw new ClassCastException("Node " + key + " holds " + value + ", cannot read it as " + type.getSimpleName());
    }
}
