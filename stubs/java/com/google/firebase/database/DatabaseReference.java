// Stand-in for Firebase Realtime Database (a hosted service, not rebuilt): a named location.
package com.google.firebase.database;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }
}
