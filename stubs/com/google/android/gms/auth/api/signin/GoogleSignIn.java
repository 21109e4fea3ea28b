/**
 * Stand-in for Google Sign-In's GoogleSignIn: keeps the signed-in account for the process. There
 * is none until a sign-in result brings one back (see GoogleSignInApi); signing out clears it
 * (not the real SDK).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {

    /** The signed-in account, or null. */
    static GoogleSignInAccount signedInAccount = null;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /** A signed-in account has been granted every scope it asked for. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
