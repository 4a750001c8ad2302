// Stand-in for Firebase Auth's sign-in result type (see FirebaseAuth here); the app reads no member of it.
package com.google.firebase.auth;

public interface AuthResult {
}
