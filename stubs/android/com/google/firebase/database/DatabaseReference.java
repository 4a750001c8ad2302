// Stand-in for Firebase Realtime Database's DatabaseReference: push() adds an in-memory child and
// setValue keeps the value. getChildren() and getValue() exist only here, for tests.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final String key;
    private final List<DatabaseReference> children = new ArrayList<>();
    private Object value;

    DatabaseReference(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public DatabaseReference push() {
        synchronized (children) {
            DatabaseReference child = new DatabaseReference("-" + children.size());
            children.add(child);
            return child;
        }
    }

    public Task<Void> setValue(Object value) {
        this.value = value;
        return Tasks.forResult(null);
    }

    public Object getValue() {
        return value;
    }

    public List<DatabaseReference> getChildren() {
        synchronized (children) {
            return new ArrayList<>(children);
        }
    }
}
