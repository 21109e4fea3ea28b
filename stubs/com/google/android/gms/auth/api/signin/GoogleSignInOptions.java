/** Stand-in for Google Sign-In's GoogleSignInOptions: the scopes a sign-in asks for (not the real SDK). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/**
 * Its Builder only copies the given options' scopes; the SDK's Builder also offers requestEmail
 * and other request methods.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new Scope[] {new Scope(Scopes.GAMES_LITE)});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {

        private final Scope[] scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = options.getScopeArray();
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
