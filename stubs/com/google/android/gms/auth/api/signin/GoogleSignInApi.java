/**
 * Stand-in for Google Sign-In's GoogleSignInApi: reads the Intent that comes back from the sign-in
 * screen. It succeeds when that Intent carries the chosen account's name in the extra
 * "authAccount" (AccountManager.KEY_ACCOUNT_NAME), which then becomes the signed-in account;
 * otherwise it fails with a Status that has a message (not the real SDK).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String accountName = (data == null) ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (accountName == null || accountName.isEmpty()) {
            return new GoogleSignInResult(null,
                    new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled: no account was chosen"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(accountName);
        GoogleSignIn.signedInAccount = account;
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
