/* Stand-in for Google Play services' GoogleSignInClient: builds the sign-in Intent and signs out,
   using the stand-in's own SharedPreferences; no network. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SCOPES = "com.google.android.gms.auth.SCOPES";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Unlike the real client, this also stores the requested scopes as pending in preferences.
        return GoogleSignIn.startRequest(context, options.scopes);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit()
                .remove(GoogleSignIn.KEY_ACCOUNT)
                .remove(GoogleSignIn.KEY_SCOPES)
                .commit();
        return Tasks.forResult(null);
    }
}
