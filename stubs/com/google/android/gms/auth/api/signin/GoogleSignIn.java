/* Stand-in for Google Play services' GoogleSignIn: the signed-in account lives in the
   stand-in's own SharedPreferences ("gms_signin_standin"); no network. */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String PREFS_NAME = "gms_signin_standin";
    static final String KEY_ACCOUNT = "account";
    static final String KEY_SCOPES = "granted_scopes";
    static final String KEY_PENDING = "pending_scopes";

    private static volatile Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(remember(activity), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(remember(context));
        String name = prefs.getString(KEY_ACCOUNT, null);
        if (name == null) {
            return null;
        }
        return new GoogleSignInAccount(name, toScopes(prefs.getStringSet(KEY_SCOPES, new HashSet<>())));
    }

    /**
     * Unlike the real method, this trusts the account-name extra and grants the pending scopes,
     * plus earlier ones for the same account, with no server check.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return Tasks.forException(new Exception("sign-in failed: no account"));
        }
        SharedPreferences prefs = prefs(appContext());
        Set<String> granted = new LinkedHashSet<>();
        if (name.equals(prefs.getString(KEY_ACCOUNT, null))) {
            granted.addAll(prefs.getStringSet(KEY_SCOPES, new HashSet<>()));
        }
        granted.addAll(prefs.getStringSet(KEY_PENDING, new HashSet<>()));
        prefs.edit()
                .putString(KEY_ACCOUNT, name)
                .putStringSet(KEY_SCOPES, granted)
                .remove(KEY_PENDING)
                .commit();
        return Tasks.forResult(new GoogleSignInAccount(name, toScopes(granted)));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
            Scope... scopes) {
        Intent intent = startRequest(remember(activity), Arrays.asList(scopes));
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.getEmail());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Records the scopes as the pending sign-in request and returns the sign-in Intent. */
    static Intent startRequest(Context context, Collection<Scope> scopes) {
        String[] uris = new String[scopes.size()];
        int i = 0;
        for (Scope scope : scopes) {
            uris[i++] = scope.getScopeUri();
        }
        prefs(context).edit().putStringSet(KEY_PENDING, new LinkedHashSet<>(Arrays.asList(uris))).commit();
        Intent intent = new Intent(GoogleSignInClient.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignInClient.EXTRA_SCOPES, uris);
        return intent;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context remember(Context context) {
        Context app = context.getApplicationContext();
        appContext = app;
        return app;
    }

    private static Context appContext() {
        Context app = appContext;
        if (app != null) {
            return app;
        }
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return remember(app);
    }

    private static Set<Scope> toScopes(Set<String> uris) {
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : uris) {
            scopes.add(new Scope(uri));
        }
        return scopes;
    }
}
