/** Stand-in for Google Sign-In's GoogleSignInAccount: a local account known by its name (not the real SDK). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }
}
