/** Stand-in for Google Sign-In's Auth: holds GoogleSignInApi, which reads sign-in results (not the real SDK). */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
